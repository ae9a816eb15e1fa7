package com.mobvoi.streaming;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Mobvoi's speech recognition service (the app com.mobvoi.baiding and its streaming
 * recogniser), which cannot be had. It is there when the voice app is installed on the phone (or a
 * test's own call says so); then each recognition answers, on the main thread, the words the
 * microphone heard (setNextWords: the start's "say" step), once: with nothing said for it, a
 * recognition fails with the no-speech error.
 */
public final class SpeechService {

	public interface Callback {
		void onResult(String words);

		void onError(ErrorCode error);
	}

	private static boolean available;
	private static String nextWords;

	private SpeechService() {
	}

	/** For tests: whether the service is installed and can be bound. */
	public static void setAvailable(boolean value) {
		available = value;
	}

	/** The next recognition hears these words. */
	public static void setNextWords(String words) {
		nextWords = words;
	}

	/** There when the voice app is installed on the phone, or when a test says so. */
	public static boolean isAvailable(Context context) {
		try {
			return available || context.getPackageManager().getPackageInfo("com.mobvoi.baiding", 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void recognize(Context context, final Callback callback) {
		boolean there = isAvailable(context);
		final String words = there ? nextWords : null;
		final ErrorCode error = there ? ErrorCode.NO_SPEECH : ErrorCode.NETWORK;
		if (there) {
			nextWords = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (words != null) {
					callback.onResult(words);
				} else {
					callback.onError(error);
				}
			}
		});
	}
}
