/*
 * Each of the two callbacks sets resultReceived, clears waitingResult, resets the UI and
 * re-enables the speak images. onError clears recognizedText and disables save, while
 * onPasswordChecked stores the text and enables save.
 */
package com.fentalix.screensaver.view.content.view.voice;

import com.fentalix.screensaver.controler.tools.RecognitionListener;
import com.mobvoi.streaming.ErrorCode;

/**
 * Passes recognizer callbacks into VoiceInputView's state. Setting resultReceived keeps a later
 * finger release from resetting the shown outcome.
 */
final class VoiceRecognitionAdapter implements RecognitionListener {

	private VoiceInputView view;
	
	VoiceRecognitionAdapter(VoiceInputView view) {
		this.view = view;
	}

	@Override
	public final void onError(ErrorCode error) {
		view.resultReceived = true;
		view.resetVoiceUi();
		view.waitingResult = false;
		view.speakImage.setEnabled(true);
		view.speakBgImage.setEnabled(true);
		// The message is a fixed prefix followed by the error code's text.
		view.statusText.setText("录音失败：" + error.toString());
		view.recognizedText = null;
		view.saveButton.setEnabled(false);
	}

	@Override
	public final void onPasswordChecked(String results) {
		view.resultReceived = true;
		view.waitingResult = false;
		view.resetVoiceUi();
		view.speakImage.setEnabled(true);
		view.speakBgImage.setEnabled(true);
		view.statusText.setText("录音内容：" + results);
		view.recognizedText = results;
		view.saveButton.setEnabled(true);
	}
}
