/*
 * Process-wide singleton for the statistics.db SQLite file at schema version 4, which holds a
 * single event table. The open methods count every open, and close shuts the real database only
 * when that count falls back to zero. This keeps one EventDao call from closing the database while
 * another is still using it. Upgrades add whichever columns the older schema lacked.
 */
package com.zenlanor.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class StatisticsDbHelper extends SQLiteOpenHelper {

	private static StatisticsDbHelper instance = null;
	private static int openCount = 0;

	private StatisticsDbHelper(Context context) {
		super(context, "statistics.db", null, 4);
	}

	/**
	 * The first caller's context is kept for the life of the process, and contexts passed later
	 * are ignored.
	 */
	protected synchronized static StatisticsDbHelper getInstance(
			Context context) {
		if (instance == null) {
			instance = new StatisticsDbHelper(context);
		}
		return instance;
	}

	public final synchronized SQLiteDatabase openReadableDatabase() {
		openCount++;
		return super.getReadableDatabase();
	}

	public final synchronized SQLiteDatabase openWritableDatabase() {
		openCount++;
		return super.getWritableDatabase();
	}

	@Override
	public final synchronized void close() {
		// Each open must be paired with exactly one close, or the count stops matching the number
		// of users still holding the database.
		openCount--;
		if (openCount == 0) {
			super.close();
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// "if not exists" lets onUpgrade call this after altering an existing table without
		// raising an error.
		db.execSQL("create table if not exists event ("
				+ "eventid integer primary key autoincrement ,"
				+ "currevent varchar(20)," + "isfirst varchar(20),"
				+ "eventtime varchar(20)," + "duration varchar(20),"
				+ "defineid varchar(64)," + "activityid varchar(40),"
				+ "sessionid varchar(64)," + "params varchar(100),"
				+ "pagedur varchar(20)," + "prepageid varchar(40),"
				+ "moduleid varchar(20)," + "modulecnt varchar(100)" + ")");
	}

	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Each branch adds the columns its version lacks: all five from version 1, four from
		// version 2, and the two module columns from version 3. For example, upgrading from
		// version 2 adds pagedur, prepageid, moduleid and modulecnt.
		if (oldVersion == 1) {
			db.execSQL("alter table event add column params varchar");
			db.execSQL("alter table event add column pagedur varchar");
			db.execSQL("alter table event add column prepageid varchar");
			db.execSQL("alter table event add column moduleid varchar");
			db.execSQL("alter table event add column modulecnt varchar");
		} else if (oldVersion == 2) {
			db.execSQL("alter table event add column pagedur varchar");
			db.execSQL("alter table event add column prepageid varchar");
			db.execSQL("alter table event add column moduleid varchar");
			db.execSQL("alter table event add column modulecnt varchar");
		} else if (oldVersion == 3) {
			db.execSQL("alter table event add column moduleid varchar");
			db.execSQL("alter table event add column modulecnt varchar");
		}
		onCreate(db);
	}

}
