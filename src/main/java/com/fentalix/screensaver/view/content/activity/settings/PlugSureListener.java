/*
 * Confirm-click listener that applies the checked radio to the player switch. It stores
 * "music_plug_in" as 0 for local, or as 1 only when the switch state reads back as 1 after being
 * turned on. It then broadcasts the refresh action that MoreSettings listens for and closes
 * MusicPlugIn.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import android.content.Intent;
import android.view.View;

import com.fentalix.controler.tools.settings.SettingsStore;

final class PlugSureListener implements View.OnClickListener {

	private MusicPlugIn plugActivity;

	PlugSureListener(MusicPlugIn activity) {
		plugActivity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (plugActivity.localRadio.isChecked()) {
			plugActivity.plugTool.setPlayerSwitch(plugActivity, false);
			SettingsStore.getInstance(plugActivity).putInt(
					"music_plug_in",
					0);
		} else if (plugActivity.ttdtRadio.isChecked()) {
			plugActivity.plugTool.setPlayerSwitch(plugActivity, true);
			int ret = plugActivity.plugTool
					.getPlayerSwitchState(plugActivity.getApplicationContext());
			if (ret == 1) {
				SettingsStore.getInstance(plugActivity).putInt(
						"music_plug_in",
						1);
			}
		}
		Intent intent = new Intent();
		intent.setAction("action_settings_refresh");
		plugActivity.sendBroadcast(intent);

		plugActivity.finish();
	}

}
