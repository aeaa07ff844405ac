/*
 * Describes the strategy table and overrides update and insert. update resolves the URI with the
 * same matcher getUriMatcher returns. It then changes either the rows chosen by the caller's where
 * clause or the one row whose _id ends the URI. insert always writes to strategy and returns the
 * new row's URI. The table removes duplicates by sid at the database level.
 */
package com.telnovel.game.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

/**
 * 攻略实体Provider
 * 
 */
public class StrategyProvider extends BaseProvider {
	public static final String TABLE_PATH = "strategy";

	public static final String AUTHORITY = DBAuthorities.StrategyProvider_Authorities;
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final String TAG = "StrategylProvider";

	public static class Columns implements BaseColumns {
		public static final String sid = "sid";
		public static final String name = "name";
		/**
		 * Several constants differ from their column text: gamecode is "gameCode", ts is
		 * "strategyTimeStamp" and updateInfo is "androidUpdateInfo". Always use the constants.
		 */
		public static final String gamecode = "gameCode";
		public static final String isRecommend = "isRecommend";
		public static final String actualSub = "actualSub";
		public static final String externalSub = "externalSub";
		public static final String sort = "sort";
		public static final String type = "type";
		public static final String alias = "alias";
		public static final String liveurl = "liveurl";
		public static final String menustyle = "menustyle";
		public static final String bgiconurl = "bgiconurl";
		public static final String iconUrl = "iconUrl";
		public static final String channel = "channel";
		public static final String bubble = "bubble";
		public static final String introduce = "introduce";
		public static final String ts = "strategyTimeStamp";
		public static final String skipUrl = "skipUrl";
		public static final String namePinyin = "namePinyin";
		public static final String bts = "bts";
		public static final String androidUrl = "androidUrl";
		public static final String itunesUrl = "itunesUrl";
		public static final String updateInfo = "androidUpdateInfo";
		public static final String androidVersion = "androidVersion";
		public static final String androidPackageName = "androidPackageName";
		public static final String itunesPackageName = "itunesPackageName";
	}

	static {
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeat call a no-op, and it leaves the columns of an existing
		// table unchanged. Under UNIQUE ON CONFLICT IGNORE, a row whose sid is already stored is
		// skipped without error. Every other column is text, so sort and isRecommend compare as
		// strings, and "10" orders before "9".
		db.execSQL("CREATE TABLE IF NOT EXISTS " + StrategyProvider.TABLE_PATH + "(" 
				+ Columns._ID + " integer primary key autoincrement, " 
				+ Columns.sid + "  text  UNIQUE ON CONFLICT IGNORE, " 
				+ Columns.name + " text, " 
				+ Columns.gamecode + " text, "
				+ Columns.isRecommend + " text, " 
				+ Columns.actualSub + " text, "
				+ Columns.externalSub + " text, " 
				+ Columns.sort + " text, " 
				+ Columns.type + " text, " 
				+ Columns.alias + " text, " 
				+ Columns.liveurl + " text, " 
				+ Columns.menustyle + " text, " 
				+ Columns.bgiconurl + " text, " 
				+ Columns.iconUrl + " text, " 
				+ Columns.channel + " text, " 
				+ Columns.bubble + " text, "
				+ Columns.introduce + " text, "
				+ Columns.ts + " text, "
				+ Columns.skipUrl + " text, "
				+ Columns.namePinyin + " text, "
				+ Columns.bts + " text, "
				+ Columns.androidUrl + " text, "
				+ Columns.itunesUrl + " text, "
				+ Columns.updateInfo + " text, "
				+ Columns.androidVersion + " text, "
				+ Columns.androidPackageName + " text, "
				+ Columns.itunesPackageName + " text "
				+ ");");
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

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		// This is the matcher from the static block, so code 1 is the bare path and code 2 is the
		// path plus an id.
		UriMatcher matcher = getUriMatcher();
		String tablePath = getTablePath();
		int match = matcher.match(url);
		// mOpenHelper is inherited from BaseProvider.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int affectedRows = 0;
		switch (match) {
		case 1:
			// The where clause and whereArgs pass straight through. A null where updates every
			// row.
			affectedRows = db.update(tablePath, values, where, whereArgs);
			break;

		case 2:
			String vid = url.getPathSegments().get(1);
			// '#' guarantees digits, but a number beyond Long.MAX_VALUE still makes parseLong
			// throw NumberFormatException.
			long tempId = Long.parseLong(vid);
			// The id is inlined as a number, so "_id=42" results, and the caller's where and
			// whereArgs are ignored in this branch.
			affectedRows = db.update(tablePath, values, Columns._ID + "=" + tempId, null);
			break;
		default:
			// A URI that is not registered matches as NO_MATCH (-1) and fails here instead of
			// silently updating nothing.
			throw new IllegalArgumentException("Cannot update URL: " + url);
		}
		// This is db.update's count of changed rows. It is 0 when the id or where clause matches
		// nothing.
		return affectedRows;
	}

	/**
	 * The url argument is never read, so the row goes into strategy whatever URI the caller
	 * passes.
	 */
	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		String tablePath = getTablePath();
		Uri contentUri = getContentUri();

		ContentValues values;
		if (initialValues != null) {
			// The caller's values are copied into a new set, and a null argument becomes an empty
			// set.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// When the sid is already present, the IGNORE rule skips the row and insert returns -1.
		// The resulting URI then ends in /-1 instead of a real id.
		long rowId = mOpenHelper.getWritableDatabase().insert(tablePath, null, values);
		return ContentUris.withAppendedId(contentUri, rowId);
	}

}
