/*
 * Applies SettingsStyle's text size, text colour and background once, at creation. The text colour
 * is a resource id that is resolved here.
 */
package com.fentalix.view.tools.settings.view;

import android.content.Context;
import android.widget.Button;

/** A button of a settings dialog. */
public class SettingsButton extends Button {

	public SettingsButton(Context context) {
		super(context);
		setTextSize(SettingsStyle.buttonTextSize);
		if (SettingsStyle.buttonTextColor != 0) {
			setTextColor(context.getResources().getColor(SettingsStyle.buttonTextColor));
		}
		if (SettingsStyle.buttonBackground != 0) {
			setBackgroundResource(SettingsStyle.buttonBackground);
		}
	}
}
