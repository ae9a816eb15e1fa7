package com.fentalix.view.tools.settings.view;

import android.content.Context;
import android.widget.TextView;

/** The title of a settings dialog. */
public class SettingsTitleView extends TextView {

	public SettingsTitleView(Context context) {
		super(context);
		setTextSize(SettingsStyle.dialogTitleTextSize);
		setTextColor(SettingsStyle.dialogTitleColors[0]);
		if (SettingsStyle.dialogTitleBackground != 0) {
			setBackgroundResource(SettingsStyle.dialogTitleBackground);
		}
	}
}
