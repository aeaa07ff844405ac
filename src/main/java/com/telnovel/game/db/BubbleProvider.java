/*
 * Content provider for the bubble table, whose rows hold bid, strategyId, menuId, bCount and
 * pMenuId as text. It gives BaseProvider its authority, path, matcher and content URI. It
 * overrides update so that a URI ending in a numeric id changes exactly that row.
 */
package com.telnovel.game.db;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class BubbleProvider extends BaseProvider {
	
	private static final String TAG = "BubbleProvider";
	
	
	public static final String AUTHORITY = DBAuthorities.BubbleProvider_Authorities;

	public static final String TABLE_PATH = "bubble";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);
	
	/**
	 * Code 1 matches the bare bubble path and code 2 matches the path plus a number. update
	 * switches on these codes.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// 用于添加一个URI
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		// 只能接受是一个数字的URI
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	public static class Columns implements BaseColumns {
		public static final String bid = "bid";
		public static final String strategyId= "strategyId";
		public static final String menuId ="menuId";
		public static final String bCount = "bCount";
		public static final String pMenuId ="pMenuId";
	}

	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run again on a database that already has the table without
		// failing. All columns besides _id are text, including bCount.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_PATH
				+ "("
				+ BaseColumns._ID
				+ " integer primary key autoincrement, "
				+ Columns.bid + "  text , "
				+ Columns.strategyId + " text, "
				+ Columns.menuId + " text, "
				+ Columns.bCount + " text, "
				+ Columns.pMenuId + " text"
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
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		final UriMatcher urim = getUriMatcher();
		final String tablePath = getTablePath();
		int count = 0;
		int match = urim.match(uri);// 检查uri的合法性
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (match) {
		case 1:
			count = db.update(tablePath, values, where, selectionArgs);
			break;
		case 2:
			// For a URI ending in bubble/7 the segments are ["bubble","7"], so segment 1 is the id
			// and where becomes "_id=7". The caller's where and selectionArgs are discarded.
			String requestType = uri.getPathSegments().get(1);
			long id = Long.parseLong(requestType);
			where = Columns._ID + "=" + id;
			count = db.update(tablePath, values, where, null);
			break;
		// Any URI matching neither pattern, including one with a non-numeric last segment, throws
		// here.
		default:
			throw new IllegalArgumentException("Cannot update URL: " + uri);
		}
		return count;
	}
}
