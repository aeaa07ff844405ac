/*
 * A read view of favorited videos, built as an inner join of video with favorite on the video id
 * and served through BaseProvider.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.net.Uri;

import com.telnovel.game.util.DBAuthorities;

public class FavoriteVideoProvider extends BaseProvider {

	public static final String AUTHORITY = DBAuthorities.FavoriteVideoProvider_Authorities;

	/**
	 * Because this is an inner join, only videos with a favorite row appear, and a video favorited
	 * twice appears twice.
	 */
	public static final String TABLE_PATH = "video inner join favorite on (video.vid = favorite.video_id)";
	/**
	 * The URI and matcher use the fixed segment favoritevideo, since the join text can't be a path
	 * segment.
	 */
	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), "favoritevideo");

	private static final UriMatcher sURLMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// 用于添加一个URI
		sURLMatcher.addURI(AUTHORITY, "favoritevideo", 1);
		// 只能接受是一个数字的URI
		sURLMatcher.addURI(AUTHORITY, "favoritevideo/#", 2);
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
