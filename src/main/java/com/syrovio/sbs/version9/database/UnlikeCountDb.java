/*
 * Keeps a per-id unlike counter in app_adunlike_count, the same way AdShowCountDb keeps show
 * counts. getUnlikeCount reads the value and inserts an empty row for an unseen id.
 * incrementUnlikeCount writes that value plus one back by id.
 */
package com.syrovio.sbs.version9.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class UnlikeCountDb extends DatabaseHelper {
	private static UnlikeCountDb instance = null;

	private UnlikeCountDb(Context context) {
		super(context);
	}

	public static UnlikeCountDb getInstance(Context context) {
		if (instance == null)
			instance = new UnlikeCountDb(context);
		return instance;
	}

	/**
	 * DatabaseHelper runs this both from onCreate and from onUpgrade for version 2 and later; IF
	 * NOT EXISTS keeps the second run from failing.
	 */
	public static String createTableSql() {
		StringBuilder sql = new StringBuilder(
				"CREATE TABLE IF NOT EXISTS app_adunlike_count");
		sql
				.append(" ( id INTEGER PRIMARY KEY, unlike_count INTEGER )");
		return sql.toString();
	}

	/**
	 * Relies on getUnlikeCount having inserted the row before the update. For example, with id 8
	 * unseen, the row is created, 0 is read and unlike_count becomes 1.
	 */
	private void incrementColumn(int id, String column) {
		if (this.database == null)
			return;
		int num = 1 + getUnlikeCount(id);
		String[] whereArgs = { String.valueOf(id) };
		ContentValues values = new ContentValues();
		values.put(column, Integer.valueOf(num));
		this.database.update("app_adunlike_count", values,
				"id = ? ", whereArgs);
	}

	private long insertRow(int id) {
		long rowId = -1L;
		if (this.database == null)
			return rowId;
		ContentValues values = new ContentValues();
		values.put("id", Integer.valueOf(id));
		rowId = this.database.insert("app_adunlike_count", null, values);
		return rowId;
	}

	public void incrementUnlikeCount(int id) {
		incrementColumn(id, "unlike_count");
	}

	/**
	 * Returns 0 both for a new id and when no database is open; in the second case queryById
	 * returns null and insertRow inserts nothing.
	 */
	public int getUnlikeCount(int id) {
		int unlikeCount = 0;
		Cursor cursor = queryById(id);
		if ((cursor == null) || (1 > cursor.getCount())) {
			insertRow(id);
		} else if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("unlike_count");
			unlikeCount = cursor.getInt(columnIndex);
		}
		if (cursor != null)
			cursor.close();
		return unlikeCount;
	}

	public Cursor queryById(int id) {
		if (this.database != null) {
			String where = "id = " + id;
			this.lastCursor = this.database.query("app_adunlike_count", null,
					where, null, null, null, null);
			return this.lastCursor;
		}
		return null;
	}
}
