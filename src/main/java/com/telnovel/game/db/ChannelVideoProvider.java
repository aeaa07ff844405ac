/*
 * Content provider for the channelvideo link table. Each row pairs a video id (vid) with a channel
 * id (cid). It gives BaseProvider its authority, path, matcher and URI and adds no behaviour of
 * its own.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class ChannelVideoProvider extends BaseProvider {

	public static final String AUTHORITY = DBAuthorities.ChannelVideoProvider_Authorities;

	public static final String TABLE_PATH = "channelvideo";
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
		public static final String vid = "vid";
		public static final String cid = "cid";
	}

	public static void createTable(SQLiteDatabase db) {
		// Neither column is unique, so inserting the same vid and cid pair twice yields two rows.
		// Callers must check for an existing link before inserting.
		db.execSQL("CREATE TABLE "
				+ TABLE_PATH
				+ "("
				+ BaseColumns._ID
				+ " integer primary key autoincrement, "
				+ Columns.vid
				+ " integer, "
				+ Columns.cid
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
}
