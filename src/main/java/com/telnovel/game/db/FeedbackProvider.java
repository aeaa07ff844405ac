/*
 * Describes the feedbacks table in the local SQLite database: its column names and the statement
 * that creates it. The four getters hand the class's single authority, table path, URI matcher and
 * content URI to BaseProvider. The whole table is addressed by CONTENT_URI, and a single row by
 * appending a numeric id.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

/**
 * 建议反馈表
 * 
 */
public class FeedbackProvider extends BaseProvider {
    public static final String TABLE_PATH = "feedbacks";
    public static final String AUTHORITY = DBAuthorities.FeedbackProvider_Authorities;
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY),
            TABLE_PATH);

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Some constants differ from their column text, for example createDate is stored as
     * create_date, so build queries from the constants rather than from the field names.
     */
    public static class Columns implements BaseColumns {
        public static final String fid = "fid";
        public static final String token = "token";
        public static final String version = "version";
        public static final String channel = "channel";
        public static final String contact = "contact";
        public static final String createDate = "create_date";
        public static final String content = "content";
        public static final String replyDate = "reply_date";
        public static final String preId = "pre_id";
        public static final String status = "status";
        public static final String deleted = "deleted";
        public static final String type = "type";
    }

    static {
        // Code 1 is the bare table path. Code 2 is the table path plus one numeric segment,
        // because '#' matches digits only. Any other URI matches as NO_MATCH.
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
    }

    public static void createTable(SQLiteDatabase db) {
        // This is a plain CREATE TABLE, so execSQL throws SQLException if feedbacks already
        // exists; run it once, when the database is first created. AUTOINCREMENT keeps SQLite from
        // reusing the _id of a deleted row.
        db.execSQL("CREATE TABLE " + FeedbackProvider.TABLE_PATH + "("
                + Columns._ID + " integer primary key autoincrement, "
                + Columns.fid + " integer, "
                + Columns.token + " text, "
                + Columns.version + " text, "
                + Columns.channel + " text, "
                + Columns.contact + " text, "
                + Columns.createDate + " text, "
                + Columns.content + " text, "
                + Columns.replyDate + " text, "
                + Columns.preId + " integer, "
                + Columns.status + " integer, "
                + Columns.deleted + " integer, "
                + Columns.type + " integer);");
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
