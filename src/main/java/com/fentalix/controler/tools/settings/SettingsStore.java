package com.fentalix.controler.tools.settings;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Xml;

/**
 * The app's settings: one value per key in the "settings" preferences. A key that was never
 * written reads its default from the asset settings.xml (element setting, attributes key and
 * default); without a default a boolean reads false, an int 0 and a string "".
 * A choice group (lock_password_group) is one string key holding the selected item.
 */
public class SettingsStore {

	public static final String ASSET = "settings.xml";
	public static final String ACTION_REFRESH = "action_settings_refresh";
	public static final String EXTRA_KEY = "key_settings_refresh";

	private static SettingsStore instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final Map<String, String> defaults = new HashMap<String, String>();

	private SettingsStore(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		try {
			InputStream in = context.getAssets().open(ASSET);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e == XmlPullParser.START_TAG && "setting".equals(parser.getName())) {
						defaults.put(parser.getAttributeValue(null, "key"), parser.getAttributeValue(null, "default"));
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized SettingsStore getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new SettingsStore(app);
		}
		return instance;
	}

	private String getDefault(String key) {
		String value = defaults.get(key);
		return value == null ? "" : value;
	}

	public Boolean getBoolean(String key) {
		if (prefs.contains(key)) {
			return Boolean.valueOf(prefs.getBoolean(key, false));
		}
		return Boolean.valueOf(getDefault(key));
	}

	public int getInt(String key) {
		if (prefs.contains(key)) {
			return prefs.getInt(key, 0);
		}
		String value = getDefault(key);
		return value.length() == 0 ? 0 : Integer.parseInt(value);
	}

	public String getString(String key) {
		if (prefs.contains(key)) {
			return prefs.getString(key, "");
		}
		return getDefault(key);
	}

	/** The item selected in a choice group. */
	public String getSelected(String group) {
		return getString(group);
	}

	/**
	 * The password that guards changing a lock password (key "password"), "" when none is set;
	 * the lock passwords themselves are kept under their own keys by savePassword.
	 */
	public String getPassword() {
		return getString("password");
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/** Selects item in group and tells the settings screens. */
	public void putChoice(String group, String item) {
		putString(group, item);
		notifyChanged(group);
	}

	public void setBoolean(String key, boolean value) {
		putBoolean(key, value);
		notifyChanged(key);
	}

	public void setInt(String key, int value) {
		putInt(key, value);
		notifyChanged(key);
	}

	public void setString(String key, String value) {
		putString(key, value);
		notifyChanged(key);
	}

	public void savePassword(String key, String value) {
		putString(key, value);
	}

	private void notifyChanged(String key) {
		Intent intent = new Intent(ACTION_REFRESH);
		intent.putExtra(EXTRA_KEY, key);
		context.sendBroadcast(intent);
	}
}
