/*
 * Opens the gamevideo.db SQLite file shared by the providers. It creates every table on a first
 * install and migrates older schemas one version at a time. getInstance hands out one lazily
 * created helper, so all providers share the same database connection source.
 */
package com.telnovel.game.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "gamevideo.db";
	private static final int DB_VERSION = 5;
	private static DatabaseHelper sInstance;

	private DatabaseHelper(Context context) {
		this(context, DB_NAME, null, DB_VERSION);
	}

	private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Only the first caller's context is used to build the helper. Contexts passed on later calls
	 * are ignored.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DatabaseHelper(context);
		}
		return sInstance;
	}

	/**
	 * A fresh install skips onUpgrade and runs every createTable directly, so each schema change
	 * must appear both in createTable and as an onUpgrade step.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		CacheProvider.createTable(db);
		CommentProvider.createTable(db);
		DownloadProvider.createTable(db);
		SubDownloadProvider.createTable(db);
		FavoriteProvider.createTable(db);
		HistoryProvider.createTable(db);
		HotWordProvider.createTable(db);
		ChannelProvider.createTable(db);
		ChannelVideoProvider.createTable(db);
		SubscribeProvider.createTable(db);
		VideoProvider.createTable(db);
		SectionProvider.createTable(db);
		FeedbackProvider.createTable(db);
		BubbleProvider.createTable(db);
		StrategyProvider.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 逐级升级，各分支依次贯穿执行
		switch (oldVersion) {
		// Example: upgrading from version 2 enters at case 2 and adds apkUrl. It then falls into
		// case 3 to create the bubble, strategy and feedback tables. Finally it adds uri and
		// gameCode in case 4, ending at DB_VERSION 5.
		case 1:
			db.execSQL("alter table video add httpUrl text");
		case 2:
			db.execSQL("alter table video add apkUrl text");
		case 3:
			BubbleProvider.createTable(db);
			StrategyProvider.createTable(db);
			FeedbackProvider.createTable(db);
		case 4:
			db.execSQL("alter table video add uri text");
			db.execSQL("alter table video add gameCode text");
		}
	}
}
