/*
 * Callback fired, without data, when the user asks to record a new voice password.
 */
package com.fentalix.screensaver.view.content.view.voice;

/** Told by VoiceSettingsView when the user asks to record a new voice password. */
public interface VoiceSettingsCallback {
	void onChangePassword();
}
