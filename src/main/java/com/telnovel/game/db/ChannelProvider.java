/*
 * Content provider for the channel table, which describes video channels: name, pinyin name, info,
 * image, two counts, author info, three timestamps and a subscribable flag. It supplies its
 * authority, path, matcher and URI to BaseProvider. Like BubbleProvider, it overrides update to
 * target a single row when the URI ends in an id.
 */
package com.telnovel.game.db;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class ChannelProvider extends BaseProvider {
	
	private static final String TAG = "ChannelProvider";
	
	
	public static final String AUTHORITY = DBAuthorities.ChannelProvider_Authorities;

	public static final String TABLE_PATH = "channel";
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
		public static final String cid = "cid";
		public static final String name = "name";
		public static final String pyname = "pyname";
		public static final String info = "info";
		public static final String img = "img";
		public static final String snum = "snum";
		public static final String unum = "unum";
		public static final String authorInfo = "authorInfo";
		/** 创建时间 */
		public static final String cts = "cts";
		/** 上次修改时间 */
		public static final String ccts = "ccts";
		/** 上次增加视频时间 */
		public static final String vts = "vts";
		/** 是否允许订阅 */
		public static final String subable = "subable";
	}

	public static void createTable(SQLiteDatabase db) {
		// ON CONFLICT IGNORE 表示当cid重复时，使用已存在的数据，丢弃新插入的数据
		db.execSQL("CREATE TABLE "
				+ TABLE_PATH
				+ "("
				+ BaseColumns._ID
				+ " integer primary key autoincrement, "
				+ Columns.cid
				+ " integer text  UNIQUE ON CONFLICT IGNORE, "
				+ Columns.name
				+ " text, "
				+ Columns.pyname
				+ " text, "
				+ Columns.info
				+ " text, "
				+ Columns.img
				+ " text, "
				+ Columns.snum
				+ " integer, "
				+ Columns.unum
				+ " integer, "
				+ Columns.authorInfo
				+ " text, "
				+ Columns.cts
				+ " integer, "
				+ Columns.ccts
				+ " integer, "
				+ Columns.vts
				+ " integer, "
				+ Columns.subable
				+ " integer"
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
		// Code 1 passes the caller's where and selectionArgs straight to SQLite, so a null where
		// updates every channel row.
		case 1:
			count = db.update(tablePath, values, where, selectionArgs);
			break;
		case 2:
			// The numeric segment after channel becomes the id. For example, channel/12 gives
			// where "_id=12", and the caller's selection is ignored.
			String requestType = uri.getPathSegments().get(1);
			long id = Long.parseLong(requestType);
			where = Columns._ID + "=" + id;
			count = db.update(tablePath, values, where, null);
			break;
		// Any other shape, such as a URI with an extra segment, throws IllegalArgumentException.
		default:
			throw new IllegalArgumentException("Cannot update URL: " + uri);
		}
		return count;
	}
}
