/*
 * The settings click clears both the DesktopConfig singleton and the AdFileUtils cache, using
 * SettingsHomeActivity as the context.
 */
package com.fentalix.screensaver.view.content.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.DesktopConfig;

/**
 * The set button: clears the desktop config and asks the phone for its home (its chooser).
 */
final class SetLauncherClickListener implements OnClickListener {
	private SettingsHomeActivity settingsHomeActivity;
	SetLauncherClickListener(SettingsHomeActivity settingsHomeActivity){
		this.settingsHomeActivity = settingsHomeActivity;
	}
	@Override
	public final void onClick(View v) {
		DesktopConfig.getInstance(settingsHomeActivity).clear();
		AdFileUtils.clearCache(settingsHomeActivity);
	}
}
