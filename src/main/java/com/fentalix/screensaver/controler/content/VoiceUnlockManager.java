/*
 * Stores one voice password in the private "voice_unlock" preferences file and forwards what the
 * speech service hears to a single registered RecognitionListener. The static helpers find and
 * open the voice app by its package name, and getInstance keeps one manager bound to the
 * application context. A caller sets the callback before startSpeech, then compares the heard
 * words with checkPassword. savePassword also copies the value into the settings store, so both
 * places hold the same password.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.fentalix.controler.tools.settings.SettingsStore;

import com.fentalix.screensaver.controler.tools.RecognitionListener;
import com.mobvoi.streaming.ErrorCode;
import com.mobvoi.streaming.SpeechService;

/**
 * Voice unlock: keeps the spoken password and checks what the speech service (Mobvoi's, outside
 * the app) hears against it.
 */
public final class VoiceUnlockManager {

	/**
	 * Created lazily, under the class lock, by getInstance.
	 */
	private static VoiceUnlockManager instance;

	/** The voice app (Mobvoi's) whose speech service records and checks the voice password. */
	public static final String VOICE_APP = "com.mobvoi.baiding";

	private final SharedPreferences prefs;
	private final Context context;
	private RecognitionListener callback;

	private VoiceUnlockManager(Context context) {
		this.context = context;
		// Only the "password" key of this file is read, by importPassword and checkPassword.
		prefs = context.getSharedPreferences("voice_unlock", Context.MODE_PRIVATE);
	}

	/**
	 * Any installed copy counts, even one without a launcher screen; NameNotFoundException is the
	 * only failure turned into false.
	 */
	public static boolean isVoiceAppInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(VOICE_APP, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The voice app can be opened (it has a launcher screen). */
	public static boolean isVoiceAppResolvable(Context context) {
		return context.getPackageManager().getLaunchIntentForPackage(VOICE_APP) != null;
	}

	public static void launchVoiceApp(Context context) {
		// Null when the package is missing or has no launcher activity, and then nothing is
		// started.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(VOICE_APP);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	public static synchronized VoiceUnlockManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton does not hold on to whatever
			// activity was passed in.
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
		// An empty saved string counts as no password, the same as a missing key.
		return prefs.getString("password", "").length() > 0;
	}

	/** Keeps the password; "lock_password_voice" tells the settings that one was recorded. */
	public void savePassword(String password) {
		// commit writes synchronously, so a checkPassword right after this sees the new value.
		prefs.edit().putString("password", password).commit();
		SettingsStore.getInstance(context).putString("lock_password_voice", password);
	}

	public void setCallback(RecognitionListener listener) {
		this.callback = listener;
	}

	/** Listens once; the callback is told the words heard or the error. */
	public void startSpeech(Context context) {
		// The anonymous callback reads the field only when a result arrives, so it tells whichever
		// listener is set at that moment, or nobody if it was cleared.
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
		// The match must be exact; with nothing saved every input fails, even an empty one.
		return saved.length() > 0 && saved.equals(password);
	}
}
