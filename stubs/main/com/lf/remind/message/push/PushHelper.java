package com.lf.remind.message.push;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's reminder-message library (com.lf.remind), which cannot be had. The app
 * calls remind() after each timed push attempt so that the library may show its own reminder
 * messages; the stand-in shows none and only counts the calls.
 */
public class PushHelper {
	private int reminds;

	public PushHelper(Context context) {
	}

	public void remind(Context context) {
		reminds++;
		Log.d("PushHelper", "remind " + reminds);
	}
}
