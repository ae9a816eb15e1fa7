package com.fentalix.da.wrapper;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad network's start-up report (outside code: it tells the ad server which app id
 * and channel id started). Logs the report, sends nothing.
 */
public final class AdStatReporter {

	private AdStatReporter() {
	}

	public static void report(Context context, String id, String pid) {
		Log.d("AdStatReporter", "report id=" + id + " pid=" + pid);
	}
}
