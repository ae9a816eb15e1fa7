package com.fentalix.screensaver.view.content.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentalix.controler.tools.entry.util.AdFileUtils;
import com.fentalix.tool.ResourceUtil;

final class LauncherSetClickListener implements OnClickListener {

	private SettingsHomesActivity activity;
	LauncherSetClickListener(SettingsHomesActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		// The change flag is set on every click. The buttons switch only when a default launcher
		// is set: clear is disabled and set is enabled, with images to match.
		SettingsHomesActivity.setLauncherChanged(activity, true);
		if (AdFileUtils.isDefaultLauncherSet(this.activity)) {
			this.activity.clearLauncherButton
					.setImageResource(ResourceUtil.getDrawableId(this.activity,
							"settings_dialog_clearlauncher_off"));
			this.activity.setLauncherButton
					.setImageResource(ResourceUtil.getDrawableId(this.activity,
							"settings_dialog_setlauncher_on"));
			this.activity.clearLauncherButton.setEnabled(false);
			this.activity.setLauncherButton.setEnabled(true);
		}
	}
}
