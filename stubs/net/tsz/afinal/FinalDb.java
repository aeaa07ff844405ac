/*
 * Stand-in for afinal's net.tsz.afinal.FinalDb (afinal is served by no package registry).
 * Only what the app calls: create(...) opens the named SQLite database in the app's database
 * folder (handles are kept per name until learDBCache closes them), and isWriteXmlVersion tells
 * the caller that the version it asked to open differs from the version it had stored.
 */
package net.tsz.afinal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;

public class FinalDb {

	/** File name used by create(Context). */
	private static final String DEFAULT_DB_NAME = "afinal.db";
	private static final HashMap<String, SQLiteDatabase> dbCache = new HashMap<String, SQLiteDatabase>();

	/**
	 * True when the library version asked for differs from the stored one, so the caller should
	 * record the new version.
	 */
	public boolean isWriteXmlVersion = false;

	private FinalDb() {
	}

	public static FinalDb create(Context context) {
		open(context, DEFAULT_DB_NAME);
		return new FinalDb();
	}

	/**
	 * @param dbVersion      schema version given to a newly made database file
	 * @param dbName         file name in the app's database folder
	 * @param newLibVersion  library version this build brings
	 * @param oldLibVersion  library version the caller had stored
	 */
	public static FinalDb create(Context context, int dbVersion, String dbName,
			String newLibVersion, String oldLibVersion) {
		SQLiteDatabase db = open(context, dbName);
		if (db.getVersion() == 0) {
			db.setVersion(dbVersion);
		}
		FinalDb finalDb = new FinalDb();
		finalDb.isWriteXmlVersion = !TextUtils.equals(newLibVersion, oldLibVersion);
		return finalDb;
	}

	/** Closes every cached database, so the next create opens the file again. */
	public static synchronized void learDBCache() {
		for (SQLiteDatabase db : dbCache.values()) {
			db.close();
		}
		dbCache.clear();
	}

	private static synchronized SQLiteDatabase open(Context context, String dbName) {
		SQLiteDatabase db = dbCache.get(dbName);
		if (db == null || !db.isOpen()) {
			db = context.getApplicationContext().openOrCreateDatabase(dbName,
					Context.MODE_PRIVATE, null);
			dbCache.put(dbName, db);
		}
		return db;
	}
}
