/*
 * Content provider for the locally stored comment table: comment id, video id, title, content,
 * author name and time. It plugs its authority, path, matcher and URI into BaseProvider and keeps
 * the inherited handling for every operation.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class CommentProvider extends BaseProvider {

	public static final String AUTHORITY = DBAuthorities.CommentProvider_Authorities;

	public static final String TABLE_PATH = "comment";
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
		public static final String comment_id = "comment_id";
		public static final String video_id = "video_id";
		public static final String title = "title";
		public static final String content = "content";
		public static final String authorName = "authorName";
		public static final String time = "time";
	}

	public static void createTable(SQLiteDatabase db) {

		// comment_id has no unique constraint, so saving the same fetched comment twice yields
		// duplicate rows unless the caller checks first. time is stored as an integer.
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ BaseColumns._ID + " integer primary key autoincrement, "
				+ Columns.comment_id + " integer, " + Columns.video_id
				+ " integer, " + Columns.title + " text, " + Columns.content
				+ " text, " + Columns.authorName + " text, " + Columns.time
				+ " integer" + ");");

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
