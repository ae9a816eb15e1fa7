/*
 * Stores a lifetime show counter per id in app_adshow_count, keyed by an INTEGER PRIMARY KEY.
 * getShowCount both reads the counter and creates a row the first time an id is seen.
 * incrementShowCount relies on that to write the value plus one. clearAll wipes every counter.
 */
package com.syrovio.sbs.version9.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class AdShowCountDb extends DatabaseHelper {
	private static AdShowCountDb instance = null;

	private AdShowCountDb(Context context) {
		super(context);
	}

	public static AdShowCountDb getInstance(Context context) {
		if (instance == null) {
			instance = new AdShowCountDb(context);
		}
		return instance;
	}

	/**
	 * For example, the first call for id 5 inserts a row, getShowCount returns 0, and show_count
	 * is set to 1; the next call reads 1 and writes 2.
	 */
	private void incrementColumn(int id, String column) {
		if (this.database == null) {
			return;
		}

		// getShowCount inserts the row first if it does not exist yet
		int num = getShowCount(id) + 1;

		String whereClause = "id = ? ";
		String[] whereArgs = { String.valueOf(id) };
		ContentValues values = new ContentValues();
		values.put(column, Integer.valueOf(num));
		this.database.update("app_adshow_count", values, whereClause,
				whereArgs);
	}

	public static String createTableSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS app_adshow_count");
		sql.append(" ( id INTEGER PRIMARY KEY, show_count INTEGER )");
		return sql.toString();
	}

	private long insertRow(int id) {
		long rowId = -1L;
		if (this.database == null) {
			return rowId;
		}

		ContentValues values = new ContentValues();
		values.put("id", Integer.valueOf(id));
		rowId = this.database.insert("app_adshow_count", null, values);
		return rowId;
	}

	/**
	 * Deletes every row, so each id's count restarts at 0 on its next read.
	 */
	public void clearAll() {
		this.database.delete("app_adshow_count", null, null);
	}

	public void incrementShowCount(int id) {
		incrementColumn(id, "show_count");
	}

	/**
	 * This has a side effect: an unseen id gets a row inserted with show_count left NULL, and 0 is
	 * returned; with no database, 0 is returned and nothing is inserted.
	 */
	public int getShowCount(int id) {
		int showCount = 0;

		Cursor cursor = queryById(id);
		if ((cursor == null) || (1 > cursor.getCount())) {
			insertRow(id);
		} else if (cursor.moveToNext()) {
			showCount = cursor.getInt(cursor.getColumnIndex("show_count"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return showCount;
	}

	public Cursor queryById(int id) {
		if (this.database != null) {
			String where = "id = " + id;
			this.lastCursor = this.database.query("app_adshow_count", null,
					where, null, null, null, null);
			return this.lastCursor;
		}
		return null;
	}

}
