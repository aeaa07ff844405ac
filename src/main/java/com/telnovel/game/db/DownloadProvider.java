/*
 * Content provider for the downloads table, which tracks each video download: status, source URL,
 * local path, sizes, times, progress and a control value. It hands BaseProvider its authority,
 * path, matcher and URI and uses the inherited handling for all operations.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class DownloadProvider extends BaseProvider {

	public static final String AUTHORITY = DBAuthorities.DownloadProvider_Authorities;

	public static final String TABLE_PATH = "downloads";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	/**
	 * These are the values stored in the control column, from 0 for allowed to run through 4 for
	 * finished. The table itself does not restrict the column to this range.
	 */
	public static final int CONTROL_ALLOW_RUN = 0;
	public static final int CONTROL_RUNNING = 1;
	public static final int CONTROL_PAUSE = 2;
	public static final int CONTROL_CANCEL = 3;
	public static final int CONTROL_FINISHED = 4;

	private static final UriMatcher sURLMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// 用于添加一个URI
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		// 只能接受是一个数字的URI
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	public static class Columns implements BaseColumns {
		/**
		 * This is the same name as BaseColumns._ID, so both constants refer to the one primary key
		 * column.
		 */
		public static final String id = "_id";
		public static final String status = "status";
		public static final String videoId = "video_id";
		public static final String videoTitle = "video_title";
		public static final String videoImgUrl = "video_img_url";
		public static final String downloadUrl = "download_url";
		public static final String localPath = "local_path";
		public static final String totalDuration = "total_duration";
		/**
		 * Sizes and duration are stored as text, so callers must parse them. SQL ordering on these
		 * columns compares strings, which puts "9" after "10".
		 */
		public static final String totalSize = "total_size";
		public static final String downloadedSize = "downloaded_size";
		public static final String createTime = "create_time";
		public static final String finishTime = "finish_time";
		public static final String control = "control";
		public static final String progress = "progress";
	}

	public static void createTable(SQLiteDatabase db) {
		// There is no IF NOT EXISTS here, so only DatabaseHelper.onCreate may call this.
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ BaseColumns._ID + " integer primary key autoincrement, "
				+ Columns.status + " integer, " + Columns.videoId + " integer, "
				+ Columns.videoTitle + " text, " + Columns.videoImgUrl
				+ " text, " + Columns.downloadUrl + " text, "
				+ Columns.localPath + " text, " + Columns.totalDuration
				+ " text, " + Columns.totalSize + " text, "
				+ Columns.downloadedSize + " text, " + Columns.createTime
				+ " integer, " + Columns.finishTime + " integer, "
				+ Columns.control + " integer, " + Columns.progress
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
