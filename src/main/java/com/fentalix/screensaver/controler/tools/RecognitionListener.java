/*
 * Receives the outcome of one recognition: the heard words through onPasswordChecked, or the
 * failure through onError.
 */
package com.fentalix.screensaver.controler.tools;

import com.mobvoi.streaming.ErrorCode;

/**
 * Told the outcome of one voice recognition: the words heard, or the error.
 */
public interface RecognitionListener {
	void onError(ErrorCode error);

	void onPasswordChecked(String password);
}
