/*
 * Fetches one JSON ad description over HTTP, pulls out the start and pause ad slots, and exposes
 * their fields through getters. startRequest resets every field with init, then calls
 * getRequestStream. That method sends a GET carrying the cookie string saved last time and saves
 * the response cookies back to SharedPreferences. readStream4Byte then buffers the body, and the
 * loop parses it. stopRequest can abort an ad request in flight, because getRequestStream records
 * that client in mHttpClient. The doXxxCc and doXxxSc methods send background GETs to the cc and
 * sc URLs from the last parse, which reuse the same cookie exchange.
 */
package com.telnovel.game.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

//广告数据接口类
class CYouADUtil {
	
	
	//cookies本地存储的名称
	private static final String ALLYES_COOKIES = "cyouplayer_allyes_cookies";
	//数据本地存储的名称
	private static String PREFERENCES_NAME;
	
	//广告接口地址
	private String mUrl;
	//上下文环境
	private Context mContext;
	
	//记录请求广告数据接口返回情况
	private boolean bIsRequestAdOk = false;
	
	//用于http请求
	private HttpClient mHttpClient = null;
	
	
	//广告数据
	private int mStartAdId;
	/**
	 * Start-ad fields are filled only from a chan whose name contains videoDS_premovie_AD_0018.
	 * init resets them on every startRequest, so after a failed request they hold the defaults
	 * instead of stale values.
	 */
	private String mStartAdUrl;
	private String mStartAdAppIconUrl;
	private String mStartAdAppName;
	private String mStartAdAppBundleId;
	private int mStartAdAppSize;
	private String mStartAdTitle;
	private int mStartAdDuration;
	private int mStartAdType;
	private int mStartAdFmt;
	private int mStartAdJumpType;
	private String mStartAdJumpUrl;
	private String mStartAdCcUrl;
	private String mStartAdScUrl;
	
	/**
	 * Pause-ad fields follow the same rules as the start-ad ones, but this slot has no duration.
	 */
	private int mPauseAdId;
	private String mPauseAdUrl;
	private String mPauseAdAppIconUrl;
	private String mPauseAdAppName;
	private String mPauseAdAppBundleId;
	private int mPauseAdAppSize;
	private String mPauseAdTitle;
	private int mPauseAdType;
	private int mPauseAdFmt;
	private int mPauseAdJumpType;
	private String mPauseAdJumpUrl;
	private String mPauseAdCcUrl;
	private String mPauseAdScUrl;
	
	
	//广告素材格式
	public static final int AD_FMT_FLV = 0;
	public static final int AD_FMT_MP4 = 1;
	public static final int AD_FMT_GIF = 2;
	public static final int AD_FMT_PNG = 3;
	public static final int AD_FMT_JPG = 4;
	public static final int AD_FMT_BMP = 5;
	/**
	 * Used as the default format after init and for any ad_fmt text not in the list above.
	 */
	public static final int AD_FMT_OTHRER = 100;
	
	
	//广告数据接口
	public CYouADUtil(Context context) {
		mContext = context;
		
		// PREFERENCES_NAME is static, so the last constructed instance sets it for all of them;
		// the cookie store therefore outlives instances.
		String packageName = context.getPackageName();
		packageName = packageName.replace(".", "_");
		// For example, package a.b.c gives the preferences file name a_b_c_cyouplayer.
		PREFERENCES_NAME = packageName + "_cyouplayer";
	}
	
	
	private InputStream getRequestStream(String url_str, boolean is_request_ad) {
		
		InputStream is = null;
		
		try {
			// 对 URL 进行编码
			URL url = new URL(url_str);
			// A URL that already parses as a URI is used as is. Otherwise the multi-argument URI
			// constructor quotes characters that are illegal in the path and query, and the
			// fragment is dropped because it is passed as null.
			URI uri;
			try {
				uri = new URI(url_str);
			} catch (URISyntaxException e) {
				uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), null);
			}
			
			// 实例化一个默认的客户端
			HttpClient httpClient = new DefaultHttpClient();
			//记录http client,用于终止请求过程
			if (is_request_ad) {
				// Only the ad request is recorded, so stopRequest never aborts the cc or sc
				// requests.
				mHttpClient = httpClient;
			}
			//设置超时时间
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			// Both timeouts are 10000 ms; a stall throws, the catch below handles it, and null is
			// returned.
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			//设置httpClient自动redirect
			HttpClientParams.setRedirecting(httpClient.getParams(), true);
			
			// 创建HttpGet
			HttpGet httpGet = new HttpGet(uri);
			//设置httpGet的User-Agent
			httpGet.setHeader("User-Agent", CYouGlobal.getDeviceUA(mContext));
			//读取已保存的cookie，设置到http get里面
			if (!TextUtils.isEmpty(getCookies())) {
				// The header is the raw string saved by storeCookies, such as a=1;b=2;.
				httpGet.setHeader("Cookie", getCookies());
			}
			
			//执行get方法，获取服务器端返回的响应
			HttpResponse httpResponse = httpClient.execute(httpGet);
			//请求成功时读取返回内容
			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
				// The flag is set on the status code alone, before the body is read, so it stays
				// true even if parsing fails later.
				if (is_request_ad){
					bIsRequestAdOk = true;
					Log.d("AD", "广告接口 收到回复");
				}
				
				//获取所有cookies
				List<Cookie> cookies = ((DefaultHttpClient) httpClient).getCookieStore().getCookies();
				
				// Each cookie with a non-empty name and value adds name=value;. For example,
				// cookies a=1 and b with an empty value give a=1;.
				StringBuffer allyes_cookies = new StringBuffer();
				for (int i = 0; i < cookies.size(); i++) {
					Cookie cookie = cookies.get(i);
					String cookies_name = cookie.getName();
					String cookies_value = cookie.getValue();
					if (!TextUtils.isEmpty(cookies_name) && !TextUtils.isEmpty(cookies_value)) {
						allyes_cookies.append(cookies_name + "=");
						allyes_cookies.append(cookies_value  + ";");
					}
				}
				
				// The stored value is overwritten only when at least one usable cookie came back;
				// a response with none keeps the earlier cookies.
				if (!TextUtils.isEmpty(allyes_cookies.toString())) {
					//保存cookies
					storeCookies(allyes_cookies.toString());
				}
				
				// For the ad request the caller owns this stream and must read and close it.
				HttpEntity entity = httpResponse.getEntity();
				if (is_request_ad) {
					is = entity.getContent();
				} else {
					// cc and sc bodies are not needed; discard them and release the client.
					entity.consumeContent();
					httpClient.getConnectionManager().shutdown();
				}
				
			} else {
				// A non-200 status returns null. For the ad request it also clears the flag.
				if (is_request_ad){
					Log.d("AD", "广告接口 请求失败，错误码：" + httpResponse.getStatusLine().getStatusCode());
					bIsRequestAdOk = false;
				} else {
					httpClient.getConnectionManager().shutdown();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			
			if (is_request_ad){
				Log.d("AD", "广告接口 请求失败");
				bIsRequestAdOk = false;
			}
		}
		
		// The result is null on a non-200 status, on any exception, or for cc and sc requests,
		// never an empty stream.
		return is;
	}
	
	//存储cookies
	private void storeCookies(String cookies) {
		SharedPreferences sp = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the next getCookies call sees the new value.
		sp.edit().putString(ALLYES_COOKIES, cookies).commit();
	}
	
	//获取cookies
	private String getCookies() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when nothing is saved, and then no Cookie header is sent.
		return sp.getString(ALLYES_COOKIES, "");
	}

	//按照字节读取流
	private byte[] readStream4Byte(InputStream inStream) throws Exception {
		//建立一个ByteArrayOutputStream输出流
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		//建立4096个字节缓冲区
		byte[] buffer = new byte[4096];
		int len = 0;
		// Copies in chunks of up to 4096 bytes until read returns -1.
		try {
			while((len = inStream.read(buffer)) != -1){
				outStream.write(buffer, 0, len);
			}
		} finally {
			// The input stream is closed here, even when a read fails, so callers get back only the bytes.
			inStream.close();
		}
		outStream.close();
		
		//返回this流中的字节数组
		return outStream.toByteArray();
	}
	
	/**
	 * Restores every ad field to its no-ad default. bIsRequestAdOk is not touched here.
	 */
	private void init() {
		
		mStartAdAppIconUrl = null;
		mStartAdAppName = null;
		mStartAdAppBundleId = null;
		mStartAdAppSize = 0;
		mStartAdCcUrl = null;
		mStartAdDuration = 0;
		mStartAdFmt = AD_FMT_OTHRER;
		mStartAdJumpType = 0;
		mStartAdJumpUrl = null;
		mStartAdScUrl = null;
		mStartAdType = 0;
		mStartAdUrl = null;
		mStartAdTitle = null;
		// An id of -1 means no matching chan was parsed.
		mStartAdId = -1;
		
		mPauseAdAppIconUrl = null;
		mPauseAdAppName = null;
		mPauseAdAppBundleId = null;
		mPauseAdAppSize = 0;
		mPauseAdCcUrl = null;
		mPauseAdFmt = AD_FMT_OTHRER;
		mPauseAdJumpType = 0;
		mPauseAdJumpUrl = null;
		mPauseAdScUrl = null;
		mPauseAdType = 0;
		mPauseAdUrl = null;
		mPauseAdTitle = null;
		mPauseAdId = -1;
	}
	
	/**
	 * Runs synchronously on the calling thread and can block for roughly the two 10-second
	 * timeouts.
	 */
	public void startRequest(String url) {
		
		//保存接口地址
		mUrl = url;
		
		// init runs before the network check, so a skipped or failed request still clears the
		// previous ad data.
		init();
		
		try {
			//检查网络连接
			if (!CYouGlobal.isNetworkAvailable(mContext)) {
				// Without a network, bIsRequestAdOk keeps whatever value the previous request
				// left.
				Log.d("AD", "广告接口 网络未连接，停止请求");
				return;
			}
			
			Log.d("AD", "广告接口 请求开始" + ":" + url);
			
			InputStream is = getRequestStream(mUrl, true);
			if (is == null) {
				return;
			}
			
			byte[] data = readStream4Byte(is);
			is.close();
			
			Log.d("AD", "广告接口 数据接收完毕");

			if (data == null) {
				return;
			}
			// The bytes are decoded with the platform default charset.
			String xml_str = new String(data);
			if (TextUtils.isEmpty(xml_str)) {
				return;
			}
			
			//由json格式获取数据
			JSONObject json_ob = new JSONObject(xml_str);
			// The expected shape is {"root":[{"chan":{"name","id","cc","sc","custom":{...}}}]}. A
			// missing root throws, and the outer catch only logs it.
			JSONArray json_ob_root = json_ob.getJSONArray("root");
			
			for (int i = 0; i < json_ob_root.length(); i++) {
				// Each entry gets its own try, so a bad entry is logged and skipped. Fields
				// assigned before the failing key keep their new values.
				try {
					
					//槽JSONObject
					JSONObject json_ob_chan = json_ob_root.getJSONObject(i).getJSONObject("chan");
					//自定义变量JSONObject
					JSONObject json_ob_custom = json_ob_chan.getJSONObject("custom");
					
					String chan_name = json_ob_chan.getString("name");
					
					// The match is by substring. If several entries match, the later one
					// overwrites the earlier one.
					if (chan_name != null && 
							(chan_name.indexOf("videoDS_premovie_AD_0018") >= 0)) {
						//视频前贴片广告
						
						mStartAdId = Integer.parseInt(json_ob_chan.getString("id"));
						
						mStartAdUrl = json_ob_custom.getString("ad_url");
						
						// Numbers arrive as strings. A missing key or non-numeric text throws,
						// which ends this entry's parse.
						mStartAdDuration = Integer.parseInt(json_ob_custom.getString("ad_duration"));
						
						mStartAdType = Integer.parseInt(json_ob_custom.getString("ad_type"));
						
						mStartAdTitle = json_ob_custom.getString("ad_title");
						
						String fmt = json_ob_custom.getString("ad_fmt");
						// Matching is case-insensitive, so MP4 gives AD_FMT_MP4, which is 1. An
						// empty ad_fmt keeps the AD_FMT_OTHRER default from init.
						if (!TextUtils.isEmpty(fmt)) {
							if (fmt.toLowerCase().equals("flv")) {
								mStartAdFmt = AD_FMT_FLV;
							} else if (fmt.toLowerCase().equals("mp4")) {
								mStartAdFmt = AD_FMT_MP4;
							} else if (fmt.toLowerCase().equals("gif")) {
								mStartAdFmt = AD_FMT_GIF;
							} else if (fmt.toLowerCase().equals("jpg")) {
								mStartAdFmt = AD_FMT_JPG;
							} else if (fmt.toLowerCase().equals("png")) {
								mStartAdFmt = AD_FMT_PNG;
							} else if (fmt.toLowerCase().equals("bmp")) {
								mStartAdFmt = AD_FMT_BMP;
							} else {
								mStartAdFmt = AD_FMT_OTHRER;
							}
						}
						
						mStartAdJumpType = Integer.parseInt(json_ob_custom.getString("redirect_type"));
						
						mStartAdJumpUrl = json_ob_custom.getString("redirect_url");
						
						mStartAdAppName = json_ob_custom.getString("app_name");
						
						mStartAdAppIconUrl = json_ob_custom.getString("app_icon");
						
						mStartAdAppBundleId = json_ob_custom.getString("bundle_identifer");
						
						try {
							// app_size is the one lenient field: a missing or bad value gives 0
							// instead of aborting the entry.
							mStartAdAppSize = Integer.parseInt(json_ob_custom.getString("app_size"));
						} catch (Exception e) {
							mStartAdAppSize = 0;
						}
						
						// cc and sc are read from chan, not from custom.
						mStartAdCcUrl = json_ob_chan.getString("cc");
						
						mStartAdScUrl = json_ob_chan.getString("sc");
						
						Log.d("AD", "广告接口 前贴片广告数据获取成功");
						
					} else if (chan_name != null && 
							(chan_name.indexOf("videoDS_pausemovie_AD_0019") >= 0)) {
						//视频暂停贴片广告
						
						mPauseAdId = Integer.parseInt(json_ob_chan.getString("id"));
						
						mPauseAdUrl = json_ob_custom.getString("ad_url");
						
						mPauseAdType = Integer.parseInt(json_ob_custom.getString("ad_type"));
						
						mPauseAdTitle = json_ob_custom.getString("ad_title");
						
						String fmt = json_ob_custom.getString("ad_fmt");
						if (!TextUtils.isEmpty(fmt)) {
							if (fmt.toLowerCase().equals("flv")) {
								mPauseAdFmt = AD_FMT_FLV;
							} else if (fmt.toLowerCase().equals("mp4")) {
								mPauseAdFmt = AD_FMT_MP4;
							} else if (fmt.toLowerCase().equals("gif")) {
								mPauseAdFmt = AD_FMT_GIF;
							} else if (fmt.toLowerCase().equals("jpg")) {
								mPauseAdFmt = AD_FMT_JPG;
							} else if (fmt.toLowerCase().equals("png")) {
								mPauseAdFmt = AD_FMT_PNG;
							} else if (fmt.toLowerCase().equals("bmp")) {
								mPauseAdFmt = AD_FMT_BMP;
							} else {
								mPauseAdFmt = AD_FMT_OTHRER;
							}
						}
						
						// Same rule as the start slot: a non-numeric redirect_type abandons the
						// rest of this entry.
						mPauseAdJumpType = Integer.parseInt(json_ob_custom.getString("redirect_type"));
						
						mPauseAdJumpUrl = json_ob_custom.getString("redirect_url");
						
						mPauseAdAppName = json_ob_custom.getString("app_name");
						
						mPauseAdAppIconUrl = json_ob_custom.getString("app_icon");
						
						mPauseAdAppBundleId = json_ob_custom.getString("bundle_identifer");
						
						try {
							// Same rule as the start slot: a missing or bad app_size gives 0.
							mPauseAdAppSize = Integer.parseInt(json_ob_custom.getString("app_size"));
						} catch (Exception e) {
							mPauseAdAppSize = 0;
						}
						
						mPauseAdCcUrl = json_ob_chan.getString("cc");
						
						mPauseAdScUrl = json_ob_chan.getString("sc");
						
						Log.d("AD", "广告接口 暂停贴片广告数据获取成功");
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					
					Log.d("AD", "广告接口 广告数据获取失败");
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			
			Log.d("AD", "广告接口 广告数据获取失败");
		}
		
	}
	
	/**
	 * Shutting down the connection manager makes a blocked execute throw. getRequestStream then
	 * returns null and clears bIsRequestAdOk.
	 */
	public void stopRequest() {
		if (mHttpClient != null) {
			//关闭连接
			mHttpClient.getConnectionManager().shutdown();
			// Clearing the field makes a second call a no-op until the next ad request records a
			// client.
			mHttpClient = null;
		}
	}

	/**
	 * Returns -1 when no start-ad entry was parsed.
	 */
	public int getStartAdId() {
		return mStartAdId;
	}

	public String getStartAdUrl() {
		return mStartAdUrl;
	}

	public String getStartAdTitle() {
		return mStartAdTitle;
	}

	public int getStartAdDuration() {
		return mStartAdDuration;
	}

	public int getStartAdType() {
		return mStartAdType;
	}
	
	/**
	 * Returns one of the AD_FMT constants, or AD_FMT_OTHRER when none was given.
	 */
	public int getStartAdFmt() {
		return mStartAdFmt;
	}

	public int getStartAdJumpType() {
		return mStartAdJumpType;
	}

	public String getStartAdJumpUrl() {
		return mStartAdJumpUrl;
	}

	public String getStartAdAppName() {
		return mStartAdAppName;
	}

	public String getStartAdAppIconUrl() {
		return mStartAdAppIconUrl;
	}
	
	public String getStartAdAppBundleId() {
		return mStartAdAppBundleId;
	}
	
	/**
	 * Returns 0 when app_size was missing or not a number.
	 */
	public int getStartAdAppSize() {
		return mStartAdAppSize;
	}
	
	public String getStartAdCcUrl() {
		return mStartAdCcUrl;
	}
	
	public String getStartAdScUrl() {
		return mStartAdScUrl;
	}
	
	/**
	 * Returns -1 when no pause-ad entry was parsed.
	 */
	public int getPauseAdId() {
		return mPauseAdId;
	}

	public String getPauseAdUrl() {
		return mPauseAdUrl;
	}

	public String getPauseAdTitle() {
		return mPauseAdTitle;
	}

	public int getPauseAdType() {
		return mPauseAdType;
	}
	
	public int getPauseAdFmt() {
		return mPauseAdFmt;
	}

	public int getPauseAdJumpType() {
		return mPauseAdJumpType;
	}

	public String getPauseAdJumpUrl() {
		return mPauseAdJumpUrl;
	}

	public String getPauseAdAppName() {
		return mPauseAdAppName;
	}

	public String getPauseAdAppIconUrl() {
		return mPauseAdAppIconUrl;
	}
	
	public String getPauseAdAppBundleId() {
		return mPauseAdAppBundleId;
	}
	
	public int getPauseAdAppSize() {
		return mPauseAdAppSize;
	}
	
	public String getPauseAdCcUrl() {
		return mPauseAdCcUrl;
	}
	
	public String getPauseAdScUrl() {
		return mPauseAdScUrl;
	}
	
	/**
	 * Fire-and-forget: the body is never read, and only cookies may be saved. The URL field is
	 * read when the thread runs, so a startRequest in between can change it.
	 */
	public void doStartAdCc() {
		//检查网络连接
		if (TextUtils.isEmpty(mStartAdCcUrl) || !CYouGlobal.isNetworkAvailable(mContext)) {
			return;
		}
		
		new Thread() {
			@Override
			public void run() {
				getRequestStream(mStartAdCcUrl, false);
			}
		}.start();
	}
	
	/**
	 * Same pattern as doStartAdCc, using the pause slot's cc URL.
	 */
	public void doPauseAdCc() {
		//检查网络连接
		if (TextUtils.isEmpty(mPauseAdCcUrl) || !CYouGlobal.isNetworkAvailable(mContext)) {
			return;
		}
		
		new Thread() {
			@Override
			public void run() {
				getRequestStream(mPauseAdCcUrl, false);
			}
		}.start();
	}
	
	/**
	 * Same pattern as doStartAdCc, using the start slot's sc URL.
	 */
	public void doStartAdSc() {
		//检查网络连接
		if (TextUtils.isEmpty(mStartAdScUrl) || !CYouGlobal.isNetworkAvailable(mContext)) {
			return;
		}
		
		new Thread() {
			@Override
			public void run() {
				getRequestStream(mStartAdScUrl, false);
			}
		}.start();
	}
	
	/**
	 * Same pattern as doStartAdCc, using the pause slot's sc URL.
	 */
	public void doPauseAdSc() {
		//检查网络连接
		if (TextUtils.isEmpty(mPauseAdScUrl) || !CYouGlobal.isNetworkAvailable(mContext)) {
			return;
		}
		
		new Thread() {
			@Override
			public void run() {
				getRequestStream(mPauseAdScUrl, false);
			}
		}.start();
	}
	
	/**
	 * Returns true only when the last completed ad request got HTTP 200, whether or not its JSON
	 * parsed.
	 */
	public boolean getIsRequestAdOk() {
		return bIsRequestAdOk;
	}
	
}
