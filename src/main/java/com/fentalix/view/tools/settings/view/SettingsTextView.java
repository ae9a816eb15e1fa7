package com.fentalix.view.tools.settings.view;

import android.content.Context;
import android.widget.TextView;

/** A line of text in a settings dialog. */
public class SettingsTextView extends TextView {

	public SettingsTextView(Context context) {
		super(context);
		setTextSize(SettingsStyle.itemTitleTextSize);
		setTextColor(SettingsStyle.dialogItemColors[0]);
	}
}
