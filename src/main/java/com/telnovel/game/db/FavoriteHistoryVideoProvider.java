/*
 * A read view joining favorites with their video rows and any matching history rows, served
 * through BaseProvider under its own authority.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.net.Uri;

import com.telnovel.game.util.DBAuthorities;

public class FavoriteHistoryVideoProvider extends BaseProvider {

	public static final String AUTHORITY = DBAuthorities.FavoriteHistoryVideoProvider_Authorities;

	/**
	 * This is a SQL join expression rather than a table name, so anything built from getTablePath
	 * works on the joined rows. Because both joins are left joins, a favorite with no video or
	 * history row still appears, with nulls in those columns.
	 */
	public static final String TABLE_PATH = "favorite left join video on favorite.video_id = video.vid"
			+ " left join history on video.vid = history.video_id";
	/**
	 * The URI uses the fixed segment favoritehistoryvideo because the join text can't serve as a
	 * path segment.
	 */
	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), "favoritehistoryvideo");

	private static final UriMatcher sURLMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// 用于添加一个URI
		sURLMatcher.addURI(AUTHORITY, "favoritehistoryvideo", 1);
		// 只能接受是一个数字的URI
		sURLMatcher.addURI(AUTHORITY, "favoritehistoryvideo/#", 2);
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
