/*
 * Stores words in the hotword table, each with an integer sortValue. It supplies the table's
 * authority, content URI and matcher to BaseProvider.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class HotWordProvider extends BaseProvider {
    public static final String TABLE_PATH = "hotword";
    public static final String AUTHORITY = DBAuthorities.HotWordProvider_Authorities;
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY),
            TABLE_PATH);

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static class Columns implements BaseColumns {
        public static final String hotWord = "hotWord";
        /**
         * This is an integer column, so ORDER BY sortValue sorts numerically, with 10 after 9.
         */
        public static final String sortValue = "sortValue";
    }

    static {
        // Code 1 is the whole table and code 2 is one row given by a trailing numeric id.
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
    }

    public static void createTable(SQLiteDatabase db) {
        // This throws if hotword already exists. hotWord has no UNIQUE constraint, so the same
        // word can be stored in several rows.
        db.execSQL("CREATE TABLE " + HotWordProvider.TABLE_PATH + "("
                + Columns._ID + " integer primary key autoincrement, "
                + Columns.hotWord + " text, "
                + Columns.sortValue + " integer);");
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
