/*
 * Read-only join of channel with subscribe on cid, with no table of its own. getTablePath returns
 * the join text, so SQL built from it returns only channels that have a subscribe row.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.net.Uri;

import com.telnovel.game.util.DBAuthorities;

/**
 * 订阅频道关联查询
 * 
 */
public class SubscribeChannelProvider extends BaseProvider {
    /**
     * "channel" and "cid" are literal strings, so renaming them elsewhere will not update this
     * join. subscribe.cid is UNIQUE, so each channel row joins at most once.
     */
    public static final String TABLE_PATH = "channel" + " inner join "
            + SubscribeProvider.TABLE_PATH + " on (" + "channel" +
            "." + "cid" + " = " + SubscribeProvider.TABLE_PATH + "." + SubscribeProvider.Columns.cid + ")";
    public static final String AUTHORITY = DBAuthorities.SubscribeChannelProvider_Authorities;
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY),
            "subscribechannel");

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The path is the literal "subscribechannel", not TABLE_PATH, because TABLE_PATH holds the
        // join text.
        sURLMatcher.addURI(AUTHORITY, "subscribechannel", 1);
        sURLMatcher.addURI(AUTHORITY, "subscribechannel" + "/#", 2);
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
