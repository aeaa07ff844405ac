/*
 * Read-only pairing of videos with their playback history, with no table of its own. getTablePath
 * returns an inner join of video and history instead of a table name, so SQL built from it reads
 * both tables at once. Only videos with at least one history row appear.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.net.Uri;

import com.telnovel.game.util.DBAuthorities;

/**
 * 播放历史联合视频+历史查询
 * 
 */
public class HistoryVideoProvider extends BaseProvider {
    /**
     * This expands to "video inner join history on (video.vid = history.video_id)". A video with
     * two history rows appears twice. Both tables have _id, so qualify it, for example
     * history._id.
     */
    public static final String TABLE_PATH = VideoProvider.TABLE_PATH + " inner join "
            + HistoryProvider.TABLE_PATH + " on (" + VideoProvider.TABLE_PATH +
            "." + VideoProvider.Columns.vid + " = " + HistoryProvider.TABLE_PATH + "." + HistoryProvider.Columns.video_id + ")";
    public static final String AUTHORITY = DBAuthorities.HistoryVideoProvider_Authorities;
    /**
     * The URI path is the literal "historyvideo", not TABLE_PATH, so the matcher below registers
     * that literal.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY),
            "historyvideo");

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURLMatcher.addURI(AUTHORITY, "historyvideo", 1);
        sURLMatcher.addURI(AUTHORITY, "historyvideo" + "/#", 2);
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
