/*
 * Content provider for the cache table. Each row stores a request type and request string
 * alongside the response text, a spec string and a time. Only the schema and the four getters are
 * defined here, so every operation uses what BaseProvider inherits.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class CacheProvider extends BaseProvider {

	public static final String AUTHORITY = DBAuthorities.CacheProvider_Authorities;

	public static final String TABLE_PATH = "cache";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	private static final UriMatcher sURLMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// 用于添加一个URI
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		// 只能接受是一个数字的URI
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	public static class Columns implements BaseColumns {
		public static final String requestType = "requestType";
		public static final String requestStr = "requestStr";
		public static final String responseStr = "responseStr";
		// 频道ID，或者章节ID
		public static final String specStr = "specStr";
		public static final String time = "time";
	}

	public static void createTable(SQLiteDatabase db) {

		// There is no IF NOT EXISTS here, so this must run only once per database, as
		// DatabaseHelper.onCreate does. The time column is declared as an integer.
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ BaseColumns._ID + " integer primary key autoincrement, "
				+ Columns.requestType + " integer, " + Columns.requestStr
				+ " text, " + Columns.responseStr + " text, " + Columns.specStr
				+ " text, " + Columns.time + " integer" + ");");

	}

	@Override
	public String getAuthority() {
		return AUTHORITY;
	}

	@Override
	public String getTablePath() {
		return TABLE_PATH;
	}

	@Override
	public UriMatcher getUriMatcher() {
		return sURLMatcher;
	}
	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

}
