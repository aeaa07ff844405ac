/*
 * Defines the sub_downloads table, each row holding a pid, a status, a download URL, a local path,
 * a duration and two size counters. It supplies the table's authority, content URI and matcher to
 * BaseProvider.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class SubDownloadProvider extends BaseProvider {
    public static final String TABLE_PATH = "sub_downloads";
    public static final String AUTHORITY = DBAuthorities.SubDownloadProvider_Authorities;
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY),
            TABLE_PATH);

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static class Columns implements BaseColumns {
    	/**
    	 * This is the same column as BaseColumns._ID ("_id"), so either constant names the
    	 * autoincrement key.
    	 */
    	public static final String id = "_id";
		public static final String pid = "pid";
		public static final String status = "status";
		public static final String downloadUrl = "download_url";
		public static final String localPath = "local_path";
		public static final String duration = "duration";
		/**
		 * totalSize and downloadedSize are text columns, so SQL compares them as strings: "900"
		 * sorts after "1000". Convert them to numbers before any arithmetic or ordering.
		 */
		public static final String totalSize = "total_size";
		public static final String downloadedSize = "downloaded_size";
    }

    static {
        // Code 1 is the whole table and code 2 is a single row by numeric id.
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
    }

    public static void createTable(SQLiteDatabase db) {
        // This throws when sub_downloads already exists, so it must run only on a fresh database.
        db.execSQL("CREATE TABLE " + SubDownloadProvider.TABLE_PATH + "("
                + Columns._ID + " integer primary key autoincrement, "
                + Columns.pid + " integer, "
                + Columns.status + " integer, "
                + Columns.downloadUrl + " text, "
                + Columns.localPath + " text, "
                + Columns.duration + " integer, "
                + Columns.totalSize + " text, "
                + Columns.downloadedSize + " text );");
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
