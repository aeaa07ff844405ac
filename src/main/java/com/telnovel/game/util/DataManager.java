/*
 * Wraps every server call the app makes and caches the responses in a local content provider. Each
 * public requestX method passes its type constant to checkAndRequest, which runs an activation
 * POST first if no usable code is stored, then calls requestDataBasic. requestDataBasic builds the
 * URL with getUrl and a cache key with hashKeyForRequest, and may hand a cached row to the
 * DataLoadListener before it goes to the network. A successful network response goes to the
 * listener and is then written back to the cache on a background thread, keyed by request type and
 * hash.
 */
package com.telnovel.game.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainApplication;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.net.WebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
	private static final String TAG = "DataManager";

	/**
	 * Lazily created single instance; the first context passed to getInstance is the one kept for
	 * every later call.
	 */
	private static DataManager instance;
	private Context mContext;
	/**
	 * Columns read from cache rows; requestDataBasic and its save thread both query with it, so it
	 * must match the provider's column names.
	 */
	private String[] mProjection;

	public static final int REQ_TYPE_ACTIVE = 1;
	public static final int REQ_TYPE_RECMD = 2;
	public static final int REQ_TYPE_SPLASH = 3;
	public static final int REQ_TYPE_CNEW = 4;
	public static final int REQ_TYPE_CINFO = 5;// 频道内容
	public static final int REQ_TYPE_GETC = 6;// 频道页面内容
	public static final int REQ_TYPE_GETALL = 7;// 所有栏目
	public static final int REQ_TYPE_SEARCHKEY = 8;// 关键字
	public static final int REQ_TYPE_SEARCH = 9;// 搜索
	public static final int REQ_TYPE_GETV = 10;// 栏目视频
	public static final int REQ_TYPE_LIVE = 11;// 直播
	public static final int REQ_TYPE_GETAPP = 12;// 应用推荐
	public static final int REQ_TYPE_VERSION = 13;// 获取版本号
	public static final int REQ_TYPE_ADDSUB = 14;// 增加订阅
	public static final int REQ_TYPE_MOBILEGAMES = 15; // 手游页面
	public static final int REQ_TYPE_PCGAMES = 16; // PC游戏
	public static final int REQ_TYPE_SUBCENTER = 17; // 频道订阅
	public static final int REQ_TYPE_GETVLOGER = 18;
	public static final int REQ_TYPE_GUIDERCMD = 19; // 引导页
	public static final int REQ_TYPE_SYS_SYSPROPERTY = 20; // 系统属性
	public static final int REQ_TYPE_ALL_NEWS = 21; // 全部资讯
	public static final int REQ_TYPE_NEWS_LIST = 22; // 用于资讯列表
	public static final int REQ_TYPE_NEWS_DETAIL = 23; // 用于资讯详情
	public static final int REQ_TYPE_VIDEO_NEWS = 24; // 精选视频
	public static final int REQ_TYPE_PACKAGE_NAME = 25;// 上传包名接口

	public static final int REQ_TYPE_USERTOKEN = 26;// usertoken接口
	public static final int REQ_TYPE_STATISTICALDATA = 27;// 上传统计信息接口

	public static final int REQ_TYPE_CYAN_LIST = 201;

	/**
	 * Cache age limit in milliseconds: 1,800,000 ms is 30 minutes, compared against the row's
	 * stored time in requestDataBasic.
	 */
	public static final int REQ_TIME_SPACE = 1800000;//半小时刷新缓存

	// Cache type
	public static final int CACHE_TYPE_NORMAL = 500;
	public static final int CACHE_TYPE_IGNORE_TIME = 501;
	public static final int CACHE_TYPE_FIRST_REQUEST = 502;
	public static final int CACHE_TYPE_NETWORK_ERROR = 503;
	public static final int CACHE_TYPE_NOCACHE = 504;

	public static final int REQ_TYPE_JIONG_SECTIONS = 101; // 栏目列表
	public static final int REQ_TYPE_JIONG_PHOTOS = 102; // 图片列表
	public static final int REQ_TYPE_JIONG_DETAILS = 103; // 图片详情
	public static final int REQ_TYPE_JIONG_TRACK = 104; // 内容统计提交

	/**
	 * An Activity is swapped for its application context, so the long-lived singleton keeps no
	 * reference to the Activity.
	 */
	private DataManager(Context cxt) {
		if (cxt instanceof Activity) {
			mContext = ((Activity) cxt).getApplicationContext();
		} else {
			mContext = cxt;
		}
		init();
	}

	public static DataManager getInstance(Context cxt) {
		if (instance == null) {
			instance = new DataManager(cxt);
		}
		return instance;
	}

	/**
	 * Sets the projection used by every cache query; it must run before any request is issued.
	 */
	private void init() {
		mProjection = new String[] { "_id", "responseStr",
				"time" };
	}

	public void requestUserToken(String url, DataLoadListener dataListener,
			boolean isCache) {
		checkAndRequest(REQ_TYPE_USERTOKEN, url, dataListener, isCache);
	}
	
	public void requestStatisticalData(String url, DataLoadListener dataListener,
			boolean isCache) {
		checkAndRequest(REQ_TYPE_STATISTICALDATA, url, dataListener, isCache);
	}

	/**
	 * Sends the device's OS version, model and display metrics as a JSON body; the caller's
	 * handler decides what a success or failure means.
	 */
	public void requestActivate(AsyncHttpResponseHandler responseHandler) {
		String url = getUrl(REQ_TYPE_ACTIVE, "");
		JSONObject bodyJOnj = new JSONObject();
		L.d(TAG, " 请求URL====" + url);
		String mPhoneSystemVersion = "android" + Build.VERSION.RELEASE;
		String mPhoneUA = Build.MODEL;
		String res = PhoneUtils.getPhoneDisplayMetrics(mContext);
		L.d(TAG, " 手机系统==" + mPhoneSystemVersion + "手机UA==" + mPhoneUA
				+ "手机分辨率==" + res);
		try {
			bodyJOnj.put("os", mPhoneSystemVersion);
			bodyJOnj.put("ua", mPhoneUA);
			bodyJOnj.put("res", res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebService.requestPost(url, bodyJOnj.toString(), responseHandler);
	}

	public void requestRecommend(String bodyContent,
			DataLoadListener dataListener, boolean loadCache) {
		checkAndRequest(REQ_TYPE_RECMD, bodyContent, dataListener, loadCache);
	}

	public void requestGuideRecommend(String bodyContent,
			DataLoadListener dataListener, boolean loadCache) {
		checkAndRequest(REQ_TYPE_GUIDERCMD, bodyContent, dataListener,
				loadCache);
	}

	public void requestSysProperty(String bodyContent,
			DataLoadListener dataListener, boolean loadCache) {
		checkAndRequest(REQ_TYPE_SYS_SYSPROPERTY, bodyContent, dataListener,
				loadCache);
	}

	public void requestSplash(String bodyContent,
			DataLoadListener dataListener, boolean loadCache) {
		checkAndRequest(REQ_TYPE_SPLASH, bodyContent, dataListener, loadCache);
	}

	public void requestSubCenter(String bodyContent,
			DataLoadListener dataListener, boolean loadCache) {
		checkAndRequest(REQ_TYPE_SUBCENTER, bodyContent, dataListener,
				loadCache);
	}

	public void requestChannelNew(String bodyContent,
			DataLoadListener dataListener, boolean loadCache) {
		checkAndRequest(REQ_TYPE_CNEW, bodyContent, dataListener, loadCache);
	}

	public void requestChannelInfo(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_CINFO, bodyContent, channelLoadListener,
				loadCacahe);
	}

	public void requestGetChannel(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_GETC, bodyContent, channelLoadListener,
				loadCacahe);
	}

	public void requestGetMobile(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_MOBILEGAMES, bodyContent,
				channelLoadListener, loadCacahe);
	}

	public void requestGetPCGame(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_PCGAMES, bodyContent, channelLoadListener,
				loadCacahe);
	}

	public void requestGetVideoNews(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_VIDEO_NEWS, bodyContent, channelLoadListener,
				loadCacahe);
	}

	public void requestGetAllNews(String bodyContent,
			DataLoadListener dataLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_ALL_NEWS, bodyContent, dataLoadListener,
				loadCacahe);
	}

	public void requestGetNewsList(String bodyContent,
			DataLoadListener dataLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_NEWS_LIST, bodyContent, dataLoadListener,
				loadCacahe);
	}

	public void requestGetNewsDetail(String bodyContent,
			DataLoadListener dataLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_NEWS_DETAIL, bodyContent, dataLoadListener,
				loadCacahe);
	}

	public void requestGetAll(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_GETALL, bodyContent, channelLoadListener,
				loadCacahe);
	}

	public void requestSearchKey(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_SEARCHKEY, bodyContent, channelLoadListener,
				loadCacahe);
	}

	public void requestSearch(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_SEARCH, bodyContent, channelLoadListener,
				loadCacahe);
	}

	public void requestGetVideos(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_GETV, bodyContent, channelLoadListener,
				loadCacahe);
	}

	public void requestGetLives(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_LIVE, bodyContent, channelLoadListener,
				loadCacahe);
	}

	public void requestGetSections(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_JIONG_SECTIONS, bodyContent,
				channelLoadListener, loadCacahe);
	}

	public void requestGetAlbums(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_JIONG_PHOTOS, bodyContent,
				channelLoadListener, loadCacahe);
	}

	public void requestGetAlbumDetails(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_JIONG_DETAILS, bodyContent,
				channelLoadListener, loadCacahe);
	}

	public void requestSubmitTrack(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_JIONG_TRACK, bodyContent,
				channelLoadListener, loadCacahe);
	}

	public void requestGetApp(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_GETAPP, bodyContent, channelLoadListener,
				loadCacahe);
	}

	public void requestGetVersion(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_VERSION, bodyContent, channelLoadListener,
				loadCacahe);
	}

	public void requestSendPackageName(String bodyContent,
			DataLoadListener dataLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_PACKAGE_NAME, bodyContent, dataLoadListener,
				loadCacahe);
	}

	public void requestGetVloger(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_GETVLOGER, bodyContent, channelLoadListener,
				loadCacahe);
	}

	// 增加栏目接口
	public void requestAddSub(String bodyContent,
			DataLoadListener channelLoadListener, boolean loadCacahe) {
		checkAndRequest(REQ_TYPE_ADDSUB, bodyContent, channelLoadListener,
				loadCacahe);
	}

	/**
	 * Builds the same URL, hash and selection that requestDataBasic uses, so it finds the row that
	 * request would read or write. Returns the row's stored millisecond time, or -1 when no
	 * matching row exists.
	 */
	public long getCacheTime(int reqType, String bodyContent) {
		String url = getUrl(reqType, bodyContent);
		String reqHash = hashKeyForRequest(url, bodyContent);
		String selection = getSelection(reqType, url, bodyContent, reqHash);
		long time = -1;
		Cursor cursor = mContext.getContentResolver().query(
				CacheProvider.CONTENT_URI, new String[] { "time" },
				selection, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			time = cursor.getLong(cursor.getColumnIndex("time"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return time;
	}

	/**
	 * Gate in front of every cached request: the request only goes ahead once a stored activation
	 * code exists or a fresh activation has succeeded.
	 */
	private void checkAndRequest(final int reqType,
			final String bodyContent, final DataLoadListener dataListener,
			final boolean loadCache) {
		L.d(TAG, " Check active and request, reqType: " + reqType
				+ ", bodyContent: " + bodyContent + ", loadCache: " + loadCache);
		String uid = readActivateCode();
		
		
		L.d("  checkAndRequest_uid===" + uid);

		// 未激活或激活码长度不足30时先激活
		if (!TextUtils.isEmpty(uid) && !(TextUtils.isEmpty(uid)||uid.length()<30)) {
			L.d(TAG, " Actived, go on request data");
			requestDataBasic(reqType, bodyContent, dataListener, loadCache);
		} else {
			requestActivate(new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					// A 304 reply to activation is taken to mean the client was already activated,
					// so the code is stored and the original request carries on.
					if ((error instanceof HttpResponseException)
							&& (((HttpResponseException) error).getStatusCode() == 304)) {
						L
								.d(TAG,
										" This client has been actived before, go on request data");
						keepActivateCode();
						requestDataBasic(reqType, bodyContent, dataListener,
								loadCache);
					} else {
						L.d(TAG, " Active failed, abandon this request, error: " + error);
						dataListener.onFailure(error, content);
					}
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					// Only a 200 status stores the code and continues to the data request.
					if (statusCode == 200) {
						L.d(TAG, " Active succeed, go on request data");
						keepActivateCode();
						requestDataBasic(reqType, bodyContent, dataListener,
								loadCache);
					}
				}

			});
		}
	}

	/**
	 * Returns an empty string when nothing has been stored yet, which checkAndRequest treats as
	 * not activated.
	 */
	private String readActivateCode() {
		String uid = SharedPreferenceManager.read(mContext,
				"com_zenlanor_activate_code_uid",
				"activate_code_uid", "");
		return uid;
	}

	/**
	 * Stores MainApplication.IMEI as the activation code; checkAndRequest later reads it back
	 * through readActivateCode.
	 */
	private void keepActivateCode() {
		SharedPreferenceManager.write(mContext,
				"com_zenlanor_activate_code_uid", "activate_code_uid",
				MainApplication.IMEI);
	}

	/**
	 * Serves the request from cache, the network, or both. With loadCache set, a matching row is
	 * always passed to onCacheLoaded first. The network is then skipped if the row is fresh, if
	 * the type is REQ_TYPE_GETC or REQ_TYPE_GETVLOGER, or if the device is offline (that case
	 * reports a failure). Otherwise the listener can get onCacheLoaded and then onSuccess for the
	 * same call.
	 */
	private void requestDataBasic(final int reqType,
			final String bodyContent, final DataLoadListener dataListener,
			final boolean loadCache) {
		final long ts = System.currentTimeMillis();
		final String url = getUrl(reqType, bodyContent);
		final String reqHash = hashKeyForRequest(url,
				bodyContent);
		final String selection = getSelection(reqType,
				url, bodyContent, reqHash);
		L.d(TAG, "RequestData, url: " + url + ", bodyContent: "
				+ bodyContent + ", loadCache: " + loadCache + ", selection: "
				+ selection);

		if (loadCache) {
			// Check cache data
			long id = -1;
			Cursor cursor = mContext.getContentResolver().query(
					CacheProvider.CONTENT_URI, mProjection,
					selection, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				String result = cursor.getString(cursor
						.getColumnIndex("responseStr"));
				id = cursor.getLong(cursor.getColumnIndex("_id"));
				L.d(TAG, "Request succeed, from cache, url: " + url
						+ ", bodyContent: " + bodyContent + ", content: "
						+ result);
				// The cache time is set before onCacheLoaded, so the listener can already read it
				// inside that callback.
				dataListener.setCacheTime(time);
				dataListener.onCacheLoaded(result);

				// request within half an hour, return cache data
				if ((ts - time < REQ_TIME_SPACE) || reqType == REQ_TYPE_GETC) {
					L
							.d(TAG,
									"Network inavilabe or request within half an hour, return the data from cache!");
					cursor.close();
					return;
				}
				// For this type, any cached row (even a stale one) ends the request without a
				// network call.
				if (reqType == REQ_TYPE_GETVLOGER) {
					cursor.close();
					return;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			// Records the cached row id, or -1 if none was found, so the listener knows whether a
			// row exists.
			dataListener.setId(id);
		}

		// Request from net
		if (!CheckNetWorkStatus.isNetworkAvailable(mContext)) {
			dataListener.onFailure(new HttpResponseException(9999,
					"Network not avilable!"), "Network not avilable!");
		} else {
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					L.d(TAG, "Request failed, url: " + url
							+ ", error: " + error);
					dataListener.onFailure(error, content);
				}

				@Override
				public void onSuccess(int statusCode, final String content) {
					L.d(TAG,
							"Request succeed, return the result and save it in cache, url: "
									+ url + ", statusCode: " + statusCode
									+ ", content: " + content);
					dataListener.onSuccess(statusCode, content);

					// Listeners can turn off saving with setShouldSaveCache(false); saving is on
					// by default.
					if (dataListener.isShouldSaveCache()) {
						L.d(TAG, "Start to save to cache!");
						// Database writes run off the callback thread. The row is looked up again
						// here because another request may have created or changed it since the
						// cache check.
						new Thread() {
							@Override
							public void run() {
								// The id may has been changed when use got
								// cache data
								long id = -1;
								Cursor cursor = mContext.getContentResolver()
										.query(CacheProvider.CONTENT_URI,
												mProjection, selection, null,
												null);
								if (cursor != null && cursor.moveToFirst()) {
									@SuppressWarnings("unused")
									String result = cursor
											.getString(cursor
													.getColumnIndex("responseStr"));
									id = cursor
											.getLong(cursor
													.getColumnIndex("_id"));
								}
								if (cursor != null) {
									cursor.close();
								}
								dataListener.setId(id);
								ContentValues values = new ContentValues();
								// The row key is the pair of request type and request hash; the
								// same pair is what getSelection matches on.
								values.put("requestStr", reqHash);
								values.put("requestType", reqType);
								values.put("responseStr", content);
								values.put("time",
										System.currentTimeMillis());
								// With no existing row (-1) a new row is inserted; otherwise the
								// found row is overwritten by its id, so each selection keeps a
								// single row.
								if (dataListener.getId() == -1) {
									mContext.getContentResolver().insert(
											CacheProvider.CONTENT_URI, values);
								} else {
									mContext.getContentResolver().update(
											ContentUris.withAppendedId(
													CacheProvider.CONTENT_URI,
													dataListener.getId()),
											values, null, null);
								}
							}
						}.start();
					} else {
						L.e(TAG, "No need to save to cache!");
					}
				}
			};

			// Types 101 and above send their parameters in the URL query string, which getUrl
			// builds, so no body is sent; lower types POST the JSON body.
			if (reqType >= REQ_TYPE_JIONG_SECTIONS) {
				// These APIs use GET
				WebService.requestGet(url, responseHandler);
			} else {
				WebService.requestPost(url, bodyContent, responseHandler);
			}
		}
	}

	/**
	 * Always matches on request type. The hash condition is added only when a body is present, so
	 * calls with an empty body share one row per type.
	 */
	private static String getSelection(int reqType, String url,
			String bodyContent, String reqHash) {
		String selection = "requestType" + " = " + reqType;
		if (!TextUtils.isEmpty(bodyContent)) {
			selection = selection + " and " + "requestStr" + " = '"
					+ reqHash + "'";
		}
		return selection;
	}

	/**
	 * Cache key for a request. The cts, ccts and vts fields are removed first, so two bodies that
	 * differ only in those fields map to the same row. The URL plus the remaining JSON is hashed
	 * with MD5 into 32 hex characters.
	 */
	public static String hashKeyForRequest(String url, String bodyContent) {
		// 缓存机制请求内容忽略时间字段
		String requestStr = null;
		try {
			JSONObject bodyOBj = new JSONObject(bodyContent);
			if (bodyOBj.has("cts")) {
				bodyOBj.remove("cts");
			}
			if (bodyOBj.has("ccts")) {
				bodyOBj.remove("ccts");
			}
			if (bodyOBj.has("vts")) {
				bodyOBj.remove("vts");
			}
			requestStr = url + bodyOBj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			requestStr = url;
		}
		String cacheKey = null;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			if (mDigest != null) {
				mDigest.update(requestStr.getBytes());
				cacheKey = bytesToHexString(mDigest.digest());
			}
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the key becomes the decimal String.hashCode of the request
			// string, which is a different format from the hex key.
			cacheKey = String.valueOf(requestStr.hashCode());
		}
		return cacheKey;
	}

	/**
	 * Writes each byte as exactly two lowercase hex digits, so a 16-byte MD5 digest always yields
	 * 32 characters.
	 */
	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// The mask turns a negative byte into its unsigned value: -1 becomes 255, which is
			// "ff". A single digit such as "a" (from 10) is padded to "0a" below.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * Maps a request type to its full URL. The path is chosen by the switch, and several paths
	 * insert the body's "id" field. Types below 100 are prefixed with GlobleConstant.BaseURL; the
	 * others use a separate fixed host and put their body fields in the query string.
	 */
	public static String getUrl(int urlId, String bodyContent) {
		JSONObject params = null;
		String id = "";
		try {
			// An empty or unparsable body leaves id as "" and params as null. optString also
			// returns "" when the id key is missing.
			if (!TextUtils.isEmpty(bodyContent)) {
				params = new JSONObject(bodyContent);
				id = params.optString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// An unknown type keeps an empty path, so the result is just the host prefix.
		String url = "";
		switch (urlId) {
		case REQ_TYPE_ACTIVE:
			url = "/cms/rest/activate";
			break;
		case REQ_TYPE_USERTOKEN:
			url = "/cms/rest/sp/userToken/bindUserId";
			break;
		case REQ_TYPE_STATISTICALDATA:
			url = "/cms/rest/collection/collectLogInfo";
			break;
		case REQ_TYPE_RECMD:
			url = "/cms/rest/ops/column/featuredRec";
			break;
		case REQ_TYPE_SPLASH:
			url = "/cms/rest/ops/column/startPage";
			break;
		case REQ_TYPE_CNEW:
			url = "/cms/rest/ops/column/subUpdate";
			break;
		case REQ_TYPE_CINFO:
			url = "/cms/rest/ops/column/" + id;
			break;
		case REQ_TYPE_GETC:
			url = "/cms/rest/ops/column/" + id + "/column";
			break;
		case REQ_TYPE_GETALL:
			url = "/cms/rest/ops/column/" + id + "/getAll";
			break;
		case REQ_TYPE_SEARCHKEY:
			url = "/cms/rest/sp/hotWord";
			break;
		case REQ_TYPE_SEARCH:
			url = "/cms/rest/ops/column/search";
			break;
		case REQ_TYPE_GETV:
			url = "/cms/rest/ops/column/" + id + "/video";
			break;
		case REQ_TYPE_LIVE:
			url = "/cms/rest/ops/column/live";
			break;
		case REQ_TYPE_GETAPP:
			url = "/cms/rest/ops/column/appRec";
			break;
		case REQ_TYPE_VERSION:
			url = "/cms/rest/sp/appVersion";
			break;
		case REQ_TYPE_ADDSUB:
			url = "/cms/rest/ops/column/" + id + "/addSub";
			break;
		case REQ_TYPE_MOBILEGAMES:
			url = "/cms/rest/ops/column/info/mobileGames";
			break;
		case REQ_TYPE_GETVLOGER:
			url = "/cms/rest/sp/vloger/" + id;
			break;
		case REQ_TYPE_PCGAMES:
			url = "/cms/rest/ops/column/info/pcGames";
			break;
		case REQ_TYPE_SUBCENTER:
			url = "/cms/rest/ops/column/subCenter";
			break;
		case REQ_TYPE_GUIDERCMD:
			url = "/cms/rest/ops/column/wonderfulRec";
			break;
		case REQ_TYPE_SYS_SYSPROPERTY:
			url = "/cms/rest/sys/sysProperty";
			break;
		case REQ_TYPE_ALL_NEWS:
			url = "/cms/rest/ops/column/info/newsInfo";
			break;
		case REQ_TYPE_NEWS_LIST:
			url = "/cms/rest/ops/column/" + id + "/news";
			L.d("dxt","url = "+url);
			break;
		case REQ_TYPE_NEWS_DETAIL:
			url = "/cms/rest/ops/news/" + id;
			L.d("dxt","url@@@@ = "+url);
			break;
		case REQ_TYPE_VIDEO_NEWS:
			url = "/cms/rest/ops/column/info/featuredVideo";
			break;
		case REQ_TYPE_PACKAGE_NAME:
			url = "/cms/rest/user/installation";
			break;
		// For these GET types, the JSON body is turned into a query string by createParameterStr.
		case REQ_TYPE_JIONG_SECTIONS:
			url = "/api/section/list?" + createParameterStr(params);
			break;
		case REQ_TYPE_JIONG_PHOTOS:
			url = "/api/photos/list?" + createParameterStr(params);
			break;
		case REQ_TYPE_JIONG_DETAILS:
			url = "/api/photos/detail?" + createParameterStr(params);
			break;
		case REQ_TYPE_JIONG_TRACK:
			url = "/api/track/submit?" + createParameterStr(params);
			break;
		default:
			break;
		}
		return urlId < 100 ? (GlobleConstant.BaseURL + url)
				: ("http://a.gamesite.example" + url);
	}

	/**
	 * 参数转化成字符串
	 * */
	public static String createParameterStr(JSONObject params) {
		// Builds key=value pairs joined by '&'. An array value repeats its key once per element,
		// so {"a":[1,2]} gives "a=1&a=2". Pair order follows the JSONObject's key iteration.
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		Iterator<?> iter = params.keys();
		try {
			while (iter.hasNext()) {
				Object keyObj = iter.next();
				String key = keyObj.toString();
				Object valueObj = params.get(key);
				if (valueObj instanceof JSONArray) {
					JSONArray array = (JSONArray) valueObj;
					int length = array.length();
					for (int i = 0; i < length; i++) {
						Object aValueObj = array.get(i);
						sb.append('&').append(keyObj.toString()).append("=")
								.append(encodeValue(aValueObj.toString()));
					}
				} else {
					sb.append('&').append(key).append("=")
							.append(encodeValue(valueObj.toString()));
				}
			}
			// Each pair is written with a leading '&', so the first one is removed here to leave
			// no separator at the start.
			if (sb.length() > 1) {
				if (sb.charAt(0) == '&') {
					sb.deleteCharAt(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Callback a caller supplies for each request. Besides the three result callbacks, it carries
	 * the cache row id and cache time that DataManager sets during the request.
	 */
	public static abstract class DataLoadListener {
		/**
		 * Id of the matching cache row, or -1 when none exists. The save thread uses it to choose
		 * between update and insert.
		 */
		private long id;
		private long cacheTime;
		/**
		 * Defaults to true, so every successful response is cached unless the caller turns this
		 * off.
		 */
		private boolean shouldSaveCache = true;

		public abstract void onSuccess(int statusCode, String content);

		public abstract void onCacheLoaded(String content);

		public abstract void onFailure(Throwable error, String content);

		public boolean isShouldSaveCache() {
			return shouldSaveCache;
		}

		public void setShouldSaveCache(boolean shouldSaveCache) {
			this.shouldSaveCache = shouldSaveCache;
		}

		protected long getId() {
			return id;
		}

		protected void setId(long id) {
			this.id = id;
		}

		public long getCacheTime() {
			return cacheTime;
		}

		public void setCacheTime(long cacheTime) {
			this.cacheTime = cacheTime;
		}
	}
}
