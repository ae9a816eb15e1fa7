/*
 * Callback from the input view. A non-null password is saved through VoiceUnlockManager, and the
 * lock password group is set to voice; null saves nothing. In both cases input is hidden and
 * settings shown.
 */
package com.fentalix.screensaver.view.content.activity.settings;

import android.view.View;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.controler.content.VoiceUnlockManager;
import com.fentalix.screensaver.view.content.view.voice.VoiceResultCallback;

final class VoicePasswordListener implements VoiceResultCallback {

	private VoiceLock lockActivity;

	VoicePasswordListener(VoiceLock activity) {
		lockActivity = activity;
	}

	@Override
	public final void onPasswordInput(String password) {
		if (password != null) {
			VoiceUnlockManager.getInstance(
					lockActivity.getApplicationContext()).savePassword(password);
			// 将锁屏密码方式设为语音
			SettingsStore.getInstance(lockActivity).putString(
					"lock_password_group",
					"lock_password_voice");
		}
		lockActivity.inputView.setVisibility(View.GONE);
		lockActivity.settingsView.setVisibility(View.VISIBLE);
	}
}
