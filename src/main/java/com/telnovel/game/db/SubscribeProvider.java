/*
 * Defines the subscribe table, which records, per cid, a subscription state and the times it was
 * subscribed and pinned. It supplies the table's authority, content URI and matcher to
 * BaseProvider.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class SubscribeProvider extends BaseProvider {
    /**
     * These are the values stored in Columns.sType.
     */
    public static final int STYPE_SCRIBE = 200;//已订阅
    public static final int STYPE_TOP = 100;//已置顶
    public static final String TABLE_PATH = "subscribe";
    public static final String AUTHORITY = DBAuthorities.SubscribeProvider_Authorities;
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY),
            TABLE_PATH);

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static class Columns implements BaseColumns {
        public static final String cid = "cid";
        public static final String sType = "sType";//200:已订阅,100:已置顶,无：取消订阅/取消置顶
        public static final String sTime = "sTime";
        public static final String topTime = "topTime";
    }

    static {
        // Code 1 is the whole table and code 2 is one row by numeric id.
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
    }

    public static void createTable(SQLiteDatabase db) {
        // Under UNIQUE ON CONFLICT IGNORE, inserting a cid that is already present is silently
        // skipped and the old row keeps its sType, so state changes need update, not insert.
        // topTime is NOT NULL with default 0: an insert that omits it stores 0, while an explicit
        // null violates the constraint. Without IF NOT EXISTS, this throws if subscribe already
        // exists.
        db.execSQL("CREATE TABLE " + SubscribeProvider.TABLE_PATH + "("
                + Columns._ID + " integer primary key autoincrement, "
                + Columns.cid + " integer text  UNIQUE ON CONFLICT IGNORE , "
                + Columns.sType + " integer, "
                + Columns.sTime + " integer, "
                + Columns.topTime + " integer NOT NULL default 0);");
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
