package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for TalkingData's analytics SDK (TCAgent), outside code that cannot be had here. It
 * sends nothing; it logs the page and event calls so that a run shows them.
 */
public final class TCAgent {
	private static final String TAG = "TCAgent";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	/**
	 * Only logs; given true, TalkingData's SDK reports the app's uncaught exceptions.
	 */
	public static void setReportUncaughtExceptions(boolean report) {
		Log.i(TAG, "report uncaught exceptions: " + report);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "event " + event);
	}
}
