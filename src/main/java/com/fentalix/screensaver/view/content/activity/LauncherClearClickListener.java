/*
 * On a click, marks the settings activity's launcher as changed, resets the shared DesktopConfig,
 * then calls AdFileUtils.clearDefaultLauncher, in that order and for any clicked view.
 */
package com.fentalix.screensaver.view.content.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.screensaver.controler.tools.DesktopConfig;

final class LauncherClearClickListener implements OnClickListener {

	private SettingsHomeActivity activity;
	LauncherClearClickListener(SettingsHomeActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		SettingsHomeActivity.setLauncherChanged(this.activity, true);
		DesktopConfig.getInstance(this.activity).reset();
		AdFileUtils.clearDefaultLauncher(this.activity);
	}
}
