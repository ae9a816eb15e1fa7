/*
 * Base class for the three table classes. Each subclass instance opens the same SQLite file at
 * schema version 3 and keeps the writable handle in database, which stays null if opening fails
 * twice. onCreate builds all three tables. onUpgrade adds the unlike-count table and, when coming
 * from version 2 or lower, the clickNum column.
 */
package com.syrovio.sbs.version9.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
	String TAG = DatabaseHelper.class.getSimpleName();
	protected Cursor lastCursor;
	protected SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		super(context, "app_google_info.db", null, 3);
		// A failed open is retried once; subclasses test database for null before most operations.
		try {
			this.database = getWritableDatabase();
		} catch (Exception e) {
			try {
				this.database = getWritableDatabase();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		// create table app_active_logs
		db.execSQL(ActiveLogDb.createTableSql());
		// create table app_adshow_count
		db.execSQL(AdShowCountDb.createTableSql());
		// create table app_adunlike_count
		db.execSQL(UnlikeCountDb.createTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db == null) {
			return;
		}
		// This runs on every upgrade to version 2 or later; IF NOT EXISTS plus the ignored
		// exception keep a repeat run from failing the upgrade.
		if (newVersion >= 2) {
			try {
				db.execSQL(UnlikeCountDb.createTableSql());
			} catch (Exception ignored) {
			}
		}
		if ((oldVersion <= 2) && (newVersion >= 3)) {
			try {
				db.execSQL(ActiveLogDb.addClickNumColumnSql());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
