package com.fentalix.controler.tools.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored profile (preferences "user_profile").
 */
public final class UserProfile {
	private static UserProfile instance;
	private final SharedPreferences prefs;
	private final Context context;
	private PointDatabase database;

	private UserProfile(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("user_profile", Context.MODE_PRIVATE);
		this.context = context.getApplicationContext();
	}

	public static synchronized UserProfile getInstance(Context context) {
		if (instance == null) {
			instance = new UserProfile(context);
		}
		return instance;
	}

	/** The user's stored points. */
	public static final class Points {
		private final String value;

		Points(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public Points getPoints() {
		return new Points(prefs.getString("points", "0"));
	}

	public void setPoints(String points) {
		prefs.edit().putString("points", points).commit();
	}

	/** Keeps a spending of points (state 0). */
	public void savePointRecord(PointRecord record) {
		record.setState(0);
		pointDatabase().insertRecord(record);
	}

	/** Keeps a gain of points (state 1). */
	public void savePointGainRecord(PointRecord record) {
		record.setState(1);
		pointDatabase().insertRecord(record);
	}

	private synchronized PointDatabase pointDatabase() {
		if (database == null) {
			database = new PointDatabase(context, new java.io.File("point_record.db"), 2);
		}
		return database;
	}

	/** The user's favourite keywords, "" when none are known. */
	public String getHobby() {
		return prefs.getString("hobby", "");
	}

	/** Counts the record's keywords; the hobby becomes the three counted most. */
	public synchronized void addRecord(UserRecord record) {
		SharedPreferences.Editor editor = prefs.edit();
		for (String word : record.keywords.split("[,， ]+")) {
			if (word.length() > 0) {
				editor.putInt("kw_" + word, prefs.getInt("kw_" + word, 0) + record.weight);
			}
		}
		editor.commit();
		java.util.List<java.util.Map.Entry<String, ?>> counts = new java.util.ArrayList<java.util.Map.Entry<String, ?>>();
		for (java.util.Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (entry.getKey().startsWith("kw_")) {
				counts.add(entry);
			}
		}
		java.util.Collections.sort(counts, new java.util.Comparator<java.util.Map.Entry<String, ?>>() {
			public int compare(java.util.Map.Entry<String, ?> a, java.util.Map.Entry<String, ?> b) {
				return (Integer) b.getValue() - (Integer) a.getValue();
			}
		});
		StringBuilder hobby = new StringBuilder();
		for (int i = 0; i < counts.size() && i < 3; i++) {
			hobby.append(i == 0 ? "" : ",").append(counts.get(i).getKey().substring(3));
		}
		prefs.edit().putString("hobby", hobby.toString()).commit();
	}
}
