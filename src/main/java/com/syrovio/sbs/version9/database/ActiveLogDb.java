/*
 * Keeps per-day, per-ad counters of ad events in the app_active_logs table, one row per (date,
 * adId) pair, in the database opened by DatabaseHelper. The public increment methods stamp
 * DateKey.today() and pass to incrementColumn. That method reads the current value through
 * queryByDateAndAd, creates the row with insertRow when it is absent, and writes back the value
 * plus one. recordInstallSuccess also keeps a comma-separated list of ad ids in sucIds, so a
 * repeated success for the same ad on the same day is not counted again. Every query overwrites
 * the inherited lastCursor field.
 */
package com.syrovio.sbs.version9.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.syrovio.sbs.version9.util.DateKey;

import java.util.ArrayList;
import java.util.List;

public class ActiveLogDb extends DatabaseHelper {
	private static ActiveLogDb instance = null;

	private ActiveLogDb(Context context) {
		super(context);
	}

	/**
	 * Returns the one shared instance, building it on the first call with the given context; later
	 * calls ignore their context argument.
	 */
	public static ActiveLogDb getInstance(Context context) {
		if (instance == null) {
			instance = new ActiveLogDb(context);
		}
		return instance;
	}

	/**
	 * Read-modify-write of one counter. When no row exists for the pair, a row holding only date
	 * and adId is inserted and num stays 0, so the update writes 1. Otherwise the stored value is
	 * raised by one; for example, showNum 4 becomes 5.
	 */
	private void incrementColumn(int date, int adId, String column) {
		if (this.database == null) {
			return;
		}

		int num = 0;
		Cursor cursor = queryByDateAndAd(date, adId);
		if ((cursor == null) || (1 > cursor.getCount())) {
			insertRow(date, adId);// 如果没有记录，先在数据库中增加一条记录
		} else if (cursor.moveToNext()) {
			num = cursor.getInt(cursor.getColumnIndex(column));
		}
		// The cursor is closed before the update, because the value has already been copied into
		// num.
		if (cursor != null) {
			cursor.close();
		}

		num++;// 如果有记录或者增加数据成功后，将数据取出来转为int类型，加1
		String whereClause = "date = ? AND adId = ?"; // 更新数据库的条件判断语句
		String[] whereArgs = { String.valueOf(date), String.valueOf(adId) }; // 更新数据库的条件
		ContentValues values = new ContentValues(); // 数据库中更新的数据转换实体类
		values.put(column, Integer.valueOf(num)); // 将字段和值添加到值转换实体类中
		// The table declares no key on (date, adId), so every row matching the pair receives the
		// same new value.
		this.database.update("app_active_logs", values, whereClause, whereArgs); // 将数据更新到数据中就去
	}

	/**
	 * Builds the DDL for app_active_logs: twelve INTEGER columns plus the TEXT column sucIds, with
	 * no primary key. DatabaseHelper.onCreate runs it, and IF NOT EXISTS leaves an existing table
	 * untouched.
	 */
	public static String createTableSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS app_active_logs");
		sb.append(" ( ")
				.append("date")
				.append(" INTEGER, ")
				.append("adId")
				.append(" INTEGER, ")
				.append("showNum")
				.append(" INTEGER ")
				.append(", ")
				.append("clickNum")
				.append(" INTEGER ")
				.append(", ")
				.append("stdLoadNum")
				.append(" INTEGER ")
				.append(", ")
				.append("unlikeNum")
				.append(" INTEGER ")
				.append(", ")
				.append("closeNum")
				.append(" INTEGER ")
				.append(", ")
				.append("dloadSucNum")
				.append(" INTEGER ")
				.append(", ")
				.append("stInstallNum")
				.append(" INTEGER ")
				.append(", ")
				.append("installSucNum")
				.append(" INTEGER ")
				.append(", ")
				.append("openNum")
				.append(" INTEGER ")
				.append(", ")
				.append("sucIds")
				.append(" TEXT ")
				.append(", ")
				.append("hasUpdate")
				.append(" INTEGER ")
				.append(")");
		return sb.toString();
	}

	/**
	 * Returns the new row id, or -1 when no database is open; all counter columns of the new row
	 * are left NULL.
	 */
	private long insertRow(int date, int adId) {
		if (this.database == null) {// 判断数据库为空
			return -1L;
		}

		ContentValues values = new ContentValues();// 数据库中插入的数据转换实体类
		values.put("date", Integer.valueOf(date));
		values.put("adId", Integer.valueOf(adId));
		return this.database.insert("app_active_logs", null, values);// 将数据插入数据库，返回当前行的ID
	}

	/**
	 * DatabaseHelper.onUpgrade runs this when the schema moves from version 2 or lower to 3,
	 * adding clickNum to tables created before it existed.
	 */
	public static String addClickNumColumnSql() {
		return "ALTER TABLE app_active_logs ADD clickNum INTEGER";
	}

	/**
	 * Returns null when the database could not be opened, an empty list when the table has no
	 * rows, and otherwise one ActiveLogEntry per row in query order, with every column looked up
	 * by name.
	 */
	public List getAllLogs() {// 获取所有的日志记录
		List logs = null;
		if (this.database != null) {
			logs = new ArrayList();// 创建数组队列
			this.lastCursor = this.database.query("app_active_logs", null,
					null, null, null, null, null);// 查询所有数据库数据的游标
			if ((this.lastCursor != null) && (this.lastCursor.getCount() >= 1)) {// 如果有记录
				while (this.lastCursor.moveToNext()) {// 遍历所有记录
					ActiveLogEntry entry = new ActiveLogEntry();// 日志记录的实体类
					entry.date = this.lastCursor.getInt(this.lastCursor
							.getColumnIndex("date"));// 返回database（数据库）中date字段下游标当前行的Int值
					entry.adId = this.lastCursor.getInt(this.lastCursor
							.getColumnIndex("adId"));// 返回database（数据库）中adId字段下游标当前行的Int值
					entry.showNum = this.lastCursor.getInt(this.lastCursor
							.getColumnIndex("showNum"));
					entry.clickNum = this.lastCursor.getInt(this.lastCursor
							.getColumnIndex("clickNum"));
					entry.stdLoadNum = this.lastCursor.getInt(this.lastCursor
							.getColumnIndex("stdLoadNum"));
					entry.unlikeNum = this.lastCursor.getInt(this.lastCursor
							.getColumnIndex("unlikeNum"));
					entry.closeNum = this.lastCursor.getInt(this.lastCursor
							.getColumnIndex("closeNum"));
					entry.dloadSucNum = this.lastCursor.getInt(this.lastCursor
							.getColumnIndex("dloadSucNum"));
					entry.stInstallNum = this.lastCursor.getInt(this.lastCursor
							.getColumnIndex("stInstallNum"));
					entry.installSucNum = this.lastCursor.getInt(this.lastCursor
							.getColumnIndex("installSucNum"));
					entry.openNum = this.lastCursor.getInt(this.lastCursor
							.getColumnIndex("openNum"));
					entry.sucIds = this.lastCursor.getString(this.lastCursor
							.getColumnIndex("sucIds"));
					entry.hasUpdate = this.lastCursor.getInt(this.lastCursor
							.getColumnIndex("hasUpdate"));
					logs.add(entry);// 数组队列中将实体类依次添加
				}
			}
			if (this.lastCursor != null) {
				this.lastCursor.close();
			}
		}
		return logs;// 返回数据队列数组
	}

	/**
	 * All the increment helpers bucket by DateKey.today(), so when the date key changes, the same
	 * ad's counters start again in a new row.
	 */
	public void incrementShowNum(int adId) {
		incrementColumn(DateKey.today(), adId, "showNum");
	}

	/**
	 * Sets hasUpdate to 1; the string value is stored as a number through SQLite's INTEGER column
	 * affinity. No row is created if the pair has none.
	 */
	public void markHasUpdate(int date, int adId) {
		updateColumn(date, adId, "hasUpdate", String.valueOf(1));
	}

	/**
	 * Overwrites one column for every row matching date and adId. Unlike incrementColumn it never
	 * inserts, so it has no effect when the pair has no row yet.
	 */
	public void updateColumn(int date, int adId, String column, String value) {
		String whereClause = "date = ? AND adId = ?";
		String[] whereArgs = { String.valueOf(date), String.valueOf(adId) };
		ContentValues values = new ContentValues();
		values.put(column, value);
		if (this.database != null)
			this.database.update("app_active_logs", values, whereClause,
					whereArgs);
	}

	/**
	 * The returned cursor is also kept in lastCursor; callers close it once they have read it.
	 */
	public Cursor queryByDateAndAd(int date, int adId) {
		if (this.database != null) {
			String where = "date = " + date + " AND " + "adId" + " = " + adId;// 查询条件
			this.lastCursor = this.database.query("app_active_logs", null,
					where, null, null, null, null);// 按条件查询
			return this.lastCursor;
		}
		return null;
	}

	public void incrementClickNum(int adId) {
		incrementColumn(DateKey.today(), adId, "clickNum");
	}

	public void incrementStdLoadNum(int adId) {
		incrementColumn(DateKey.today(), adId, "stdLoadNum");
	}

	public void incrementUnlikeNum(int adId) {
		incrementColumn(DateKey.today(), adId, "unlikeNum");
	}

	public void incrementCloseNum(int adId) {
		incrementColumn(DateKey.today(), adId, "closeNum");
	}

	public void incrementDloadSucNum(int adId) {
		incrementColumn(DateKey.today(), adId, "dloadSucNum");
	}

	public void incrementStInstallNum(int adId) {
		incrementColumn(DateKey.today(), adId, "stInstallNum");
	}

	public void incrementOpenNum(int adId) {
		incrementColumn(DateKey.today(), adId, "openNum");
	}

	/**
	 * Counts an install success for today's row only if adId is not already in sucIds. The
	 * synchronized block serialises callers on this instance, so two concurrent calls cannot both
	 * see the id as missing and both count it.
	 */
	public void recordInstallSuccess(int adId) {
		synchronized (this) {
			int date = DateKey.today();
			Cursor cursor = queryByDateAndAd(date, adId);
			boolean foundInSuccIds = false;

			// No row yet: insert it, let incrementColumn raise installSucNum from empty to 1, then
			// start sucIds with this id alone.
			if ((cursor == null) || (1 > cursor.getCount())) {// 判断 Cursor
																// 是否为空或者没有记录
				insertRow(date, adId);
				incrementColumn(DateKey.today(), adId, "installSucNum");
				updateColumn(date, adId, "sucIds", String.valueOf(adId));

			} else if (cursor.moveToNext()) {// 已有记录，读取 sucIds
				String succIds = cursor.getString(cursor
						.getColumnIndex("sucIds"));
				// For example, with sucIds "3,7" and adId 7, foundInSuccIds is set and nothing
				// changes. With adId 9, installSucNum goes up and sucIds becomes "3,7,9". Entries
				// that fail to parse are skipped.
				if ((succIds != null) && (!"".equals(succIds))) {
					String[] ids = succIds.split(",");
					int length = ids.length;
					for (int i = 0; i < length; i++) {
						String id = ids[i];
						try {
							int idInSuccIds = Integer.parseInt(id);
							if (idInSuccIds == adId) {
								foundInSuccIds = true;
							}
						} catch (Exception e) {
						}
					}
				} else {
					// A NULL sucIds is turned into "" so that the branch below starts the list
					// without a leading comma.
					succIds = "";
				}
				if (!foundInSuccIds) {
					incrementColumn(date, adId, "installSucNum");
					if ("".equals(succIds))
						updateColumn(date, adId, "sucIds", String
								.valueOf(adId));
					else
						updateColumn(date, adId, "sucIds", succIds + ","
								+ adId);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
