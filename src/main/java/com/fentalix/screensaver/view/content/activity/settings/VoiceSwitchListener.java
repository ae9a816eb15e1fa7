/*
 * Handles the settings view's change-password request by clearing the input view, then hiding
 * settings and showing input for a new voice password.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import android.view.View;

import com.fentalix.screensaver.view.content.view.voice.VoiceSettingsCallback;

final class VoiceSwitchListener implements VoiceSettingsCallback {

	private VoiceLock lockActivity;

	VoiceSwitchListener(VoiceLock activity) {
		lockActivity = activity;
	}

	@Override
	public final void onChangePassword() {
		lockActivity.inputView.resetInput();
		lockActivity.settingsView.setVisibility(View.GONE);
		lockActivity.inputView.setVisibility(View.VISIBLE);
	}
}
