/*
 * No-connection panel that inflates its layout into itself and hooks both buttons to onClick. A
 * tap either broadcasts getRefreshAction for a listening screen or opens the system wireless
 * settings.
 */
package com.fentalix.screensaver.view.content.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fentalix.tool.ResourceUtil;

/**
 * The "no connection" panel of a list screen (layout_web_closed): its refresh button asks the
 * list to load again (screen_web_socket_refresh), its settings button opens the network settings.
 */
public class WebSocketView extends LinearLayout implements View.OnClickListener {
	private View settingsButton;
	private View refreshButton;

	public WebSocketView(Context context) {
		super(context);
		init(context);
	}

	public WebSocketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Shared by both constructors, so either way of creating the panel wires the buttons.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_web_closed"), this, true);
		settingsButton = findViewById(ResourceUtil.getId(context, "content_web_settings"));
		refreshButton = findViewById(ResourceUtil.getId(context, "content_web_refresh"));
		settingsButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}

	/** The action the refresh button broadcasts. */
	String getRefreshAction() {
		// Package-private and overridden by WebDisconnectView, which reuses this panel with
		// another action.
		return "screen_web_socket_refresh";
	}

	@Override
	public void onClick(View v) {
		if (v == refreshButton) {
			// without extras: the search screen, which checks its key in "value", is not meant
			getContext().sendBroadcast(new Intent(getRefreshAction()));
		} else if (v == settingsButton) {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			// Needed because the panel's context is not guaranteed to be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				getContext().startActivity(intent);
			} catch (Exception e) {
				// If the settings screen cannot be started, the failure is printed and the tap
				// does nothing.
				e.printStackTrace();
			}
		}
	}

	public void release() {
		// Unhooks both buttons, so taps after release do nothing.
		settingsButton.setOnClickListener(null);
		refreshButton.setOnClickListener(null);
	}
}
