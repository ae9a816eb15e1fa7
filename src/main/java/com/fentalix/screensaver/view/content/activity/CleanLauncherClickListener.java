/*
 * Click handler for the settings screen's clean button. It clears the default launcher and, when
 * that succeeds, swaps the images and enabled states of the two launcher buttons. It writes
 * straight into the activity's button fields, so those fields must be set before any click
 * arrives.
 */
package com.fentalix.screensaver.view.content.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.tool.ResourceUtil;

/**
 * The clean button: clears the default launcher; once it is cleared, clean turns off and set on.
 */
final class CleanLauncherClickListener implements OnClickListener {
	private SettingsHomeActivity settingsHomeActivity;
	CleanLauncherClickListener(SettingsHomeActivity settingsHomeActivity){
		this.settingsHomeActivity = settingsHomeActivity;
	}
	@Override
	public final void onClick(View v) {
		// The change flag is set on every click, so that the screen stays when the system's chooser
		// covers it.
		SettingsHomeActivity.setLauncherChanged(settingsHomeActivity, true);
		// When clearing fails, both buttons stay as they were, but the change flag remains set.
		if(AdFileUtils.clearDefaultLauncher(settingsHomeActivity)){
			// The drawables are found by name through ResourceUtil, so these strings must match
			// the resource names exactly.
			settingsHomeActivity.cleanLauncherButton.setImageResource(ResourceUtil.getDrawableId(settingsHomeActivity, "settings_dialog_clearlauncher_off"));
			settingsHomeActivity.setLauncherButton.setImageResource(ResourceUtil.getDrawableId(settingsHomeActivity, "settings_dialog_setlauncher_on"));
			settingsHomeActivity.cleanLauncherButton.setEnabled(false);
			settingsHomeActivity.setLauncherButton.setEnabled(true);
		}
	}
}
