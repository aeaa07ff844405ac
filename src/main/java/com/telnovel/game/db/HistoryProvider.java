/*
 * Defines the history table, whose rows carry a video_id with an integer playedPosition and
 * playedTime, and supplies its authority, URI and matcher to BaseProvider. HistoryVideoProvider
 * joins this table to video on video_id.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.telnovel.game.util.DBAuthorities;

public class HistoryProvider extends BaseProvider {
	public static final String TABLE_PATH = "history";
	public static final String AUTHORITY = DBAuthorities.HistoryProvider_Authorities;
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY),
	            TABLE_PATH);
	
	 private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	 	
	 static {
	        // Code 1 is the bare table path and code 2 is the table path plus a numeric id, the
	        // same scheme the other providers use.
	        sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
	        sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	    }
	
    public static class Columns implements BaseColumns {
    	/**
    	 * This is the join key. HistoryVideoProvider compares it with video.vid, so it must hold a
    	 * video's vid, not the video row's _id.
    	 */
    	public static final String video_id = "video_id";
    	public static final String playedPosition = "playedPosition";
    	public static final String playedTime = "playedTime";
    }
    
    public static void createTable(SQLiteDatabase db){
    	// There is no IF NOT EXISTS, so this throws when history already exists.
    	db.execSQL("CREATE TABLE " + HistoryProvider.TABLE_PATH + "("
                + Columns._ID + " integer primary key autoincrement, "
                + Columns.video_id + " integer, "
                + Columns.playedPosition + " integer, "
                + Columns.playedTime + " integer);");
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
