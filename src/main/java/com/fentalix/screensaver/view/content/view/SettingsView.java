/*
 * Title-bar settings button that inflates its layout into itself. It shows a notice badge from a
 * stored flag, read once in the constructor and again on every refresh call.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.tool.ResourceUtil;

/**
 * The settings button of the title bars (layout_settings), with its notice badge: shown while a
 * settings row has news for the user (the row notice "help_function_selector").
 */
public class SettingsView extends RelativeLayout {
	private View noticeView;

	public SettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_settings"), this, true);
		noticeView = findViewById(ResourceUtil.getId(context, "settings_image_update"));
		refresh();
	}

	/** Shows or hides the badge from the stored state. */
	public void refresh() {
		Boolean notice = SettingsStore.getInstance(getContext()).getBoolean("help_function_selector");
		// A flag that was never stored reads as null and hides the badge.
		noticeView.setVisibility(notice != null && notice ? VISIBLE : GONE);
	}
}
