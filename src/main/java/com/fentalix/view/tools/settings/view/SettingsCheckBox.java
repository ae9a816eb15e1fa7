/*
 * Applies SettingsStyle's check box drawable, when one is set, at creation; otherwise the
 * platform's mark stays.
 */
package com.fentalix.view.tools.settings.view;

import android.content.Context;
import android.widget.CheckBox;

/** A check box of a settings dialog. */
public class SettingsCheckBox extends CheckBox {

	public SettingsCheckBox(Context context) {
		super(context);
		if (SettingsStyle.checkboxDrawable != 0) {
			setButtonDrawable(SettingsStyle.checkboxDrawable);
		}
	}
}
