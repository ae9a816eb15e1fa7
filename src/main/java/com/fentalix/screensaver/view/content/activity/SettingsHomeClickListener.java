/*
 * Whatever view is clicked, builds a new DesktopChooserDialog on the settings activity and shows
 * it.
 */
package com.fentalix.screensaver.view.content.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentalix.screensaver.view.content.dialog.DesktopChooserDialog;

final class SettingsHomeClickListener implements OnClickListener{

	private SettingsHomeActivity activity;

	SettingsHomeClickListener(SettingsHomeActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		(new DesktopChooserDialog(this.activity)).show();
	}
}
