/*
 * Shows one news article in a WebView and handles its favourite toggle, comments and in-page
 * links. The article id, request type and source URI come from the launching intent, or from push
 * extras that override them. The detail JSON is fetched through RequestManager, parsed into
 * detailNews, and its HTML is rewritten: fixed image sizes and image tags become placeholders, and
 * download links, ads and a subscription block are added before the result goes into an asset
 * template. Once the article renders, the comment topic is fetched from newsId, newsClass and
 * newsChannel, and up to five comments are pushed into the page through a JavaScript call. The
 * page calls back into this activity through the "Comment" JavaScript interface, and taps on links
 * are routed to the video player, the picture gallery or the system.
 */
package com.telnovel.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.Comment;
import com.telnovel.game.bean.DetailNews;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.NewsChannelParser;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.CYAgentUtil;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.L;
import com.telnovel.game.util.MathTool;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.StringUtils;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends ScrollBaseActivity {
	/**
	 * Intent extra keys read in initComponent. The stored string of CHANNEL_ID differs in case
	 * from its constant name, so callers must use the constant rather than the literal.
	 */
	public static final String NEWS_TYPE = "NEWS_TYPE";
	public static final String CHANNEL_TITLE = "CHANNEL_TITLE";
	public static final String CHANNEL_ID = "CHANNEL_id";
	public static final String TAG_ID = "TAG_ID";
	public static final String PAERNT_TITLE = "PAERNT_TITLE";
	/**
	 * Filled from the parsed article and joined with newsId to form the comment topic id. Both
	 * stay null until a load succeeds, and onResume skips the comment reload while they are empty.
	 */
	private String newsClass = null;
	private String newsChannel = null;
	private String channelTitle;
	private TextView ivBack;
	private String channelId;
	private DetailNews detailNews;
	private TextView rightIv;
	private ImageView iv_fav;
	public static final String NEWS_THUMBNAIL = "NEWS_THUMBNAIL";
	public static final String NEWS_IDS = "NEWS_IDS";
	public static final String NEWS_URI = "NEWS_URI";
	public static final String NEWS_NTS = "NEWS_NTS";
	private String newsId;
	private String newsThumbnail;
	static final String PIC_WIRELESS_17173_COM = "http:/";
	private View newsCommentView;
	private WebView wvWebView;
	private TextView tvOpenKeyboard;
	/**
	 * Stays true until showNews finishes. While it is true, both comment buttons ignore taps.
	 */
	private boolean isNewsLoading = true;
	private NormalEmptyView vEmptyView;
	/**
	 * Image links taken from the rewritten article, in page order. The gallery uses this list for
	 * swiping and the start index.
	 */
	private ArrayList<String> pictureUrlList = null;
	/**
	 * Maps a link's href to the attribute text before href, for links that carry "id=". videoPlay
	 * reads it to get the video quality extra.
	 */
	private HashMap<String, String> hashmap = new HashMap<String, String>();
	private String newsType;
	private boolean isRequesting = false;
	private int tagId;
	private String parentTitle;
	/**
	 * Last comment count shown, capped at 99. A failed topic load writes "0" only if no count has
	 * arrived yet.
	 */
	private int total = 0;
	/**
	 * Selects the detail endpoint and the share path in getDetailNews. The value 5 marks an
	 * article opened from a push notification, and back handling changes for it.
	 */
	private int requestType;
	private String newsUri;
	private String newsShareUri;
	private static final String TAG = "NewsDetailActivity";
	private String newsTitle = "";
	private String newsUrl = "";
	private String newsLead = "";
	private String newsPic = "";
	private String apkUrl;
	/**
	 * Cached picture width for the page script, with -1 meaning not yet computed. showNews
	 * computes its own local value and never sets this field.
	 */
	private Integer width = -1;
	/**
	 * Topic id from the comment topic response, sent along with each new comment. It is -1 until a
	 * topic response has been parsed.
	 */
	private int mTopicId = -1;
	private String commentContent;
	/**
	 * Set to false while a posted comment is in flight, so the onResume that follows
	 * CommentActivity's result does not reload the comments early. It is set back to true when the
	 * post succeeds.
	 */
	private boolean isLoadComment = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initComponent must run first: it finds the views the listeners attach to and sets the
		// newsId that the first load uses.
		setContentView(R.layout.activity_detail_news);
		initComponent();
		initListener();
		getNewsDataByNewsId(0L, newsId);
	}

	private void initComponent() {
		// Defaults to 2. It is combined with parentTitle in analytics labels, for example
		// "2级表内点击/<parentTitle>".
		tagId = getIntent().getIntExtra(TAG_ID, 2);
		parentTitle = getIntent().getStringExtra(PAERNT_TITLE);
		L.d(TAG, "FragmentParentNewsDetail initComponent ");
		ivBack = (TextView) findViewById(R.id.leftIv);
		TextView titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText(getString(R.string.news_channel_title));
		newsCommentView = findViewById(R.id.ll_title_right);
		newsCommentView.setBackgroundResource(R.drawable.comment_btn_bg_selector);//设置title上面发帖子的按钮背景
		rightIv = (TextView) findViewById(R.id.rightIv);
		wvWebView = (WebView) findViewById(R.id.wvWebView);
		tvOpenKeyboard = (TextView) findViewById(R.id.tvOpenKeyboard);
		vEmptyView = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
		Intent intent = getIntent();
		newsType = intent.getStringExtra(NEWS_TYPE);
		channelTitle = intent.getStringExtra(CHANNEL_TITLE);
		channelId = intent.getStringExtra(CHANNEL_ID);
		newsId = intent.getStringExtra(NEWS_IDS);
		requestType = intent.getIntExtra("fgmt_arg_type", 0);
		newsUri = intent.getStringExtra(NEWS_URI);

		// When both push extras are present, they replace the id and URI and force requestType 5.
		// That routes the request to the URI-based endpoint.
		String XGpushId = intent.getStringExtra("i");
		String XGpushUrl = intent.getStringExtra("s");
		if (XGpushId != null && XGpushUrl != null) {
			newsId = XGpushId;
			// 5: 信鸽推送打开
			requestType = 5;
			newsUri = XGpushUrl;
		}

		newsThumbnail = intent.getStringExtra(NEWS_THUMBNAIL);
		// The literal "empty" is a marker for no thumbnail and is normalised to an empty string.
		if ("empty".equalsIgnoreCase(newsThumbnail)) {
			newsThumbnail = "";
		}

		// A missing or non-numeric id closes the screen. finish() only schedules closing, so the
		// setup below and the first load call still run.
		if (newsId != null) {
			if (!MathTool.isNumeric(newsId)) {
				L.d(TAG, "FragmentParentNewsDetail initComponent finish");
				finish();
			}
		} else {
			finish();
		}

		initWebView(wvWebView);
		iv_fav = (ImageView) findViewById(R.id.iv_videoplay_bottom_fav);
		// Taps are ignored until an article is parsed. Each tap re-reads the favourite state from
		// the database. Strategy articles (newsType "2") are stored with type 3 and all others
		// with type 2, and analytics are logged only when parentTitle is set.
		iv_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detailNews == null) {
					return;
				}
				if (isFav()) {
					if (detailNews != null) {
						if (!TextUtils.isEmpty(newsType) && newsType.equals("2")) {
							if (!TextUtils.isEmpty(parentTitle)) {
								StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/%s", tagId, parentTitle), "攻略列表", "取消收藏",
										"取消收藏-" + detailNews.getTitle());
							}
						} else {
							if (!TextUtils.isEmpty(parentTitle)) {
								StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/%s", tagId, parentTitle), "新闻列表", "取消收藏",
										"取消收藏-" + detailNews.getTitle());
							}
						}
					}

					// Removal is keyed by the article id, which is the same value isFav queries
					// on.
					DBUtil.rmFavoriteNews(getContentResolver(), detailNews.getId());
					UIHelper.toast(NewsDetailActivity.this, R.string.toast_rm_fav);
					iv_fav.setImageResource(R.drawable.btn_fav);
				} else {
					if (detailNews != null) {
						if (!TextUtils.isEmpty(newsType) && newsType.equals("2")) {
							if (!TextUtils.isEmpty(parentTitle)) {
								StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/%s", tagId, parentTitle), "攻略列表", "收藏",
										"收藏-" + detailNews.getTitle());
							}

							DBUtil.addFavoriteNews(getContentResolver(), detailNews, null, 3);
						} else {
							if (!TextUtils.isEmpty(parentTitle)) {
								StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/%s", tagId, parentTitle), "新闻列表", "收藏",
										"收藏-" + detailNews.getTitle());
							}

							DBUtil.addFavoriteNews(getContentResolver(), detailNews, null, 2);
						}
					}

					CYAgentUtil.onEvent(NewsDetailActivity.this, "新闻相关点击-新闻收藏", "具体标题", detailNews.getTitle());

					UIHelper.toast(NewsDetailActivity.this, R.string.toast_add_fav);
					iv_fav.setImageResource(R.drawable.btn_favd);
				}

			}
		});
	}

	/**
	 * Any FavoriteProvider row whose video_id equals the article id counts as a favourite. The
	 * cursor is closed whether or not it has rows, and detailNews must already be non-null.
	 */
	private boolean isFav() {
		boolean isDbFav = false;
		String selection = "video_id = " + detailNews.getId();
		Cursor cursor = getContentResolver().query(FavoriteProvider.CONTENT_URI, null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			isDbFav = true;
		}

		if (cursor != null) {
			cursor.close();
		}

		return isDbFav;
	}

	@Override
	public void onBackPressed() {
		// 从信鸽推送打开时的返回处理
		if (requestType == 5) {
			PhoneUtils.goBackOperate(this);
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

	}

	/** 从SharedPreference中读取系统属性开关 */
	private String readSPData() {
		// Returns "" when nothing is stored, and checkURLIsShow treats that as "do not show
		// download links".
		String readSharedPreference = SharedPreferenceManager.read(this, "com_zenlanor_system_property_switch",
				"system_property", "");
		return readSharedPreference;
	}


	private void initListener() {
		// Tapping the empty or error view retries the load with the same id.
		vEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.d(TAG, "  vEmptyView onClick 加载数据了啊！！！	");
				getNewsDataByNewsId(0L, newsId);
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Opening the comment list needs a network connection and a rendered article. It passes
		// "<newsClass>_<newsChannel>" and the article id.
		newsCommentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.d(TAG, "newsCommentView onclick");

				if (!CheckNetWorkStatus.isNetworkAvailable(getApplicationContext())) {
					UIHelper.toast(getApplicationContext(), R.string.no_net);
					return;
				}
				if (!isNewsLoading) {
					if (!TextUtils.isEmpty(newsType) && newsType.equals("2")) {
						if (!TextUtils.isEmpty(parentTitle)) {
							StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/%s", tagId, parentTitle), "攻略新闻-评论",
									"攻略新闻-评论的点击次数", "攻略新闻-评论");
						}
					} else {
						if (!TextUtils.isEmpty(parentTitle)) {
							StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/%s", tagId, parentTitle), "基本新闻-评论",
									"基本新闻-评论的点击次数", "基本新闻-评论");
						}
					}
					Intent i = new Intent(getApplicationContext(), CommentListActivity.class);
					Bundle run = new Bundle();
					run.putString("CHANNEL_ID", newsClass +"_" + newsChannel);
					run.putString("NEWS_IDS", newsId);
					i.putExtras(run);
					startActivity(i);

				}
			}
		});

		// Uses the same gating as the comment list. The text the user writes comes back through
		// onActivityResult.
		tvOpenKeyboard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CheckNetWorkStatus.isNetworkAvailable(getApplicationContext())) {
					UIHelper.toast(getApplicationContext(), R.string.no_net);
					return;
				}
				if (!isNewsLoading) {
					startWriteCommentActivity("", null);
				}
			}
		});
	}

	private void getNewsDataByNewsId(long NewsNts, String newsId) {
		// A null id shows empty view type 2, the same type a network failure uses, and sends no
		// request.
		if (newsId != null) {
			getDetailNews(NewsNts, newsId);
		} else {
			vEmptyView.setVisibility(View.VISIBLE);
			vEmptyView.setEmptyType(2);
		}
	}

	private void getDetailNews(long NewsNts, String newsId) {
		L.d(TAG, "getDetailNews newsid = " + newsId);

		// The empty view is switched to type 1 before the request is sent.
		vEmptyView.setEmptyType(1);
		RequestManager dm = RequestManager.getInstance(getApplicationContext());
		RequestManager.Request request = RequestBuilder.getNewsDetailRequest(newsId, NewsNts, channelId);
		// Request types 0 and 1 use the plain news endpoint, 3 the game news endpoint and 2 the
		// strategy endpoint with the app id. Types 4, 5 and 6 use the URI endpoint only when
		// newsUri is set, and otherwise keep the default request built above. Any other value
		// keeps the default request and leaves newsShareUri unchanged.
		if (requestType == 0 || requestType == 1) {
			request = RequestBuilder.getNewsDetailRequest(newsId, NewsNts, channelId);
			newsShareUri = "/ops/news/";
		} else if (requestType == 3) {
			request = RequestBuilder.getGameNewsDetailRequest(newsId, NewsNts);
			newsShareUri = "/cont/popgame/news/";
		} else if (requestType == 2) {
			request = RequestBuilder.getStrategyNewsDetailRequest(newsId, NewsNts + "", getString(R.string.app_id));
			newsShareUri = "/cont/strategy/news/";
		} else if (requestType == 4 || requestType == 5 || requestType == 6) {
			if (newsUri != null) {
				request = RequestBuilder.getSearchNewsDetailRequest(newsUri, newsId, NewsNts);
			}
			newsShareUri = newsUri;
		}

		// Cached data and network data both go through onSuccGetDetail, so the page can render
		// twice: once from cache, then fresh. The error view appears on failure only if nothing
		// with content has been parsed yet.
		dm.requestData(request, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int requestId, String result) {
				L.d(TAG, "getDetailNews onSuccess ");
				onSuccGetDetail(result, this);
			}

			@Override
			public void onFailure(Throwable error, String result) {
				L.d(TAG, "getDetailNews onFailure err = " + result + " error = " + error);
				if (detailNews == null || TextUtils.isEmpty(detailNews.getContentNews())) {
					vEmptyView.setVisibility(View.VISIBLE);
					vEmptyView.setEmptyType(2);
				}
			}

			@Override
			public void onCacheLoaded(String cacheData) {
				L.d(TAG, "getDetailNews onCacheLoaded ");
				onSuccGetDetail(cacheData, this);
			}
		}, RequestManager.CACHE_TYPE_IGNORE_TIME);
	}

	private void onSuccGetDetail(String jsonStr, RequestManager.DataLoadListener listener) {
		// detailNews is replaced by whatever this parse returns, even null. The content check
		// below decides between rendering the article and showing empty view type 3.
		detailNews = NewsChannelParser.newInstance().parserToNewsDetailResult(jsonStr);
		if (detailNews != null && !TextUtils.isEmpty(detailNews.getContentNews())) {
			// Ads are attached to detailNews here, before showNews reads getTopAd and
			// getBottomAdList.
			AdvertisingManager.fillAdsInNewsDetailPage(NewsDetailActivity.this, detailNews, jsonStr);

			// These must be set before loadComments, because they form part of the comment topic
			// id.
			newsClass = detailNews.getNewsClass();
			newsChannel = detailNews.getNewsChannel();
			
			newsCommentView.setVisibility(View.VISIBLE);
			showNews(detailNews);
			if (isFav()) {
				iv_fav.setImageResource(R.drawable.btn_favd);
			} else {
				iv_fav.setImageResource(R.drawable.btn_fav);
			}
			loadComments(newsId, newsClass, newsChannel);
		} else {
			vEmptyView.setVisibility(View.VISIBLE);
			vEmptyView.setEmptyType(3);
		}
	}

	private void showNews(DetailNews detailNews) {
		vEmptyView.setVisibility(View.GONE);

		String content = detailNews.getContentNews();

		// 增加对图片大小的修改
		Integer width = ToolUtil.getNeighbourWidth((ToolUtil.getAppWidth(getApplicationContext()) - 20)
				/ ToolUtil.getDensity(getApplicationContext()), false);
		Log.d("NewsDetailActivitydev 宽度：", "width:" + width);

		// Removes fixed image sizes so the page can scale images. The first pattern handles only
		// the form with a space after "width="; the second removes every remaining width="digits"
		// attribute.
		content = content.replaceAll("width= \"[0-9,]+\" height=\"[0-9,]+\"", "");

		content = content.replaceAll("width=\"[0-9,]+\"", "");

		content = content.replaceAll(".m3u8\"><[iI][mM][gG](?:[^>]+)[sS][rR][cC]=[\\\"']?http://([^>]+)(\\.[^>]+)\\s*[\\\"'] /", ".m3u8\"><span class=\"imgholder\" data-type=\"video\"><img thumb=\"http://$1$2\" /></span");
		content = content.replaceAll("<[iI][mM][gG](?:[^>]+)[sS][rR][cC]=[\\\"']?http://([^>]+)(\\.[^>]+)\\s*[\\\"']",
				"<span class=\"imgholder\"><img data-src=\"http://$1$2\" alt=\"\" /></span");

		// Turns the thumb attribute left by the video rule into data-src, while keeping the
		// surrounding video span.
		content = content.replaceAll("<[iI][mM][gG](?:[^>]+)[tT][hH][uU][mM][bB]=[\\\"']?http://([^>]+)(\\.[^>]+)\\s*[\\\"']","<img data-src=\"http://$1$2\" alt=\"\" ");

		L.d(TAG, "dev id:" + newsId + "Title:" + detailNews.getTitle());

		// Runs on the rewritten content, so the gallery list comes from <a href> links, not from
		// img tags.
		initPictureUrlList(content);

		String html = ToolUtil.getAssertFileString("news_detail.html");
		// Without the asset template nothing can be shown, so the screen shows a toast and closes.
		if (html == null) {
			UIHelper.toast(getApplicationContext(), "读取本地文件出错");
			finish();
			return;
		}
		String author = detailNews.getCreateUser();
		if (author != null && !author.equals("")) {
			html = html.replaceAll("\\{author\\}", "文:"+author);
		} else {
			html = html.replaceAll("\\{author\\}", "");

		}

		if (detailNews.getTitle() != null) {
			// Fills every {news_title} placeholder in the template.
			while (html.contains("{news_title}")) {
				html = html.replace("{news_title}", detailNews.getTitle());
			}
		}
		// Dates that parse as a long are formatted. If parsing fails, ymdDate stays null and the
		// raw date string is inserted instead.
		if (detailNews.getDates() != null) {
			String ymdDate = null;
			try {
				ymdDate = StringUtils.formatCommentTime(Long.valueOf(detailNews.getDates()));
			} catch (Exception e) {

			}
			while (html.contains("{date_time}")) {
				if (ymdDate == null) {
					html = html.replace("{date_time}", detailNews.getDates());
				} else {
					html = html.replace("{date_time}", ymdDate);
				}
			}
		}
		// The order of assembly fixes the final layout: top ad, upper download link, article,
		// lower download link, bottom ads in list order, then the subscription block.
		if (content != null) {
			
			// 处理是否显示下载链接
			content = isShowApkUrl(detailNews, content);

			//添加广告模块
			if (detailNews.getTopAd() != null) {
				content = addADInfo(content, detailNews.getTopAd(), detailNews.getTopAd().type, true);
			}

			if (detailNews.getBottomAdList() != null && !detailNews.getBottomAdList().isEmpty()) {
				for (Advertising ad : detailNews.getBottomAdList()) {
					content = addADInfo(content, ad, ad.type, false);
				}
			}

			//添加订阅模块
			content = addStrategyInfo(content, detailNews.getStrategyInfo());

			while (html.contains("{content}")) {
				html = html.replace("{content}", content);
			}
		}
		html = html.replaceAll("\\{whatsys\\}", "android");

		wvWebView.setVisibility(View.VISIBLE);
		wvWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		// These fields keep the title, URL, lead and picture of the rendered article.
		newsTitle = detailNews.getTitle();
		newsUrl = detailNews.getNewsUrl();
		newsLead = detailNews.getSimpleContent();
		newsPic = detailNews.getPicUrl();
		Log.e("新闻:", "id:" + newsId + "Title:" + detailNews.getTitle());

		// Clearing the flag here, after the page is loaded, enables both comment buttons.
		isNewsLoading = false;
	}
	
	/**
	 * 判断是否显示下载Android的超链接
	 */
	private String isShowApkUrl(DetailNews detailNews, String content) {

		// Download links are added only when the article has an Android URL and the stored switch
		// allows them.
		if (!TextUtils.isEmpty(detailNews.getAndroidUrl()) && checkURLIsShow()) {
			content = setAndroidApkUrl(content, detailNews);
		}
		return content;
	}
	
	/**
	 * 检测是否允许显示Android下载链接
	 */
	private boolean checkURLIsShow() {
		boolean flag = false;
		String spdata = readSPData();
		boolean isSpdataEmpty = TextUtils.isEmpty(spdata);
		try{
			if (!isSpdataEmpty) {
				JSONObject Jobj = new JSONObject(spdata);
				JSONArray jsonArrayStr = Jobj.getJSONArray("result");
				for (int i = 0; i < jsonArrayStr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArrayStr.get(i);
					String key = jsonObj.getString("key");
					String value = jsonObj.getString("value");
					TestUtils.logI("key 是：" + key + ", value 是：" + value);
					if (key.equals("AppDownload") && value.equals("1")) {
						return flag = true;
					}else if (key.equals("AppDownload") && value.equals("0")) {
						return flag;
					}
				}
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return flag;
	}
	/**
	 * Prepares text for a single-quoted JavaScript argument inside an HTML attribute. The text is
	 * quoted as a JSON string, the outer quotes are stripped, "\/" is restored to "/", and single
	 * quotes are escaped. The result is then HTML-encoded. For example, O'Neil becomes O\'Neil and
	 * then O\&#39;Neil; the browser decodes the attribute back to O\'Neil. A null argument becomes
	 * the text "null".
	 */
	private static String jsString(String s) {
		String quoted = JSONObject.quote(String.valueOf(s));
		quoted = quoted.substring(1, quoted.length() - 1).replace("\\/", "/").replace("'", "\\'");
		return TextUtils.htmlEncode(quoted);
	}

	/**
	 * Ad type 4 renders an icon-and-text card; every other type renders a full-width banner image
	 * 50px high. The screen-width branches differ only in the card text width, 70% versus 75%.
	 * isTop is written into the onclick call as true or false, and it also decides whether the
	 * block is prepended or appended.
	 */
	private String addADInfo(String content, Advertising advertising, int adtype, boolean isTop) {
		String mainString;
		if (advertising != null) {
			String adUrl = jsString(advertising.urlAndroid);
			String adName = jsString(advertising.words);
			// Words and picture URL are HTML-encoded on their own because they go into element
			// text and the src attribute, not into JavaScript.
			String adWords = TextUtils.htmlEncode(String.valueOf(advertising.words));
			String adPic = TextUtils.htmlEncode(String.valueOf(advertising.picUrl));
			if (MainApplication.screenWidth <= 480) {
				if (adtype == 4) {
					mainString = "<p align=\"center\"><div id=\"adlink\" class=\"adclass\" ><a  onclick=\"window.Comment.clickOnAdvertising('"
							+ adUrl
							+ "','"
							+ adName
							+ "',"
							+ isTop
							+ ")\" > <div class=\"adclassimg\"style=\"margin:1px 10px 1px 15px; \" ><img src=\""
							+ adPic
							+ "\" width=\"50px\" height=\"48px\" /></div><div class=\"adclasstext\" style=\" width:70%; \">"
							+ adWords
							+ "</div></a></div><div style=\"clear:both;\"></div></p>";
				} else {
					mainString = "<p align=\"center\"><a  onclick=\"window.Comment.clickOnAdvertising('"
							+ adUrl
							+ "','"
							+ adName
							+ "',"
							+ isTop
							+ ")\" > <div class=\"adbgbig\"><img src=\""
							+ adPic
							+ "\" width=\"100%\" height=\"50px\" /></div></a></p>";

				}
			} else {
				if (adtype == 4) {
					mainString = "<p align=\"center\"><div id=\"adlink\" class=\"adclass\" ><a  onclick=\"window.Comment.clickOnAdvertising('"
							+ adUrl
							+ "','"
							+ adName
							+ "',"
							+ isTop
							+ ")\" > <div class=\"adclassimg\"style=\"margin:1px 10px 1px 15px; \" ><img src=\""
							+ adPic
							+ "\" width=\"50px\" height=\"48px\" /></div><div class=\"adclasstext\" style=\" width:75%; \">"
							+ adWords
							+ "</div></a></div><div style=\"clear:both;\"></div></p>";

				} else {
					mainString = "<p align=\"center\"><a  onclick=\"window.Comment.clickOnAdvertising('"
							+ adUrl
							+ "','"
							+ adName
							+ "',"
							+ isTop
							+ ")\" > <div class=\"adbgbig\"><img src=\""
							+ adPic
							+ "\" width=\"100%\" height=\"50px\" /></div></a></p>";

				}
			}
			if (isTop) {
				content = mainString + content;
			} else {
				content = content + mainString;
			}
		}
		return content;
	}
	
	private String addStrategyInfo(String content, Strategy StrategyInfo) {
		String Strategy;
		// Skipped for request types 2 and 6. The buttonless anchor calls
		// window.Comment.enterStrategy from the page.
		if (StrategyInfo != null && requestType != 2 && requestType != 6) {
			// Screens up to 480px wide give the text column 35%, and wider screens give it 42%.
			if (MainApplication.screenWidth <= 480) {
				Strategy = "<p align=\"center\"><div id=\"strategy\" class=\"strategyclass\" ><div class=\"strategyclassimgdefault\" ><img src=\""
						+ StrategyInfo.getIconUrl()
						+ "\" width=\"100%\" height=\"100%\" /></div><div class=\"strategyclasscontent\" style=\" width:35%;\"><div class=\"strategyclasstitle\" >"
						+ StrategyInfo.getName()
						+ "</div><div class=\"strategyclasslead\" >"
						+ StrategyInfo.getIntroduce()
						+ "</div><img src=\"file:///android_asset/images/icon_suggest.png\" width=\"10px\" height=\"10px\" /><span class=\"strategyclasscount\" style=\"color:#6C9;\">"
						+ StrategyInfo.getExternalSub()
						+ "</span><span class=\"strategyclasscount\">人订阅</span></div><div class=\"strategybtclass\" id=\"strategylink\"><a onclick=\"window.Comment.enterStrategy()\" > </a></div></div><div style=\"clear:both;\"></div></p>";
			} else {
				Strategy = "<p align=\"center\"><div id=\"strategy\" class=\"strategyclass\" ><div class=\"strategyclassimgdefault\" ><img src=\""
						+ StrategyInfo.getIconUrl()
						+ "\" width=\"100%\" height=\"100%\" /></div><div class=\"strategyclasscontent\" style=\" width:42%;\"><div class=\"strategyclasstitle\" >"
						+ StrategyInfo.getName()
						+ "</div><div class=\"strategyclasslead\" >"
						+ StrategyInfo.getIntroduce()
						+ "</div><img src=\"file:///android_asset/images/icon_suggest.png\" width=\"10px\" height=\"10px\" /><span class=\"strategyclasscount\" style=\"color:#6C9;\">"
						+ StrategyInfo.getExternalSub()
						+ "</span><span class=\"strategyclasscount\">人订阅</span></div><div class=\"strategybtclass\" id=\"strategylink\"><a onclick=\"window.Comment.enterStrategy()\" > </a></div></div><div style=\"clear:both;\"></div></p>";
			}
			content = content + Strategy;
		}
		return content;

	}

	private String setAndroidApkUrl(String content, DetailNews detailNews) {
		// Also stores the download URL in apkUrl as a side effect.
		apkUrl = detailNews.getAndroidUrl();

		// 在内容前后添加Android应用下载地址
		String apkUrlStyle;
		String apkUrlStyleEnd;
		// Two links wrap the content: one before it and one centred after it, sized by px2dip from
		// 250x54 or 370x80 depending on screen width.
		if (MainApplication.screenWidth <= 480) {
			apkUrlStyle = "<a class=\"appAddress\" style=\"width:" + PhoneUtils.px2dip(this, 250) + "px;height:"
					+ PhoneUtils.px2dip(this, 54) + "px\" href=\"" + apkUrl + "\"></a>";
			apkUrlStyleEnd = "<br><a class=\"appAddress\" style=\"width:" + PhoneUtils.px2dip(this, 250) + "px;height:" + PhoneUtils.px2dip(this, 54) + "px;margin:0 auto;\"  href=\"" + apkUrl + "\"></a><br>";
		} else {
			apkUrlStyle = "<a class=\"appAddress\" style=\"width:" + PhoneUtils.px2dip(this, 370) + "px;height:"
					+ PhoneUtils.px2dip(this, 80) + "px\" href=\"" + apkUrl + "\"></a>";
			apkUrlStyleEnd = "<br><a class=\"appAddress\" style=\"width:" + PhoneUtils.px2dip(this, 370) + "px;height:" + PhoneUtils.px2dip(this, 80) + "px;margin:0 auto;\"  href=\"" + apkUrl + "\"></a><br>";
		}
		content = apkUrlStyle + content + apkUrlStyleEnd;
		return content;
	}

	/**
	 * 从html内容中提取图片链接列表
	 */
	private void initPictureUrlList(String source) {

		// Three stages: find <a> tags, cut out their hrefs, then keep image URLs. If any stage
		// throws, pictureUrlList keeps its previous value.
		try {
			List<StringBuffer> labelAList = matchLabelOfA(source);
			List<String> urlList = getUrlFromLabelAList(labelAList);
			pictureUrlList = (ArrayList<String>) getPictureUrlFromUrlList(urlList);
		} catch (Exception e) {
			L.d(TAG, "--initPictureUrlList----------这里的异常呀" + e.toString());
		}
	}

	/**
	 * 从html内容提取a标签列表，带id的链接记录到hashmap中
	 */
	public List<StringBuffer> matchLabelOfA(String source) {
		List<StringBuffer> labelAList = new ArrayList<StringBuffer>();
		String reg = "<[Aa]([^>]+)[Hh][Rr][Ee][Ff]=[\\\"']?([^>]+)[\\\"'][^>]*>";
		
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(source);
		hashmap.clear();
		while (m.find()) {
			String labelA = m.group();
			 if (m.group(1) != null && m.group(1).contains("id=") && m.group(2) != null ) {
				 hashmap.put(m.group(2), m.group(1));
			 }
			labelAList.add(new StringBuffer(labelA));
		}
		return labelAList;
	}

	/**
	 * 从a标签列表中提取href链接
	 */
	public List<String> getUrlFromLabelAList(List<StringBuffer> labelAList) {
		List<String> urlList = new ArrayList<String>();
		for (int i = 0; i < labelAList.size(); i++) {
			StringBuffer labelABuf = labelAList.get(i);
			labelABuf.delete(0, labelABuf.indexOf("href=\"") + 6);
			labelABuf.delete(labelABuf.indexOf("\""), labelABuf.length());
			urlList.add(labelABuf.toString());
		}
		return urlList;
	}

	/**
	 * 从链接列表中筛选出图片链接
	 */
	public List<String> getPictureUrlFromUrlList(List<String> urlList) {
		// Uses the same tests as shouldOverrideUrlLoading, so the list holds exactly the URLs that
		// open the gallery. .m3u8 links are skipped, the viewpic.htm?url= prefix is stripped, and
		// known image hosts or image extensions are kept. The checks are case-insensitive, but the
		// original case is kept. A null input returns null.
		List<String> pictureUrlList = new ArrayList<String>();
		if (urlList == null) {
			pictureUrlList = null;
			return null;
		}
		for (int i = 0; i < urlList.size(); i++) {
			String url = urlList.get(i);
			String tmpUrl = url.toLowerCase();

			if (tmpUrl.endsWith(".m3u8")) {
				// 视频
				continue;
			} else if (tmpUrl.startsWith("http://news.17173.com/viewpic.htm?url=")) {
				url = url.replace("http://news.17173.com/viewpic.htm?url=", "");
				pictureUrlList.add(url);
			} else if (tmpUrl.startsWith("http://images.17173.com") || tmpUrl.startsWith("http://imgfiles.plaync.com") || tmpUrl.endsWith(".jpg") || tmpUrl.endsWith(".gif") || tmpUrl.endsWith(".jpeg") || tmpUrl.endsWith(".png")) {
				// 图片
				pictureUrlList.add(url);
			}
		}
		return pictureUrlList;
	}

	private void startWriteCommentActivity(String toPersonId, String toPersonName) {
		if (!TextUtils.isEmpty(newsType) && newsType.equals("2")) {
			if (!TextUtils.isEmpty(parentTitle)) {
				StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/%s", tagId, parentTitle), "攻略新闻-评论",
						"攻略新闻-评论的点击次数", "攻略新闻-评论");
			}
		} else {
			if (!TextUtils.isEmpty(parentTitle)) {
				StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/%s", tagId, parentTitle), "基本新闻-评论",
						"基本新闻-评论的点击次数", "基本新闻-评论");
			}
		}

		// Only reachable after showNews has run, so detailNews is set here. The written text comes
		// back through onActivityResult.
		CYAgentUtil.onEvent(this, "新闻相关点击-新闻评论", "具体标题", detailNews.getTitle());
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), CommentActivity.class);
		startActivityForResult(intent, CommentActivity.REQUEST_CODE_COMMENT);
	}

	@SuppressLint("NewApi")
	private void initWebView(WebView wvWebView) {
		// ==================WebView设置=======================
		wvWebView.setDrawingCacheEnabled(true);
		wvWebView.setVerticalScrollBarEnabled(true);
		wvWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript is enabled because the template script fills images and comments. The page
		// reaches this activity through the "Comment" object registered below.
		wvWebView.getSettings().setSupportZoom(false);
		wvWebView.getSettings().setBuiltInZoomControls(true);
		wvWebView.getSettings().setJavaScriptEnabled(true);
		wvWebView.requestFocus();
		wvWebView.requestFocusFromTouch();

		wvWebView.setHorizontalScrollBarEnabled(false);// 取消滑动条
		wvWebView.setBackgroundColor(getResources().getColor(R.color.transparent));

		wvWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				L.d(TAG, " onPageFinished  url:" + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The background switches from transparent to the app background once a page
				// starts loading.
				view.setBackgroundColor(getResources().getColor(R.color.app_bg));
				L.d(TAG, " onPageStarted  url:" + url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				L.d(TAG, " onReceivedError errorCode :" + errorCode + ", failingUrl = " + failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				L.d(TAG, " shouldOverrideUrlLoading  url:" + url);
				// The .m3u8 check comes first, so video links never reach the image tests. Images
				// open the gallery, any URL containing ".apk" goes to the system through
				// ACTION_VIEW, and everything else loads in the WebView.
				String tmpUrl = url.toLowerCase();

				if (tmpUrl.endsWith(".m3u8")) {
					// 视频
					videoPlay(url);
					return true;
				} else if (tmpUrl.startsWith("http://news.17173.com/viewpic.htm?url=")) {
					url = url.replace("http://news.17173.com/viewpic.htm?url=", "");
					return showPictureView(url);
				} else if (tmpUrl.startsWith("http://images.17173.com") || tmpUrl.startsWith("http://imgfiles.plaync.com") || tmpUrl.endsWith(".jpg") || tmpUrl.endsWith(".gif") || tmpUrl.endsWith(".jpeg") || tmpUrl.endsWith(".png")) {
					// 图片
					L.d(TAG, "imageUrl:" + url);
					return showPictureView(url);
				} else {
					if (tmpUrl.contains(".apk")) {// 交给系统处理apk文件的下载安装
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						return true;
					}
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});
		wvWebView.addJavascriptInterface(this, "Comment");

	}

	public void load(String data) {
		// data is inserted as a JavaScript literal, so it must be valid JSON. updateUIWithContent
		// builds it as {"comments":[...]}.
		wvWebView.loadUrl("javascript:Comment.update(" + data + ",\"refresh\")");

	}

	@JavascriptInterface
	public void jsLog(String log) {
		L.d(TAG, "这是js里面的log ------" + log);
	}

	@JavascriptInterface
	public int getPicWidth() {
		// Computed once on the first call as (app width - 20) / density, passed through
		// getNeighbourWidth, then cached in the field.
		if (width < 0) {
			width = ToolUtil.getNeighbourWidth(
					(ToolUtil.getAppWidth(getApplicationContext()) - 20) / ToolUtil.getDensity(getApplicationContext()),
					false);
		}
		Log.d("NewsDetailActivitydev 宽度：", "width:" + width);
		return width;
	}

	/**
	 * 按当前图片宽度获取适配的图片地址
	 */
	@JavascriptInterface
	public String updatePic(String url) {

		// Passes the page's image URL, the cached width and 0 to ToolUtil and returns the adapted
		// URL to the script.
		return ToolUtil.getAdapterPicUrl(url, getPicWidth(), 0);

	}

	/**
	 * 统计新闻详情页内广告点击量并执行广告动作
	 */
	@JavascriptInterface
	public void clickOnAdvertising(final String adUrl, final String adName, boolean isTop) {

		L.d(TAG, "这是js里面的clickOnAdvertising ------adUrl = " + adUrl);
		L.d(TAG, "这是js里面的clickOnAdvertising ------adName = " + adName);

		// Ad clicks are counted as top or bottom ads, and only when parentTitle is non-empty.
		if (isTop) {
			if (!TextUtils.isEmpty(parentTitle)) {
				StatisticalDataUtil.setTalkingData("广告-新闻类", "新闻详情页顶部广告", "广告名称", "广告名称" + adName);
			}
		} else {
			if (!TextUtils.isEmpty(parentTitle)) {
				StatisticalDataUtil.setTalkingData("广告-新闻类", "新闻详情页底部广告", "广告名称", "广告名称" + adName);
			}
		}

		// Only the URL and the words are rebuilt from the page arguments. The game code comes from
		// detailNews, which must be set.
		final Advertising advertising = new Advertising();
		advertising.urlAndroid = adUrl;
		advertising.words = adName;
		// The page's script calls this on the WebView's own thread; the ad action toasts and starts screens.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdvertisingManager.makeUpActionForAdvertising(getApplicationContext(), AdvertisingManager.ADPosition.NEWS_DETAILPAGE, advertising, detailNews.getGameCode());
			}
		});
	}

	private Boolean videoPlay(String url) {

		// The quality is the attribute text recorded by matchLabelOfA with "id=" removed; for "
		// id=720 " that gives " 720 ". A link without a recorded id passes a null quality.
		String id = hashmap.get(url);
		if (id != null) {
			id = id.replace("id=", "");
		}
		Bundle bundle = new Bundle();

		bundle.putString("extra_url", url);
		bundle.putString("extra_title", newsTitle);
		bundle.putString("extra_cover_img", "");
		bundle.putString("extra_quality", id);

		Intent i = new Intent(getApplicationContext(), VideoNewsPlayActivity.class);

		i.putExtras(bundle);
		startActivity(i);

		return false;
	}

	/**
	 * 让照片能在大图中能够进行滑动和提取
	 */
	private Boolean showPictureView(String picUrl) {
		// The gallery gets a copy of pictureUrlList and the index of the tapped URL; with
		// duplicates, the last match wins. For example, list [a,b,c] and a tap on b gives index 1.
		// An unlisted URL is appended, and an empty list yields [picUrl] with index 0.
		int currentPicIndex = -1;
		Boolean b;

		if (picUrl != null) {


			ArrayList<String> list = new ArrayList<String>();
			if (pictureUrlList != null && pictureUrlList.size() > 0) {
				for (int i = 0; i < pictureUrlList.size(); i++) {
					list.add(pictureUrlList.get(i));
					if (picUrl.equals(pictureUrlList.get(i))) {
						currentPicIndex = i;
					}
				}
				if (currentPicIndex == -1) {
					list.add(picUrl);
					L.d(TAG, " ====URL提取不完全，漏提取url:" + picUrl);
				}
			} else {
				list.add(picUrl);
				currentPicIndex = 0;
			}

			L.d(TAG, "当前图片index" + currentPicIndex + "第" + (currentPicIndex + 1) + "张");
			Bundle bundle = new Bundle();
			bundle.putSerializable("urls", list);
			bundle.putInt("initIndex", currentPicIndex);
			bundle.putString("title", detailNews.getTitle());
			Intent i = new Intent(getApplicationContext(), AlbumGalleryActivity.class);
			i.putExtras(bundle);
			startActivity(i);
			b = true;
		} else {
			b = false;
		}

		return b;
	}

	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
		// Registers the activity with the push SDK and starts page statistics; onPause ends both.
		EventReporter.onPageStatisStartForActivity(this, "新闻详情页", null);
		// Refreshes the comment count when returning to the screen, but only once the topic parts
		// are known and no comment post is pending.
		if (!TextUtils.isEmpty(newsId) && !TextUtils.isEmpty(newsClass) && !TextUtils.isEmpty(newsChannel) && isLoadComment) {
			loadComments(newsId, newsClass, newsChannel);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
		EventReporter.onPageStatisEndForActivity(this, "新闻详情页", null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 清空分享的内容
		MainApplication.ShareContent = "";
		MainApplication.ShareVideoCategory = "";
		MainApplication.ShareVideoTitle = "";
		MainApplication.ShareVideoUrl = "";
		MainApplication.sharePicPath = "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the comment result is handled, and requestCode is not checked. It arrives before
		// onResume, so setting isLoadComment here stops that onResume from reloading the comments
		// before the post finishes.
		if (resultCode == CommentActivity.RESULT_CODE_COMMENT) {
			isLoadComment = false;
			// 发送评论
			String content = data.getStringExtra("extra_comment_content");
			JSONObject job = new JSONObject();
			try {
				// The post body pairs the text with the current topic id, for example
				// {"content":"hi","topic_id":42}. commentContent keeps the text for analytics
				// after success.
				job.put("content", content);
				job.put("topic_id", mTopicId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			commentContent = content;
			RequestManager.getInstance(getBaseContext()).requestData(RequestManager.REQ_TYPE_CYAN_SUBCOMMENT, job.toString(),
					mSubCommentListener, RequestManager.CACHE_TYPE_NOCACHE);
		}

	}

	/**
	 * Cached and network topic responses both refresh the count and the comment list in the page.
	 */
	private RequestManager.DataLoadListener mLoadTopicListener = new RequestManager.DataLoadListener() {

		@Override
		public void onSuccess(int requestId, String result) {
			L.d("Load topic success, topicId: " + mTopicId + ", result: " + result);
			updateUIWithContent(result);
		}

		@Override
		public void onFailure(Throwable error, String result) {
			L.d("Load topic fail, topicId: " + mTopicId);
			if (total == 0) {
				rightIv.setText("0");
			}
		}

		@Override
		public void onCacheLoaded(String cacheData) {
			updateUIWithContent(cacheData);
		}

		private void updateUIWithContent(String cacheData) {
			JSONObject cyResult = null;
			try {
				cyResult = new JSONObject(cacheData);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

			// optInt returns 0 for a missing key, so an absent topic_id or cmt_sum is treated as
			// 0.
			mTopicId = cyResult.optInt("topic_id");

			total = cyResult.optInt("cmt_sum");
			// The count is capped for display: 150 shows "99+" and stores 99, 0 shows "0", and 7
			// shows "7".
			if (total > 99) {
				total = 99;
				rightIv.setText(total + "+");
			} else if (total == 0) {
				rightIv.setText("0");
			} else {
				rightIv.setText(total+"");// 评论的数目在这里控制
			}

			List<Comment> commentsList = Comment.getListFromJson(cacheData);

			JSONArray jsonary = new JSONArray();
			// Sends at most five comments: the smaller of min(total, 5) and the parsed list size.
			// For example, total 3 with 10 parsed gives 3, and total 40 with 2 parsed gives 2.
			for (int i = 0; i < Math.min(total > 5 ? 5 : total, commentsList.size()); ++i) {
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("content", commentsList.get(i).getContent());
					jsonobj.put("create_time", commentsList.get(i).getTime());
					jsonobj.put("nickname", commentsList.get(i).getAuthorName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonary.put(jsonobj);
			}

			String commentsData = "{\"comments\":" + jsonary.toString() + "}";
			load(commentsData);
		}
	};

	/**
	 * Handles the result of a comment post. On success, isLoadComment is restored, the topic is
	 * reloaded so the new comment shows, and the post is logged with the saved text. Cache
	 * callbacks do nothing, because the post is sent with CACHE_TYPE_NOCACHE.
	 */
	private RequestManager.DataLoadListener mSubCommentListener = new RequestManager.DataLoadListener() {

		@Override
		public void onSuccess(int requestId, String result) {
			L.d("Send comment succeed, start to reload the comments!");
			isLoadComment = true;
			UIHelper.toast(getApplicationContext(), "评论发表成功");
			loadComments(newsId, newsClass, newsChannel);

			StatisticalDataUtil.setV2Data(detailNews.getTitle(), newsId, StatisticalDataUtil.ItemType.NEWS,
					StatisticalDataUtil.OperatorType.LEAVE_COMMENTS, detailNews.getGameCode(),
					"",
					commentContent,
					"",
					"");
		}

		@Override
		public void onFailure(Throwable error, String result) {
			L.d(TAG, "Send comment fail, start to show the toast");
			UIHelper.toast(getApplicationContext(), "评论发表失败");
		}

		@Override
		public void onCacheLoaded(String cacheData) {

		}
	};

	private void loadComments(String newsId_, String newsClassId_, String newsChannelId_) {
		// The topic key is "<newsId>_<newsClass>_<newsChannel>", for example "123_4_5". The same
		// key is sent as both topic_url and topic_source_id, and the response goes to
		// mLoadTopicListener.
		String topic_source_id = newsId_ + "_" + newsClassId_ + "_" + newsChannelId_;
		JSONObject job = new JSONObject();
		try {
			job.put("topic_url", topic_source_id);
			job.put("topic_source_id", topic_source_id);
		} catch (JSONException e) {
			L.e("Json error when load comments, topicID: " + topic_source_id);
		}

		RequestManager.getInstance(getBaseContext()).requestData(RequestManager.REQ_TYPE_CYAN_LOADTOPIC, job.toString(),
				mLoadTopicListener, RequestManager.CACHE_TYPE_NETWORK_FIRST);
	}

}
