/*
 * Stores point records in a SQLite table and guards each row with a signature computed by
 * PointRecord. The constructor creates the point_record table, adds a deleted column while the
 * database version is below 1, and closes again. Each later query or insert opens its own
 * connection through openDatabase and closes it before returning. The mode chosen at construction
 * decides whether the file is opened directly or as a private app database.
 */
package com.fentalix.controler.tools.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.tool.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class PointDatabase {
	private Context context;

	/**
	 * Only modes 1 and 2 open a database, and openDatabase reuses the stored mode and file the
	 * same way.
	 */
	public PointDatabase(Context context, File file, int databaseMode) {
		this.context = context.getApplicationContext();
		this.mode = databaseMode;
		this.file = file;
		SQLiteDatabase database = null;

		integralModuleName = context.getString(ResourceUtil.getStringId(
				context, "module_integral"));
		dataCollector = DataCollector.getInstance(context);

		// 1: 直接按文件路径打开，2: 通过 Context 打开
		if (mode == 1) {
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
		if (mode == 2) {
			database = context.openOrCreateDatabase(file.toString(), Context.MODE_PRIVATE,
					null);
		}
		database
				.execSQL("CREATE TABLE IF NOT EXISTS point_record (_id INTEGER PRIMARY KEY, point String, create_time long, detail varchar(250), state INTEGER, sign char(32));");
		// needUpgrade(1) is true while the version is below 1. The ALTER error is swallowed, so a
		// table that already has the column still gets its version set.
		if (database.needUpgrade(1)) {
			try {
				database
						.execSQL("ALTER TABLE point_record ADD COLUMN deleted INTEGER DEFAULT 0;");

			} catch (Exception ex) {
			}
			database.setVersion(1);
		}
		database.close();
	}

	private SQLiteDatabase openDatabase() {
		SQLiteDatabase sqLiteDatabase = null;

		if (mode == 1) {
			sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
		if (mode == 2) {
			sqLiteDatabase = context.openOrCreateDatabase(file.toString(), Context.MODE_PRIVATE,
					null);
		}

		return sqLiteDatabase;
	}

	public final List queryRecords() {
		SQLiteDatabase sqLiteDatabase = openDatabase();
		// Rows flagged as deleted are skipped, and at most 50 are read, newest _id first.
		String sql = "deleted = 0";
		List pointRecord = new ArrayList();
		Cursor cursor = sqLiteDatabase
				.query("point_record", new String[] { "_id", "point",
						"create_time", "detail", "state", "sign" }, sql, null,
						null, null, "_id DESC", "50");
		while (cursor.moveToNext()) {
			PointRecord record = new PointRecord();
			record.setId(cursor.getInt(0));
			record.setPoint(cursor.getString(1));
			record.setCreateTime(new Date(cursor.getLong(2)));
			record.setDetail(cursor.getString(3));
			record.setState(cursor.getInt(4));
			String sign = cursor.getString(5);
			// A row is returned only when its stored sign equals the one recomputed from the
			// record; any other row is dropped and reported as a data error.
			String signComputed = record.computeSign();
			if (sign.equals(signComputed)) {
				record.sign = signComputed;
				pointRecord.add(record);
			} else {
				dataCollector.recordError(integralModuleName, "oneself",
						"data_err");
			}

		}
		cursor.close();
		sqLiteDatabase.close();
		return pointRecord;
	}

	public final void insertRecord(PointRecord record) {
		SQLiteDatabase sqLiteDatabase = openDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("point", record.getPoint());
		// Time is stored as epoch milliseconds and turned back into a Date by queryRecords.
		contentValues.put("create_time", Long.valueOf(record.getCreateTime()
				.getTime()));
		contentValues.put("detail", record.getDetail());
		contentValues.put("state", Integer.valueOf(record.getState()));

		// The sign stored here is what queryRecords compares its recomputed value against; SQLite
		// assigns the _id.
		contentValues.put("sign", record.computeSign());
		sqLiteDatabase.insert("point_record", "", contentValues);
		sqLiteDatabase.close();
	}

	int mode;
	File file;
	private DataCollector dataCollector;
	private String integralModuleName;

}
