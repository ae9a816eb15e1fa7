package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentalix.screensaver.controler.tools.RecognitionListener;
import com.mobvoi.streaming.ErrorCode;
import com.mobvoi.streaming.SpeechService;

/**
 * Voice unlock: keeps the spoken password and checks what the speech service (Mobvoi's, outside
 * the app) hears against it.
 */
public final class VoiceUnlockManager {

	private static VoiceUnlockManager instance;

	private final SharedPreferences prefs;
	private RecognitionListener callback;

	private VoiceUnlockManager(Context context) {
		prefs = context.getSharedPreferences("voice_unlock", Context.MODE_PRIVATE);
	}

	public static synchronized VoiceUnlockManager getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceUnlockManager(context.getApplicationContext());
		}
		return instance;
	}

	/** True when the speech service is there to recognise. */
	public boolean startSpeechWithCallback(Context context) {
		return SpeechService.isAvailable(context);
	}

	/** True when a voice password has been saved. */
	public boolean importPassword(Context context) {
		return prefs.getString("password", "").length() > 0;
	}

	public void savePassword(String password) {
		prefs.edit().putString("password", password).commit();
	}

	public void setCallback(RecognitionListener listener) {
		this.callback = listener;
	}

	/** Listens once; the callback is told the words heard or the error. */
	public void startSpeech(Context context) {
		SpeechService.recognize(context, new SpeechService.Callback() {
			@Override
			public void onResult(String words) {
				if (callback != null) {
					callback.onPasswordChecked(words);
				}
			}

			@Override
			public void onError(ErrorCode error) {
				if (callback != null) {
					callback.onError(error);
				}
			}
		});
	}

	public boolean checkPassword(String password) {
		String saved = prefs.getString("password", "");
		return saved.length() > 0 && saved.equals(password);
	}
}
