/*
 * Describes the video table of video metadata and supplies its authority, content URI and matcher
 * to BaseProvider. HistoryVideoProvider builds its join from TABLE_PATH and Columns.vid, so
 * changes to either carry over to that join.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class VideoProvider extends BaseProvider {
    public static final String TABLE_PATH = "video";
    public static final String AUTHORITY = DBAuthorities.VideoProvider_Authorities;
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY),
            TABLE_PATH);

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static class Columns implements BaseColumns {
        /**
         * This is the key history.video_id matches against. vid has no UNIQUE constraint, so two
         * video rows with the same vid both join to every matching history row.
         */
        public static final String vid = "vid";
        public static final String name = "name";
        public static final String url = "url";
        public static final String info = "info";
        public static final String img = "img";
        public static final String authorInfo = "authorInfo";
        /**
         * pnum, vts, length and cid are integer columns and sort numerically. The rest, including
         * type, are text.
         */
        public static final String pnum = "pnum";
        public static final String vts = "vts";
        public static final String length = "length";
        public static final String cid = "cid";
        public static final String httpUrl = "httpUrl";
        public static final String apkUrl = "apkUrl";
        public static final String uri = "uri";
        public static final String gameCode = "gameCode";
        public static final String type = "type";
    }

    static {
        // Code 1 is the whole video table and code 2 is one row by numeric id.
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
    }

    public static void createTable(SQLiteDatabase db) {
        // This throws if video already exists, so it runs only when the database is first created.
        db.execSQL("CREATE TABLE " + VideoProvider.TABLE_PATH + "("
                + Columns._ID + " integer primary key autoincrement, "
                + Columns.vid + " integer, "
                + Columns.name + " text, "
                + Columns.url + " text, "
                + Columns.info + " text, "
                + Columns.img + " text, "
                + Columns.authorInfo + " text, "
                + Columns.pnum + " integer, "
                + Columns.vts + " integer, "
                + Columns.length + " integer, "
                + Columns.cid + " integer, "
                + Columns.httpUrl + " text, "
                + Columns.apkUrl + " text, "
                + Columns.uri + " text, "
                + Columns.gameCode + " text,"
                + Columns.type + " text);");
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
