package com.fentalix.controler.tools.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored profile (preferences "user_profile").
 */
public final class UserProfile {
	private static UserProfile instance;
	private final SharedPreferences prefs;

	private UserProfile(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("user_profile", Context.MODE_PRIVATE);
	}

	public static synchronized UserProfile getInstance(Context context) {
		if (instance == null) {
			instance = new UserProfile(context);
		}
		return instance;
	}

	/** The user's favourite keywords, "" when none are known. */
	public String getHobby() {
		return prefs.getString("hobby", "");
	}
}
