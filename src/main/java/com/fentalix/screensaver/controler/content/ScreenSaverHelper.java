package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's screens what its content work did, by broadcasts.
 */
public final class ScreenSaverHelper {

	private static ScreenSaverHelper instance;
	private final Context context;

	private ScreenSaverHelper(Context context) {
		this.context = context;
	}

	public static synchronized ScreenSaverHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenSaverHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Broadcasts the action with the extras "id" and "value"; inApp keeps the broadcast inside the
	 * app.
	 */
	public void broadcastStatus(String action, String id, String value, boolean inApp) {
		Intent intent = new Intent(action);
		intent.putExtra("id", id);
		intent.putExtra("value", value);
		if (inApp) {
			intent.setPackage(context.getPackageName());
		}
		context.sendBroadcast(intent);
	}
}
