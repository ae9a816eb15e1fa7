/*
 * Keeps one app-wide SettingsStore over the private preferences file "sbs_settings". getInstance
 * must be called before anything else, and the single long value it holds reads as 0 until it is
 * first written.
 */
package com.syrovio.sbs.version9.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own settings (SharedPreferences "sbs_settings"). */
public class SettingsStore {
	private static SettingsStore instance;
	private final SharedPreferences preferences;

	private SettingsStore(Context context) {
		preferences = context.getSharedPreferences("sbs_settings", Context.MODE_PRIVATE);
	}

	public static synchronized SettingsStore getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so that the singleton never holds on to a caller's
			// Activity; later calls ignore their context argument.
			instance = new SettingsStore(context.getApplicationContext());
		}
		return instance;
	}

	/** When image downloads were last paused (ms). */
	public long getDloadImageTime() {
		return preferences.getLong("DloadImageTime", 0L);
	}

	public void setDloadImageTime(long time) {
		// commit writes synchronously, so the calling thread waits until the value is stored.
		preferences.edit().putLong("DloadImageTime", time).commit();
	}
}
