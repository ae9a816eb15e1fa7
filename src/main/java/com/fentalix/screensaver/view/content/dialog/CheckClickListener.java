/*
 * Click listener on one launcher's check box. It selects by the check box's id, the same path a
 * row tap takes, so the row and box ids must both equal the launcher's index.
 */
package com.fentalix.screensaver.view.content.dialog;

import android.view.View;

import com.fentalix.view.tools.settings.view.SettingsCheckBox;

/** A launcher's check box: that launcher becomes the one chosen. */
final class CheckClickListener implements View.OnClickListener {

	private final DesktopChooserDialog dialog;
	private final SettingsCheckBox checkBox;

	CheckClickListener(DesktopChooserDialog dialog, SettingsCheckBox checkBox) {
		this.dialog = dialog;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		RowClickListener.select(dialog, checkBox.getId());
	}
}
