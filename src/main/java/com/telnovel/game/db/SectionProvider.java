/*
 * Defines the section table, where each row holds a remote id, a title, an icon, several flag
 * columns and two time columns. It exposes the table's authority, content URI and matcher to
 * BaseProvider, and createTable builds the schema once.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class SectionProvider extends BaseProvider {
    public static final String TABLE_PATH = "section";
    public static final String AUTHORITY = DBAuthorities.SectionProvider_Authorities;
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY),
            TABLE_PATH);

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static class Columns implements BaseColumns {
        /**
         * The field named id maps to the column "vid", not to _id. The table holds both: _id is
         * the local autoincrement key and vid is a plain integer.
         */
        public static final String id = "vid";
        public static final String title = "title";
        public static final String icon = "icon";
        /**
         * SQLite has no boolean column type, so these flag columns are declared integer and
         * compared as numbers in queries.
         */
        public static final String isEnable = "isEnable";
        public static final String isNew = "isNew";
        public static final String isRecommended = "isRecommended";
        public static final String isChoosed = "isChoosed";
        public static final String isFixed = "isFixed";
        public static final String isDefaultSection = "isDefaultSection";
        /**
         * Both time columns are integer, so ordering by lastUpdateTime or subscripeTime is
         * numeric.
         */
        public static final String lastUpdateTime = "lastUpdateTime";
        public static final String subscripeTime = "subscripeTime";
    }

    static {
        // Code 1 is the whole section table and code 2 is one row by numeric id.
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
        sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
    }

    public static void createTable(SQLiteDatabase db) {
        // This throws if section already exists. vid carries no UNIQUE constraint, so inserting
        // the same section twice leaves two rows.
        db.execSQL("CREATE TABLE " + SectionProvider.TABLE_PATH + "("
                + Columns._ID + " integer primary key autoincrement, "
                + Columns.id + " integer, "
                + Columns.title + " text, "
                + Columns.icon + " text, "
                + Columns.isEnable + " integer, "
                + Columns.isNew + " integer, "
                + Columns.isRecommended + " integer, "
                + Columns.isChoosed + " integer, "
                + Columns.isFixed + " integer, "
                + Columns.isDefaultSection + " integer, "
                + Columns.lastUpdateTime + " integer, "
                + Columns.subscripeTime + " integer);");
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
