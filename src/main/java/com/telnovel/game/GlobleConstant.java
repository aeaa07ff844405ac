/*
 * Constants shared by the network, database and push code. Every URL hangs off BaseURL, the CMS
 * address kept in MainConfig. Templates keep the placeholders their callers fill in: "{name}"
 * parts are replaced with String.replace, "{0}", "{1}"... parts go through
 * RequestBuilder.getRealRequestUrl (MessageFormat), and URL_PUSH_DETAIL / URL_SEARCH_NEWS_DETAIL
 * take the server's own uri ("/ops/news/", "/cont/strategy/video/"...) after "/rest".
 */
package com.telnovel.game;

import com.telnovel.game.util.MainConfig;

/**
 * Holds no state: every member is a static final constant.
 */
public class GlobleConstant {

	/** 服务器地址 */
	public static final String BaseURL = MainConfig.CMS_URL;

	/** 攻略库的数据库文件名 */
	public static final String DB_NAME = "strategy_lib.db";
	/** 当前库的版本号 */
	public static final String LIBVERSION = MainConfig.LIBVERSION;
	/** 本地未保存库版本号时使用的默认版本号（点分整数） */
	public static final String DEFAULTVALUELIBVERSION = "1.0.0";
	/** 分页请求每页条数 */
	public static final int SIZEVALUE = 20;

	// 搜索
	public static final String URL_HOTWORD = BaseURL + "/rest/sp/hotWord/{category}";
	/**
	 * These four plain search endpoints carry no placeholders, unlike the keyword templates under
	 * URL_STRATEGY_SEARCH_*.
	 */
	public static final String URL_SEARCH_VIDEO = BaseURL + "/rest/search/video";
	public static final String URL_SEARCH_NEWS = BaseURL + "/rest/search/news";
	public static final String URL_SEARCH_STRATEGY = BaseURL + "/rest/search/strategy";
	public static final String URL_SEARCH_PIC = BaseURL + "/rest/search/pic";
	/**
	 * For example, replacing "{videoId}" with "42" gives BaseURL +
	 * "/rest/search/video/42/moreLike".
	 */
	public static final String URL_SEARCH_VIDEO_MORELIKE = BaseURL + "/rest/search/video/{videoId}/moreLike";
	/**
	 * "{search}" is swapped for a server uri. For example, "/cont/strategy/news/7" gives BaseURL +
	 * "/rest/cont/strategy/news/7".
	 */
	public static final String URL_SEARCH_NEWS_DETAIL = BaseURL + "/rest{search}";

	// 推送详情：后接服务器给出的 uri 和内容 id
	public static final String URL_PUSH_DETAIL = BaseURL + "/rest";

	// 攻略
	public static final String URL_STRATEGY_LIST = BaseURL + "/rest/cont/strategy/list";
	public static final String URL_STRATEGY_SUB = BaseURL + "/rest/cont/strategy/sub";
	public static final String URL_STRATEGY_BUBBLE = BaseURL + "/rest/cont/strategy/bubble";
	public static final String URL_STRATEGY_UPDATE = BaseURL + "/rest/cont/strategy/update";
	public static final String URL_STRATEGY_CHANNELTOSTRATEGY = BaseURL + "/rest/cont/strategy/columnToStrategy";
	/**
	 * MessageFormat templates: {0} takes the first argument and {1} the second. Passing ids as
	 * strings matters, because MessageFormat formats an Integer 1234 as "1,234".
	 */
	public static final String URL_STRATEGY_MENU = BaseURL + "/rest/cont/strategy/{0}/menu";
	public static final String URL_STRATEGY_SECOND_MENU = BaseURL + "/rest/cont/strategy/{0}/menu/{1}";
	/**
	 * For example, arguments "lol" and "3" give BaseURL + "/rest/cont/strategy/lol/menu/3/video".
	 */
	public static final String URL_STRATEGY_VIDEO_LIST = BaseURL + "/rest/cont/strategy/{0}/menu/{1}/video";
	public static final String URL_STRATEGY_VIDEO_DETAIL = BaseURL + "/rest/cont/strategy/video/{0}";
	public static final String URL_STRATEGY_NEWS_DETAIL = BaseURL + "/rest/cont/strategy/news/{0}";
	public static final String URL_STRATEGY_NEWS_LIST = BaseURL + "/rest/cont/strategy/{0}/menu/{1}/news";
	public static final String URL_STRATEGY_VIDEO_LIVELIST = BaseURL + "/rest/cont/strategy/live/{0}";
	public static final String URL_STRATEGY_INFO = BaseURL + "/rest/cont/strategy/{0}/info";
	public static final String URL_STRATEGY_IMAGE_GROUP = BaseURL + "/rest/cont/strategy/{0}/menu/{1}/pic";
	/**
	 * The query string is part of the pattern, and MessageFormat does not URL-encode arguments, so
	 * the keyword goes in exactly as passed.
	 */
	public static final String URL_STRATEGY_IMAGE_GROUP_BYKEYWORDS = BaseURL
			+ "/rest/search/pic?keyword={0}&page={1}&size={2}&gamecode={3}";
	public static final String URL_STRATEGY_IMAGES = BaseURL + "/rest/cont/strategy/pic/{0}";
	public static final String URL_STRATEGY_SEARCH_VIDEO = BaseURL
			+ "/rest/search/video?keyword={0}&page={1}&size={2}&gamecode={3}";
	public static final String URL_STRATEGY_SEARCH_NEWS = BaseURL
			+ "/rest/search/news?keyword={0}&page={1}&size={2}&gamecode={3}";

	// 版本、反馈、应用
	public static final String URL_APP_VERSION_INFO = BaseURL + "/rest/sp/appVersion";
	public static final String URL_FEEDBACK_CREATE = BaseURL + "/rest/sp/feedback";
	/**
	 * "{id}" is the feedback entry whose replies are fetched.
	 */
	public static final String URL_FEEDBACK_REPLY = BaseURL + "/rest/sp/feedback/{id}/reply";
	public static final String URL_FEEDBACK_LIST = BaseURL + "/rest/sp/feedback/list";
	public static final String URL_APP_COLLECT = BaseURL + "/rest/user/installation";
	/**
	 * Recommended apps come from the ops column tree, like the news lists below.
	 */
	public static final String URL_APP = BaseURL + "/rest/ops/column/appRec";

	// 热门游戏
	public static final String URL_POPGAME_CATEGORYLIST = BaseURL + "/rest/cont/popgame/category";
	/**
	 * "{topCateId}" is a category id from URL_POPGAME_CATEGORYLIST.
	 */
	public static final String URL_POPGAME_GAMELIST = BaseURL + "/rest/cont/popgame/category/{topCateId}/game";
	public static final String URL_POPGAME_GAMEINFO = BaseURL + "/rest/cont/popgame/game/{gameCode}";
	public static final String URL_POPGAME_VIDEOINFO = BaseURL + "/rest/cont/popgame/video/{videoId}";
	public static final String URL_POPGAME_NEWSLIST = BaseURL + "/rest/cont/popgame/{gameCode}/news";
	public static final String URL_POPGAME_VIDEOLIST = BaseURL + "/rest/cont/popgame/{gameCode}/video";
	public static final String URL_POPGAME_NEWSINFO = BaseURL + "/rest/cont/popgame/news/{newsId}";

	// 资讯、视频、直播、图片
	public static final String URL_NEWS_LIST = BaseURL + "/rest/ops/column/{id}/news";
	/**
	 * Same path as URL_PUSH_DETAIL followed by a "/ops/news/" uri and an id.
	 */
	public static final String URL_NEWS_DETAIL = BaseURL + "/rest/ops/news/{id}";
	public static final String URL_VIDEO_LIVE_LIST = BaseURL + "/rest/ops/live/{id}/list";
	public static final String URL_TIMETABLE = BaseURL + "/rest/ops/live/timetable";
	public static final String URL_CHANNEL_VIDEO_LIST = BaseURL + "/rest/ops/column/{channelId}/video";
	public static final String URL_CHANNEL_VIDEO_INFO = BaseURL + "/rest/ops/video/{videoId}";
	/**
	 * "{pics}" is filled by String.replace like the other brace names.
	 */
	public static final String URL_PICS_LIST = BaseURL + "/rest/cont/pics/{pics}";

	// 广告
	public static final String URL_AD_LIST = BaseURL + "/rest/ad/list";
	public static final String URL_AD_DB = BaseURL + "/rest/ad/strategy";

	// 统计与推送
	public static final String URL_DATA_COLLECTION = BaseURL + "/rest/collection/collectLogInfo";
	/**
	 * Binds the push token to a user id.
	 */
	public static final String URL_XINGE_BINDUSERID = BaseURL + "/rest/sp/userToken/bindUserId";
}
