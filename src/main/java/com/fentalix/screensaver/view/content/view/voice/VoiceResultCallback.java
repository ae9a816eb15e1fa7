/*
 * Callback that receives, as a string, the voice password the user chose to save.
 */
package com.fentalix.screensaver.view.content.view.voice;

/** Told by VoiceInputView when the user saves a recognized voice password. */
public interface VoiceResultCallback {
	void onPasswordInput(String password);
}
