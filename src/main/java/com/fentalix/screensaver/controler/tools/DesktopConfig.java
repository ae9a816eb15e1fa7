/*
 * Keeps string values in the private "desktop_config" preferences file behind one application-wide
 * instance. Each getter and setter has a second name that calls it, and clear and reset do the
 * same thing. Reads give an empty string for a missing key, and writes commit synchronously.
 */
package com.fentalix.screensaver.controler.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the phone's real launcher ("false_desktop"), which the lock screen returns to.
 */
public final class DesktopConfig {

	private static DesktopConfig instance;
	private final SharedPreferences prefs;

	private DesktopConfig(Context context) {
		prefs = context.getSharedPreferences("desktop_config", Context.MODE_PRIVATE);
	}

	public static synchronized DesktopConfig getInstance(Context context) {
		if (instance == null) {
			instance = new DesktopConfig(context.getApplicationContext());
		}
		return instance;
	}

	public String getValue(String key) {
		// A missing key gives "", never null, so callers test the length.
		return prefs.getString(key, "");
	}

	public String getString(String key) {
		return getValue(key);
	}

	public void setValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void putString(String key, String value) {
		setValue(key, value);
	}

	/** Forgets the real launcher. */
	public void clear() {
		prefs.edit().clear().commit();
	}

	public void reset() {
		clear();
	}
}
