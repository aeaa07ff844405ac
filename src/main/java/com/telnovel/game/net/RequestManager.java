/*
 * Routes every data request through a response cache kept in a content provider. A caller passes a
 * request type with a JSON body, or a ready Request, plus a DataLoadListener and a cache mode. The
 * shared instance first posts an activation call unless a stored code of at least 30 characters
 * exists. It then looks up a cached row keyed by a URL hash and a body hash and hands any cached
 * text to the listener according to the mode. If a network call is still needed, it goes to
 * CyanClient for types 301–303, a plain GET for types from 101, or WebService otherwise. Responses
 * that pass the listener's pre-check are saved back to the provider, and their save time is also
 * kept in memory for the session.
 */
package com.telnovel.game.net;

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
import com.telnovel.game.R;
import com.telnovel.game.cyan.CyanClient;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
	
	private static final String TAG = "RequestManager";
	
	/**
	 * Columns read from the cache provider in requestDataBasic; the same three names are rebuilt
	 * locally in the static cacheDefaultData.
	 */
	private String[] mProjection;
	// 社区列表
	public static final int REQ_TYPE_CYAN_LIST = 201;
	
	/**
	 * Deliver the cached text, then skip the network if the row is younger than the interval
	 * passed to requestData.
	 */
	public static final int CACHE_TYPE_NORMAL = 500;
	/**
	 * Deliver the cached text and always request the server as well.
	 */
	public static final int CACHE_TYPE_IGNORE_TIME = 501;
	/**
	 * Deliver the cached text, and skip the network only if this session already saved a server
	 * response under the same key in mCacheTimes.
	 */
	public static final int CACHE_TYPE_FIRST_REQUEST = 502;
	/**
	 * Deliver no cache up front; cached text reaches the listener only when the request fails or
	 * there is no network.
	 */
	public static final int CACHE_TYPE_NETWORK_FIRST = 503; 
	/**
	 * Deliver no cache and mark the listener so the server response is not written to the
	 * provider.
	 */
	public static final int CACHE_TYPE_NOCACHE  = 504;
	/**
	 * Deliver the cached text and stop; with no cached row the request still goes to the network.
	 */
	public static final int CACHE_TYPE_CACHEONLY = 505;
	
	/**
	 * Compared against a difference of System.currentTimeMillis values, so 1800000 is 30 minutes.
	 */
	public static final int DEFAULT_REQ_TIME_SPACE = 1800000;
	
	/**
	 * Maps "urlHash_bodyHash" to the time a server response was last saved this session; it only
	 * ever holds successful saves and is emptied by clearCacheTime.
	 */
	private Map<String, Long> mCacheTimes;
	
	private Context mContext;

	/**
	 * Lazily created singleton; the context from the first getInstance call is kept and later
	 * contexts are ignored.
	 */
	private static RequestManager instance;
	
	public static RequestManager getInstance(Context cxt) {
		if(instance == null) {
			instance = new RequestManager(cxt);
		}
		return instance;
	}
	
	
	/**
	 * An Activity is reduced to its application context so the singleton does not hold the
	 * Activity, and a null context falls back to MainApplication.context.
	 */
	private RequestManager(Context cxt) {
		if (cxt instanceof Activity) {
			mContext = ((Activity) cxt).getApplicationContext(); 
		} else if (cxt != null) {
			mContext = cxt;
		} else {
			mContext = MainApplication.context;
		}		
		
		init();
	}
	
	private void init() {
		mProjection = new String[] { "_id", "responseStr", "time" };
		mCacheTimes = new HashMap<String, Long>();
	}
	
	/**
	 * Sends the device's OS release, model and display metrics as a JSON POST to the activation
	 * URL; if building the JSON fails, it returns without sending and the handler is not called.
	 */
	private void requestActivate(AsyncHttpResponseHandler responseHandler) {
		String url = getUrl(REQ_TYPE_ACTIVE, "");
		JSONObject json = new JSONObject();
		String OSVersion = "android" + android.os.Build.VERSION.RELEASE;// 操作系统
		String strUA = android.os.Build.MODEL;
		String strMetrics = PhoneUtils.getPhoneDisplayMetrics(mContext);
		L.d(TAG, "Request active, OS: " + OSVersion + "UA: " + strUA
				+ "RES: " + strMetrics);

		try {
			json.put("os", OSVersion);
			json.put("ua", strUA);
			json.put("res", strMetrics);
		} catch (JSONException e) {
			e.printStackTrace();
			L.e(TAG, "Active error, abandon the request!");
			return;
		}
		
		WebService.requestPost(url, json.toString(), responseHandler);
	}
	
	/**
	 * 获取指定reqType和请求body的缓存时间
	 * @param reqType
	 * @param body
	 * @return
	 */
	public long getCacheTime(int reqType, String body) {
		// Builds a throwaway Request so the URL and body hashes match those computed when the data
		// was cached; reqType and reqMethod stay at their defaults.
		Request request = new Request();
		request.body = body;
		request.url = getUrl(reqType, body);
		return getCacheTime(request);
	}
	
	/**
	 * 获取指定请求的数据的缓存时间
	 * @param request
	 * @return
	 */
	public long getCacheTime(Request request) {
		// The in-memory key is checked first, so a response saved in this session is answered
		// without a database query.
		int reqType = getUrlHash(request);
		String body = getBodyHash(request);
		String key = new StringBuilder(String.valueOf(reqType)).append("_").append(body).toString();
		if(mCacheTimes.containsKey(key)) {
			return mCacheTimes.get(key);
		}
		
		// Falls back to the provider row's time column, returning -1 when no row matches.
		String selection = getCacheSelection(request);
		long ret = -1;
		Cursor cursor = mContext.getContentResolver().query(
				CacheProvider.CONTENT_URI, new String[] { "time" },
				selection, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			ret = cursor.getLong(cursor.getColumnIndex("time"));
		}
		
		if(cursor != null) {
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * 请求数据
	 * @param reqType
	 * @param body
	 * @param dataListener
	 * @param cacheType
	 */
	public void requestData(int reqType, String body, DataLoadListener dataListener,
			int cacheType) {
		// Uses DEFAULT_REQ_TIME_SPACE, 30 minutes in milliseconds, as the freshness interval.
		requestData(reqType, body, dataListener, cacheType, DEFAULT_REQ_TIME_SPACE);
	}
	
	/**
	 * 请求数据
	 * @param reqType
	 * @param body
	 * @param dataListener
	 * @param cacheType
	 * @param cacheTimeoutSeconds 缓存子主动请求的成功时间间隔
	 */
	public void requestData(int reqType, String body, DataLoadListener dataListener,
			int cacheType, int cacheTimeoutSeconds) {
		// Requests built from a type and body are always sent as POST, so any params are not
		// appended to the URL.
		Request request = new Request();
		request.body = body;
		request.url = getUrl(reqType, body);
		request.reqType = reqType;
		request.reqMethod = Request.REQ_METHOD_POST;
		requestData(request, dataListener, cacheType, cacheTimeoutSeconds);
	}
	
	/**
	 * 请求数据
	 * @param request
	 * @param dataListener
	 * @param cacheType
	 */
	public void requestData(Request request, DataLoadListener dataListener, int cacheType) {
		requestData(request, dataListener, cacheType, DEFAULT_REQ_TIME_SPACE);
	}
	
	/**
	 * 请求数据
	 * @param request
	 * @param dataListener
	 * @param cacheType
	 * @param cacheTimeoutSeconds 缓存子主动请求的成功时间间隔
	 */
	public void requestData(Request request, DataLoadListener dataListener, int cacheType, int cacheTimeoutSeconds) {
		// Every public requestData overload ends here, so activation is checked before any cache
		// lookup.
		checkAndRequest(request, dataListener, cacheType, cacheTimeoutSeconds);
	}
	
	/**
	 * Adds strategyId to request.params, creating the map if needed; every call, including those
	 * made only for hashing, changes the caller's Request this way.
	 */
	private static String getParamedUrl(Request request, Set<String> unParamedKeys) {
		StringBuilder url = new StringBuilder(request.url);
		if (request.params != null) {
			// 统计参数
			request.params.put("strategyId", MainApplication.context.getString(R.string.app_id));
		} else {
			request.params = new HashMap<String, Object>();
			request.params.put("strategyId", MainApplication.context.getString(R.string.app_id));
		}
		Map<String, Object> params = request.params;
		// Query parameters are appended only for GET; for POST the returned URL equals
		// request.url, so the URL hash depends on the URL alone.
		if (request.reqMethod == Request.REQ_METHOD_GET && params != null && params.size() > 0) {
			// Chooses '?' or '&' so that params join a URL that may already carry a query string.
			if (url.indexOf("?") == -1) {
				url.append("?");
			} else {
				url.append("&");
			}
			Iterator<Map.Entry<String, Object>> ite = params.entrySet()
					.iterator();
			while (ite.hasNext()) {
				Map.Entry<String, Object> entry = ite.next();
				// Keys in unParamedKeys are left out so that changing timestamp-like values do not
				// alter the URL hash used as a cache key.
				if(unParamedKeys != null && unParamedKeys.contains(entry.getKey())) {
					continue;
				}
				url.append(entry.getKey()).append('=').append(entry.getValue());
				if (ite.hasNext()) {
					url.append('&');
				}
			}
		}
		return url.toString();
	}
	
	/**
	 * 检查是否激活，并请求数据
	 * @param request
	 * @param dataListener
	 * @param cacheType
	 * @param cacheTimeoutSeconds
	 */
	private void checkAndRequest(final Request request, final DataLoadListener dataListener,
			final int cacheType, final int cacheTimeoutSeconds) {
		// An empty code, or one shorter than 30 characters, counts as not activated and triggers
		// the activation POST first.
		String uid = readActivateCode();
		if (TextUtils.isEmpty(uid) || (!TextUtils.isEmpty(uid) && uid.length() < 30)) {
			// Without a network the activation call cannot succeed, so the request goes straight
			// to the cache and network logic, which then reports the missing network itself.
			if(!CheckNetWorkStatus.isNetworkAvailable(mContext)) {
				// 无网络时跳过激活，直接请求
				requestDataBasic(request, dataListener, cacheType, cacheTimeoutSeconds);
				return;
			}
			
			final AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					// A 304 answer is taken as already activated: the code is stored and the
					// original request proceeds; any other failure ends the request through the
					// listener's onFailure.
					if (error instanceof HttpResponseException
							&& ((HttpResponseException) error).getStatusCode() == 304) {
						L
								.d(TAG,
										" This client has been actived before, go on request data");
						keepActivateCode();
						requestDataBasic(request, dataListener, cacheType,
								cacheTimeoutSeconds);
					} else {
						L.d(TAG,
								" Active failed, abandon this request, error: "
										+ error);
						dataListener.onFailure(error, content);
					}
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					// Only a 200 stores the code and continues with the original request.
					if (statusCode == 200) {
						L.d(TAG,
								" Active succeed, go on request data");
						keepActivateCode();
						requestDataBasic(request, dataListener, cacheType,
								cacheTimeoutSeconds);
					}
				}
			};
			requestActivate(responseHandler);
		} else {
			L.d(TAG, " Actived, go on request data");
			requestDataBasic(request, dataListener, cacheType,
					cacheTimeoutSeconds);
		}
	}
	
	/**
	 * Returns an empty string when no code has been stored yet, which checkAndRequest treats as
	 * not activated.
	 */
	private String readActivateCode(){
		String uid = SharedPreferenceManager.read(mContext,
				"com_zenlanor_activate_code_uid",
				"activate_code_uid", "");
		return uid;
	}
	
	/**
	 * Stores MainApplication.IMEI as the activation code, so the next check passes only if that
	 * value has at least 30 characters.
	 */
	private void keepActivateCode(){
		SharedPreferenceManager.write(mContext,
				"com_zenlanor_activate_code_uid",
				"activate_code_uid", MainApplication.IMEI);
	}
	
	private void requestDataBasic(final Request request, final DataLoadListener dataListener,
			final int cacheType, int cacheTimeoutSeconds) {
		// All hashes and the selection are computed before the network call, so the save in
		// onSuccess uses the same key as the lookup.
		final int reqType = request.reqType;
		final String url = request.url;
		final String bodyContent = request.body;
		final int urlHash = getUrlHash(request);
		final String bodyHash = getBodyHash(request);
		final String selection = getCacheSelection(request);
		// The URL built here is used only for logging and for the WebService branch; the GET
		// branch sends request.url unchanged.
		String paramedUrl = getParamedUrl(request, null);
		L
				.d(TAG, "RequestData, url: " + paramedUrl + ", bodyContent: "
						+ bodyContent + ", loadCache: " + cacheType
						+ ", selection: " + selection);

		// Same "urlHash_bodyHash" form as getCacheTime, so both read and write the same
		// mCacheTimes entries.
		final String key = new StringBuilder(String.valueOf(urlHash)).append("_").append(bodyHash).toString();
		boolean isInCache = false;
		long cacheTime = 0;
		long cacheId = -1;
		String responseStr = null;
		// Only the first matching row is used; its _id decides later whether the response is
		// inserted or updated.
		Cursor cursor = mContext.getContentResolver().query(
				CacheProvider.CONTENT_URI, mProjection, selection, null,
				null);
		if (cursor != null && cursor.moveToFirst()) {
			cacheTime = cursor.getLong(cursor.getColumnIndex("time"));
			responseStr = cursor.getString(cursor.getColumnIndex("responseStr"));
			cacheId = cursor.getLong(cursor.getColumnIndex("_id"));
			isInCache = true;
		}
		
		if(cursor != null) {
			cursor.close();
		}
		
		// The row id, or -1 with no row, and its time are set on the listener before any callback,
		// so onCacheLoaded can read the cache age.
		dataListener.setId(cacheId);
		dataListener.setCacheTime(cacheTime);
		if(isInCache) {
			if(cacheType == CACHE_TYPE_NORMAL) {
				// 需要判断时间
				L
						.d(TAG,
								"Return result from cache, url: " + url
										+ ", cacheType: " + cacheType + ", result: "
										+ responseStr);
				dataListener.onCacheLoaded(responseStr);
				// Example: a row saved 10 minutes ago gives a difference of 600000, which is below
				// 1800000, so no request is sent; after 31 minutes the request goes out.
				if(System.currentTimeMillis() - cacheTime < cacheTimeoutSeconds) {
					// 在缓存时间内，不需要重新请求
					return;
				}
			} else if(cacheType == CACHE_TYPE_IGNORE_TIME) {
				// 不需要判断时间,返回缓存后仍然请求
				L
						.d(TAG,
								"Return result from cache, url: " + url
										+ ", cacheType: " + cacheType + ", result: "
										+ responseStr);
				dataListener.onCacheLoaded(responseStr);
			} else if(cacheType == CACHE_TYPE_FIRST_REQUEST){
				// 用户请求数据，如果返回的结果在缓存中，则优先显示缓存中的数据，但是只要有成功请求过，本次会话中不再请求该数据
				L
						.d(TAG,
								"Return result from cache, url: " + url
										+ ", cacheType: " + cacheType + ", result: "
										+ responseStr);
				dataListener.onCacheLoaded(responseStr);
				// A positive time under this key means a server response was saved earlier in this
				// session.
				if(mCacheTimes.get(key) != null && mCacheTimes.get(key) > 0) {
					L.d(TAG, "This request has been responded from server, do not send the request again");
					return;
				}
			} else if(cacheType == CACHE_TYPE_CACHEONLY) {
				L
						.d(TAG,
								"Return result from cache, url: " + url
										+ ", cacheType: " + cacheType + ", result: "
										+ responseStr);
				dataListener.onCacheLoaded(responseStr);
				return;
			}
		}
		
		// Cleared before the handler is created so onSuccess skips the provider write.
		if(cacheType == CACHE_TYPE_NOCACHE) {
			dataListener.setShouldSaveCache(false);
		}
		
		// Copies into finals so the anonymous handler can deliver the cached text on failure.
		final String cacheContent = responseStr;
		final boolean isInCacheTemp = isInCache;
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// A body rejected by onPreCheck, such as one with an error_code field, is reported
				// as a failure with a null error and is not cached.
				if (!dataListener.onPreCheck(content)) {
					dataListener.onFailure(null, content);
					return;
				}

				// The listener gets the data before the cache write, so a slow provider write does
				// not delay it.
				dataListener.onSuccess(statusCode, content);

				if (!dataListener.isShouldSaveCache()) {
					L
							.d(TAG,
									"Return result from server without saving in cache, url: "
											+ url + ", cacheType: " + cacheType + ", result: "
											+ content);
					return;
				}
				L
						.d(TAG,
								"Return result from server and save in cache, url: "
										+ url + ", cacheType: " + cacheType + ", result: "
										+ content);
				// The same timestamp goes to both the in-memory map and the row's time column,
				// keeping getCacheTime consistent either way.
				long cacheTime = System.currentTimeMillis();
				mCacheTimes.put(key, cacheTime);
				ContentValues values = new ContentValues();
				values.put("requestStr", bodyHash);
				values.put("requestType", urlHash);
				values.put("responseStr", content);
				values.put("time", cacheTime);

				// An id of -1 means no cached row was found at lookup, so a new row is inserted;
				// otherwise the existing row is updated in place.
				if (dataListener.getId() == -1) {
					mContext.getContentResolver().insert(
							CacheProvider.CONTENT_URI, values);
				} else {
					mContext.getContentResolver().update(
							ContentUris.withAppendedId(
									CacheProvider.CONTENT_URI,
									dataListener.getId()), values, null, null);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				L.d(TAG, "Request failed, url: " + url + ", error: "
						+ error);
				dataListener.onFailure(error, content);
				// 请求失败时，如果存在缓存，展示缓存
				if (isInCacheTemp
						&& cacheType == CACHE_TYPE_NETWORK_FIRST) {
					dataListener.onCacheLoaded(cacheContent);
				}
			}

		};
		
		// With no network the listener gets a synthetic HttpResponseException with status 9999,
		// and no request is sent.
		if(!CheckNetWorkStatus.isNetworkAvailable(mContext)){
			dataListener.onFailure(new HttpResponseException(9999, "Network not avilable!"), "Network not avilable!");
			// 无网络状况下，如果存在缓存，展示缓存
			if(isInCache && cacheType == CACHE_TYPE_NETWORK_FIRST) {
				dataListener.onCacheLoaded(cacheContent);
			}
		} else if(reqType >= REQ_TYPE_CYAN_LOADTOPIC && reqType <= REQ_TYPE_CYAN_SUBCOMMENT) {
			CyanClient.getInstance().requestData(reqType, bodyContent, responseHandler);
		}else if(reqType >= REQ_TYPE_JIONG_SECTIONS){
			WebService.requestGet(url, responseHandler);
		} else {
			// Remaining types use the params-expanded URL and the request's own method.
			WebService.request(paramedUrl, bodyContent, responseHandler, request.reqMethod);
		}
	}
	
	/**
	 * 存储默认数据，缓存中已存在时不覆盖
	 * @param request
	 * @param content
	 * @param mContext
	 */
	public static void cacheDefaultData(Request request, String content, Context mContext) {
		// Static variant usable without the singleton; it hashes exactly as requestDataBasic does,
		// so a later lookup finds this row.
		final int urlHash = getUrlHash(request);
		final String bodyHash = getBodyHash(request);
		final String selection = getCacheSelection(request);
		boolean isInCache = false;
		String[] mProjection = new String[] { "_id", "responseStr", "time" };
		Cursor cursor = mContext.getContentResolver().query(
				CacheProvider.CONTENT_URI, mProjection, selection, null,
				null);
		if (cursor != null && cursor.moveToFirst()) {
			isInCache = true;
		}
		
		if(cursor != null) {
			cursor.close();
		}
		
		// An existing row is never overwritten, so server data saved earlier wins over the
		// default.
		if(!isInCache) {
			// Backdated by 6000 ms; with the default 30-minute interval a NORMAL request still
			// treats the row as fresh and skips the network.
			long cacheTime = System.currentTimeMillis() - 100 * 60;
			ContentValues values = new ContentValues();
			values.put("requestStr", bodyHash);
			values.put("requestType", urlHash);
			values.put("responseStr", content);
			values.put("time", cacheTime);
			mContext.getContentResolver().insert(
					CacheProvider.CONTENT_URI, values);
		}
	}
	
	/**
	 * After clearing, CACHE_TYPE_FIRST_REQUEST requests go to the server again, and getCacheTime
	 * reads from the provider.
	 */
	public void clearCacheTime() {
		mCacheTimes.clear();
	}
	
	/**
	 * Query keys dropped from the URL before hashing in getUrlHash.
	 */
	private static Set<String> getCommonFilteredParams() {
		Set<String> set = new HashSet<String>();
		set.add("mts");
		set.add("cts");
		set.add("ccts");
		set.add("vts");
		return set;
	}
	
	/**
	 * 计算请求body的hash（去掉时间戳字段），作为缓存查询条件存入数据库
	 * @param request
	 * @return
	 */
	private static String getBodyHash(Request request) {
		String body = null;
		// An empty or null body gives a null hash, matched in getCacheSelection by requestStr is
		// null.
		if(!TextUtils.isEmpty(request.body)) {
			try {
				JSONObject jsonObj = new JSONObject(request.body);
				if(jsonObj.has("cts")) {
					jsonObj.remove("cts");
				}
				if(jsonObj.has("ccts")) {
					jsonObj.remove("ccts");
				}
				if(jsonObj.has("vts")) {
					jsonObj.remove("vts");
				}
				if(GlobleConstant.URL_STRATEGY_BUBBLE.equals(request.url)) {
					// 策略气泡接口，params字段不计入hash
					jsonObj.remove("params");
				}
				body = jsonObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				body = request.body;
			}
			if(!TextUtils.isEmpty(body)) {
				// Stored as the decimal text of String.hashCode, which may be negative, e.g.
				// "-12345".
				body = String.valueOf(body.hashCode());
			}
		}
		return body;
	}
	
	/**
	 * 计算请求url（去掉时间戳参数）的hash，作为缓存查询条件存入数据库
	 * @param request
	 * @return
	 */
	public static int getUrlHash(Request request) {
		// Uses the params-expanded URL without the filtered keys, so for GET requests the
		// remaining params are part of the key.
		String url = getParamedUrl(request, getCommonFilteredParams());
		// Returns -1 only when the built URL is empty.
		int hash = -1;
		
		if(!TextUtils.isEmpty(url)) {
			hash = url.hashCode();
		}
		return hash;
	}

	private static String getCacheSelection(Request request) {
		// The URL hash is compared as a number and the body hash as quoted text, matching how
		// requestType and requestStr are written.
		String selection = "requestType" + " = " + getUrlHash(request);
		if(!TextUtils.isEmpty(request.body)){		
			selection += " and " + "requestStr" 
					+ " = '" + getBodyHash(request) + "'";
		} else {
		 	selection += " and " + "requestStr" + " is null"; 
		}		
		return selection;
	}
	
	/**
	 * Receives cached and server results from requestDataBasic and carries per-request cache
	 * state: the matched row id, its time and whether to save the response.
	 */
	public abstract static class DataLoadListener {
		private long id;
		private long cacheTime;
		
		/**
		 * True unless CACHE_TYPE_NOCACHE clears it; onSuccess writes to the provider only while it
		 * is true.
		 */
		private boolean shouldSaveCache = true;
		
		
		public boolean isShouldSaveCache() {
			return shouldSaveCache;
		}

		public void setShouldSaveCache(boolean shouldSaveCache) {
			this.shouldSaveCache = shouldSaveCache;
		}

		/**
		 * Protected so only subclasses and this class read it; -1 means no cached row was found.
		 */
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

		public abstract void onCacheLoaded(String responseStr);
		
		/**
		 * Empty data passes; data that is not a JSON object (a JSON array, for example, makes the
		 * constructor throw) or that has an error_code field fails. Subclasses may override this.
		 */
		public boolean onPreCheck(String data) {
			if(!TextUtils.isEmpty(data)) {
				try {
					JSONObject jsonObj = new JSONObject(data);
					if(jsonObj.has("error_code")) {
						return false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}
		
		public abstract void onSuccess(int satatusCode, String responseStr);
		public abstract void onFailure(Throwable error, String content);
	}
	
	/**
	 * 将字符数组转换成十六进制字符串
	 * 
	 * @param byteArray
	 * @return
	 */
	private static String bytesToHexString(byte[] byteArray) {
		// Example: byte -1 masked with 0xFF gives "ff", and byte 10 gives "a", padded to "0a".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < byteArray.length; i++) {
			String hexString = Integer.toHexString(byteArray[i] & 0xFF);
			if (hexString.length() == 1) {
				builder.append('0');
			}
			builder.append(hexString);
		}
		return builder.toString();
	}

	/**
	 * 获取请求URL
	 * @param req_type
	 * @param _postData
	 * @return
	 */
	public static String getUrl(int req_type, String _postData) {
		// Community types return CyanClient's URL directly, skipping the body parsing and host
		// prefix below.
		if (req_type >= REQ_TYPE_CYAN_LOADTOPIC && req_type <= REQ_TYPE_CYAN_SUBCOMMENT) {
			return CyanClient.getUrlByType(req_type);
		}
		JSONObject obj = null;
		String id = "";
		try {
			// optString yields an empty string when the id field is absent, so placeholders such
			// as {cid} are replaced by nothing; a body that is not JSON is logged and leaves id
			// empty.
			if (!TextUtils.isEmpty(_postData)) {
				obj = new JSONObject(_postData);
				id = obj.optString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String tempUrl = "";
		// A type with no case here, such as 37 or 38, leaves tempUrl empty and yields only the
		// host prefix.
		switch (req_type) {
		case REQ_TYPE_CNEW:
			tempUrl = URL_CNEW;
			break;
		case REQ_TYPE_CINFO:
			tempUrl = URL_CINFO.replace("{cid}", id);
			break;
		case REQ_TYPE_GETC:
			tempUrl = URL_GETC.replace("{pid}", id);
			break;
		case REQ_TYPE_GETALL:
			tempUrl = URL_GETALL.replace("{cid}", id);
			break;
		case REQ_TYPE_SEARCHKEY:
			tempUrl = URL_HOTWORD;
			break;
		case REQ_TYPE_SEARCH:
			tempUrl = URL_SEARCH;
			break;
		case REQ_TYPE_GETV:
			tempUrl = URL_GETV.replace("{cid}", id);
			break;
		case REQ_TYPE_LIVE:
			tempUrl = URL_LIVE;
			break;
		case REQ_TYPE_ADDSUB:
			tempUrl = URL_ADDSUB.replace("{cid}", id);
			break;
		case REQ_TYPE_RECMD:
			tempUrl = URL_RECMD;
			break;
		case REQ_TYPE_VERSION:
			tempUrl = URL_VERSION;
			break;
		case REQ_TYPE_SPLASH:
			tempUrl = URL_SPLASH;
			break;
		case REQ_TYPE_GETAPP:
			tempUrl = URL_GET_APP;
			break;
		case REQ_TYPE_ACTIVE:
			tempUrl = URL_ACTIVATE;
			break;
		case REQ_TYPE_GETVLOGER:
			tempUrl = URL_VLOG_INFO.replace("{uid}", id);
			break;
		case REQ_TYPE_SUBCENTER:
			tempUrl = URL_SUBCENTER;
			break;
		case REQ_TYPE_MOBILEGAMES:
			tempUrl = URL_MOBILE_GAMES;
			break;
		case REQ_TYPE_PCGAMES:
			tempUrl = URL_PC_GAMES;
			break;
		case REQ_TYPE_SYS_SYSPROPERTY:
			tempUrl = URL_SYS_SYSPROPERTY;
			break;
		case REQ_TYPE_GUIDERCMD:
			tempUrl = URL_GUIDER_CMD;
			break;
		case REQ_TYPE_SPLASHLIST:
			tempUrl = URL_SPLASHLIST;
			break;
		case REQ_TYPE_ADDSUB_BATCH:
			tempUrl = URL_ADDSUB_BATCH;
			break;
		case REQ_TYPE_VIDEO_NEWS:
			tempUrl = URL_VIDEO_NEWS;
			break;
		case REQ_TYPE_NEWS_DETAIL:
			tempUrl = URL_NEWS_DETAIL.replace("{id}", id);
			break;
		case REQ_TYPE_NEWS_LIST:
			tempUrl = URL_NEWS_LIST.replace("{id}", id);
			break;
		case REQ_TYPE_ALL_NEWS:
			tempUrl = URL_ALL_NEWS;
			break;
		case REQ_TYPE_VIDEO_LIVE:
			tempUrl = URL_VIDEO_LIVE;
			break;
		case REQ_TYPE_VIDEO_LIVE_LIST:
			tempUrl = URL_VIDEO_LIVE_LIST.replace("{id}", id);
			break;
		case REQ_TYPE_VIDEO_LIVE_ROOM:
			tempUrl = URL_VIDEO_LIVE_ROOM;
			break;
		case REQ_TYPE_FEEDBACK:
			tempUrl = URL_FEEDBACK;
			break;
		case REQ_TYPE_JIONG_SECTIONS:
			tempUrl = URL_GET_ALL_SECTIONS + createParameterStr(obj);
			break;
		case REQ_TYPE_JIONG_PHOTOS:
			tempUrl = URL_GET_ALL_PHOTOS + createParameterStr(obj);
			break;
		case REQ_TYPE_JIONG_DETAILS:
			tempUrl = URL_GET_JIONG_DETAILS+ createParameterStr(obj);
			break;
		case REQ_TYPE_JIONG_TRACK:
			tempUrl = URL_GET_JIONG_TRACK + createParameterStr(obj);
			break;
		case REQ_TYPE_STRATEGY_MAIN:
			tempUrl = URL_STRATEGY_MAIN;
			break;
		case REQ_TYPE_STRATEGY_PICLIST:
			tempUrl = URL_STRATEGY_PICLIST.replaceFirst("\\{id\\}", obj.optString("gameId")).replace("{id}",
					obj.optString("channelId"));
			break;
		case REQ_TYPE_STRATEGY_UPDATE_COUNY:
			tempUrl = URL_STRATEGY_BUBBLE;
			break;
		case REQ_TYPE_STRATEGY_MAIN_ADV:
			tempUrl = URL_STRATEGY_MAIN_ADV;
			break;
		}

		// Types below 100 use GlobleConstant.BaseURL; 100 and above, in practice the JIONG types,
		// use the fixed host.
		if (req_type < 100) {
			tempUrl = GlobleConstant.BaseURL + tempUrl;
		} else {
			tempUrl = "http://a.gameportal.example" + tempUrl;
		}

		return tempUrl;
	}
	
	/**
	 * 将JSONObject转换成参数拼接起来的字符串
	 * @param json
	 * @return
	 */
	public static String createParameterStr(JSONObject json) {
		// Example: {"a":1,"b":[2,3]} gives "a=1&b=2&b=3" in the order keys() returns them; each
		// array element repeats the key.
		StringBuilder sb = new StringBuilder();
		Iterator<?> keys = json.keys();
		try {
			while (keys.hasNext()) {
				String key = keys.next().toString();
				Object subObject = json.get(key);
				if (subObject instanceof JSONArray) {
					JSONArray subArray = (JSONArray) subObject;
					int len = subArray.length();
					for (int i = 0; i < len; i++) {
						Object obj = subArray.get(i);
						sb.append('&').append(key.toString())
								.append("=").append(obj.toString());
					}
				} else {
					sb.append('&').append(key).append("=")
							.append(subObject.toString());
				}
			}
			// Every pair is written with a leading '&', so the first one is removed to leave a
			// plain query string after the '?' in the JIONG URLs.
			if (sb.length() > 1 && sb.charAt(0) == '&') {
				sb.deleteCharAt(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * 请求类，用于请求封装
	 */
	public static class Request {
        // 请求方法，GET
		public static final int REQ_METHOD_GET = 1;
		
		// 请求方法，POST
		public static final int REQ_METHOD_POST = REQ_METHOD_GET + 1;
		
		/**
		 * Chooses the route in requestDataBasic: 301–303 go to CyanClient, 101 and above are sent
		 * as GET, the rest use reqMethod.
		 */
		protected int reqType;
		public String url;
		public String body;
		/**
		 * REQ_METHOD_GET (1) or REQ_METHOD_POST (2); only GET appends params to the URL.
		 */
		public int reqMethod;//当为GET时，参数将在URL中设定
		/**
		 * Gains a strategyId entry whenever the request is built or hashed, because getParamedUrl
		 * adds it.
		 */
		public Map<String, Object> params;
	}
	

	// 社区请求，获取论坛列表
	public static final int REQ_TYPE_CYAN_GETLIST = 302;
	// 社区请求，获取主题详情
	public static final int REQ_TYPE_CYAN_LOADTOPIC = 301;
	// 社区请求，评论
	public static final int REQ_TYPE_CYAN_SUBCOMMENT = 303;

	// 请求搜索热词
	public static final int REQ_TYPE_SEARCHKEY = 8;
	// 搜索全局搜索列表
	public static final int REQ_TYPE_SEARCH = 9;
	// 请求栏目下进入视频
	public static final int REQ_TYPE_GETV = 10;
	// 直播
	public static final int REQ_TYPE_LIVE = 11;
	// 请求栏目下的文章
	public static final int REQ_TYPE_GETC = 6;
	// 请求可订阅栏目类型
	public static final int REQ_TYPE_SUBCENTER = 17;
	// 请求栏目详情
	public static final int REQ_TYPE_CINFO = 5;
	// 请求特定主播栏目通道
	public static final int REQ_TYPE_GETVLOGER = 18;
	// 请求栏目下所有内容
	public static final int REQ_TYPE_GETALL = 7;
	// 请求 点击+号后的推荐内容
	public static final int REQ_TYPE_ADDSUB = 14;
	// 请求精彩推荐列表
	public static final int REQ_TYPE_RECMD = 2;
	// 请求最新内容
	public static final int REQ_TYPE_CNEW = 4;
	// 请求版本号
	public static final int REQ_TYPE_VERSION = 13;
	// 用户激活
	public static final int REQ_TYPE_ACTIVE = 1;
	// 获取当前设备信息
	public static final int REQ_TYPE_SYS_SYSPROPERTY = 20;
	// 请求开屏数据列表接口
	public static final int REQ_TYPE_SPLASHLIST = 27;
	
	/**
	 * Maps to URL_SPLASH and, being below 100, is prefixed with the base URL.
	 */
	public static final int REQ_TYPE_SPLASH = 3;
	
	/**
	 * Has no case in getUrl, so it resolves to the base URL alone.
	 */
	public static final int REQ_TYPE_GET_FEEDBACK_LIST = 37;// 获取反馈列表
	public static final int REQ_TYPE_GET_FEEDBACK_REPLY = 38;// 回复反馈问题
	/**
	 * Maps to URL_FEEDBACK under the base URL; through the type-based requestData it is sent as
	 * POST.
	 */
	public static final int REQ_TYPE_FEEDBACK = 25;// 意见反馈
	
	/**
	 * Maps to URL_GET_APP under the base URL.
	 */
	public static final int REQ_TYPE_GETAPP = 12;// 获取应用列表
	/**
	 * Maps to URL_ADDSUB_BATCH with no id replacement.
	 */
	public static final int REQ_TYPE_ADDSUB_BATCH = 26;// 批量订阅
	
	
	// 精彩推荐视频列表
	public static final int REQ_TYPE_GUIDERCMD = 19;
	
	// 手游游戏列表
	public static final int REQ_TYPE_MOBILEGAMES = 15;
	
	// 单机游戏列表
	public static final int REQ_TYPE_PCGAMES = 16;
	
	// 新闻列表：tabs（网游/手游/单机...）
	public static final int REQ_TYPE_ALL_NEWS = 21;
	// 新闻列表：tabs
	public static final int REQ_TYPE_NEWS_LIST = 22;
	// 新闻详情
	public static final int REQ_TYPE_NEWS_DETAIL = 23;
	// 新闻视频列表
	public static final int REQ_TYPE_VIDEO_NEWS = 24;
	// 直播首页
	public static final int REQ_TYPE_VIDEO_LIVE = 30;
	// 视频直播列表
	public static final int REQ_TYPE_VIDEO_LIVE_LIST = 31;
	// 视频直播间
	public static final int REQ_TYPE_VIDEO_LIVE_ROOM = 32;
	
	// 玩吧列表
	public static final int REQ_TYPE_JIONG_SECTIONS = 101;
	// 玩吧 分栏详情首页
	public static final int REQ_TYPE_JIONG_PHOTOS = 102;
	// 玩吧 详情
	public static final int REQ_TYPE_JIONG_DETAILS = 103;
	// 玩吧  追踪
	public static final int REQ_TYPE_JIONG_TRACK = 104;
	
	// 玩法数据列表
	public static final int REQ_TYPE_STRATEGY_MAIN = 33;
	// 攻略数据列表
	public static final int REQ_TYPE_STRATEGY_PICLIST = 35;
	//　气泡请求
	public static final int REQ_TYPE_STRATEGY_UPDATE_COUNY = 34;
	//　攻略广告位
	public static final int REQ_TYPE_STRATEGY_MAIN_ADV = 36;
	// 开屏页
	private static final String URL_SPLASH = "/rest/ops/column/startPage";
	// 批量订阅接口
	private static final String URL_ADDSUB_BATCH = "/rest/ops/column/batchAddSub";
	// 可订阅栏目类型列表(订阅中心)
	private static final String URL_SUBCENTER = "/rest/ops/column/subCenter";
	// 栏目内容更新(获取订阅状态)
	private static final String URL_CNEW = "/rest/ops/column/subUpdate";
	// 栏目详情
	private static final String URL_CINFO = "/rest/ops/column/{cid}";
	// 获取栏目下文章
	private static final String URL_GETC = "/rest/ops/column/{pid}/column";
	// 获取栏目所有内容
	private static final String URL_GETALL = "/rest/ops/column/{cid}/getAll";
	// 获取 新闻 tabs
	private static final String URL_ALL_NEWS = "/rest/ops/column/info/newsTree";
	// 获取 新闻 列表
	private static final String URL_NEWS_LIST = "/rest/ops/column/{id}/news";
	// 获取 视频新闻 列表
	private static final String URL_VIDEO_NEWS = "/rest/ops/column/info/featuredVideo";
	// 获取 新闻 详情
	private static final String URL_NEWS_DETAIL = "/rest/ops/news/{id}";
	// 获取 搜索热词
	private static final String URL_HOTWORD = "/rest/sp/hotWord";
	// 获取 搜索
	private static final String URL_SEARCH = "/rest/ops/column/search";
	// 获取 栏目视频
	private static final String URL_GETV = "/rest/ops/column/{cid}/video";
	// 获取 直播、即时
	private static final String URL_LIVE = "/rest/ops/column/live";
	// 获得 视频直播列表 top
	private static final String URL_VIDEO_LIVE = "/rest/ops/live/column";
	// 获得 视频直播列表
	private static final String URL_VIDEO_LIVE_LIST = "/rest/ops/live/{id}/list";
	// 获得 视频直播间
	private static final String URL_VIDEO_LIVE_ROOM = "/rest/ops/live/info";
	// 点击加号后的推荐
	private static final String URL_ADDSUB = "/rest/ops/column/{cid}/addSub";
	// 精彩推荐
	private static final String URL_RECMD = "/rest/ops/column/featuredRec";
	// 版本更新
	private static final String URL_VERSION = "/rest/sp/appVersion";
	// 获得玩家页
	private static final String URL_VLOG_INFO = "/rest/sp/vloger/{uid}";
	// 获得 应用列表 接口
	private static final String URL_GET_APP = "/rest/ops/column/appRec";
	// 激活
	private static final String URL_ACTIVATE = "/rest/activate";
	// 获取当前设备信息接口
	private static final String URL_SYS_SYSPROPERTY = "/rest/sys/sysProperty";
	// 精彩推荐视频列表
	private static final String URL_GUIDER_CMD = "/rest/ops/column/wonderfulRec";
	// 获得 开屏信息 接口
	private static final String URL_SPLASHLIST = "/rest/ops/column/startPageList";
	// 手游游戏列表
	private static final String URL_MOBILE_GAMES = "/rest/ops/column/info/mobileGames";
	// 单机游戏列表
	private static final String URL_PC_GAMES = "/rest/ops/column/info/pcGames";
	
	// 全国玩家 列表接口
	private static final String URL_GET_ALL_SECTIONS = "/api/section/list?";
	// 全国玩家 分栏详情
	private static final String URL_GET_ALL_PHOTOS = "/api/photos/list?";
	// 详情
	private static final String URL_GET_JIONG_DETAILS = "/api/photos/detail?";
	// 追踪
	private static final String URL_GET_JIONG_TRACK = "/api/track/submit?";
	// 意见反馈
	private static final String URL_FEEDBACK = "/rest/sp/feedback";
	// 攻略接口
	private static final String URL_STRATEGY_MAIN = "/rest/cont/strategy/{id}/menu?mts=";
	// 攻略图片接口
	private static final String URL_STRATEGY_PICLIST = "/rest/cont/strategy/{id}/menu/{id}/pic?orderts=&size=";
	// 气泡接口
	private static final String URL_STRATEGY_BUBBLE = "/rest/cont/strategy/bubble";
	// 攻略广告信息接口
	private static final String URL_STRATEGY_MAIN_ADV = "/rest/cont/strategy/info";

}
