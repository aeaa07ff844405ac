/*
 * Authorities of the app's content providers; each equals the android:authorities the manifest
 * declares for that provider.
 */
package com.telnovel.game.util;

public class DBAuthorities {

	public static final String BubbleProvider_Authorities = "com.telnovel.game.BubbleProvider";
	public static final String CacheProvider_Authorities = "com.telnovel.game.CacheProvider";
	public static final String ChannelProvider_Authorities = "com.telnovel.game.ChannelProvider";
	public static final String ChannelVideoProvider_Authorities = "com.telnovel.game.ChannelVideoProvider";
	public static final String CommentProvider_Authorities = "com.telnovel.game.CommentProvider";
	public static final String DownloadProvider_Authorities = "com.telnovel.game.DownloadProvider";
	public static final String FavoriteHistoryVideoProvider_Authorities = "com.telnovel.game.FavoriteHistoryVideoProvider";
	public static final String FavoriteProvider_Authorities = "com.telnovel.game.FavoriteProvider";
	public static final String FavoriteVideoProvider_Authorities = "com.telnovel.game.FavoriteVideoProvider";
	public static final String FeedbackProvider_Authorities = "com.telnovel.game.FeedbackProvider";
	public static final String HistoryProvider_Authorities = "com.telnovel.game.HistoryProvider";
	public static final String HistoryVideoProvider_Authorities = "com.telnovel.game.HistoryVideoProvider";
	public static final String HotWordProvider_Authorities = "com.telnovel.game.HotWordProvider";
	public static final String SectionProvider_Authorities = "com.telnovel.game.SectionProvider";
	public static final String StrategyProvider_Authorities = "com.telnovel.game.StrategyProvider";
	public static final String SubDownloadProvider_Authorities = "com.telnovel.game.SubDownloadProvider";
	public static final String SubscribeChannelProvider_Authorities = "com.telnovel.game.SubscribeChannelProvider";
	public static final String SubscribeProvider_Authorities = "com.telnovel.game.SubscribeProvider";
	public static final String VideoProvider_Authorities = "com.telnovel.game.VideoProvider";
}
