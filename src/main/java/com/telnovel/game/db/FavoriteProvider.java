/*
 * Content provider for the favorite table, which records which video id was favorited and when.
 * Its video_id column is what FavoriteVideoProvider and FavoriteHistoryVideoProvider join on.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class FavoriteProvider extends BaseProvider {

	public static final String AUTHORITY = DBAuthorities.FavoriteProvider_Authorities;
	public static final String TABLE_PATH = "favorite";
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
		public static final String video_id = "video_id";
		public static final String addTime = "addTime";
	}

	public static void createTable(SQLiteDatabase db) {
		// video_id is not unique, so favoriting the same video twice stores two rows unless
		// callers check first. Both join providers would then return that video twice.
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ BaseColumns._ID + " integer primary key autoincrement, "		
				+ Columns.video_id + " integer, "
				+ Columns.addTime + " integer" + ");");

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
