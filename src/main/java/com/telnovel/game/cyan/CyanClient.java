/*
 * Builds and sends HTTP requests to a remote comment service for three request types: 301 loads a
 * topic, 302 fetches a page of its comments, and 303 submits a comment. Callers pass arguments as
 * JSON text or a JSONObject. requestData copies the keys it recognises into RequestParams, fills
 * in defaults, and hands the request to one shared AsyncHttpClient. Results reach the caller only
 * through the supplied response handler.
 */
package com.telnovel.game.cyan;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.L;

import org.json.JSONException;
import org.json.JSONObject;

public class CyanClient {

	public static final String TAG = "Cyan";

	public static final String TOPIC_URL = "topic_url";
	public static final String TOPIC_SOURCE_ID = "topic_source_id";

	public static final String TOPIC_TITLE = "topic_title";
	
	public static final String PAGE_SIZE = "page_size";
	public static final int DEFAULT_PAGE_SIZE = 20;
	
	//客户端请求评论列表时的参数
	public static final String PAGE_NO = "page_no";//页码
	public static final String TOPIC_ID = "topic_id";//话题ID号

	public static final String DEFAULT_TOPIC_TITLE = "CyouGame";
	
	public static final String CMT_SUM = "cmt_sum";
	
	//评论内容
	public static final String CONTENT = "content";
	//访问令牌，用于发布评论的请求
	public static final String ACCESS_TOKEN = "access_token";
	public static final String TOTAL_PAGE_NO = "total_page_no";

	public static final String CLIENT_ID = "client_id";//应用在畅言配置中分配的App ID

	public static final String DEFAULT_CLIENT_ID = "YOUR_CYAN_CLIENT_ID";
	public static final String DEFAULT_ACCESS_TOKEN = "YOUR_CYAN_ACCESS_TOKEN";

	private AsyncHttpClient httpClient;

	/**
	 * Created lazily by getInstance, so every caller shares one client and its single
	 * AsyncHttpClient.
	 */
	private static CyanClient instance;

	private CyanClient() {
		httpClient = new AsyncHttpClient();

	}

	public static CyanClient getInstance() {
		if (instance == null) {
			instance = new CyanClient();
		}
		return instance;
	}

	/**
	 * Malformed JSON is only logged here. No request is sent and the handler is never called.
	 */
	public void requestData(int reqType, String paramsList,
			AsyncHttpResponseHandler responseHandler) {
		try {
			JSONObject job = new JSONObject(paramsList);
			requestData(reqType, job, responseHandler);
		} catch (JSONException e) {
			L
			.e(TAG, "Request cyan data with incorrect params: " + paramsList);
		}
	}
	
	public void requestData(int reqType, JSONObject job,
			AsyncHttpResponseHandler responseHandler) {
		// client_id is always sent, and topic_url and topic_source_id are copied for every type
		// when present. The remaining keys depend on reqType.
		RequestParams params = new RequestParams();
		params.put(CLIENT_ID, DEFAULT_CLIENT_ID);
		try {
			if (job.has(TOPIC_URL))
				params.put(TOPIC_URL, job.getString(TOPIC_URL));
			if (job.has(TOPIC_SOURCE_ID))
				params.put(TOPIC_SOURCE_ID, job.getString(TOPIC_SOURCE_ID));
			// 获取话题参数
			if (reqType == RequestManager.REQ_TYPE_CYAN_LOADTOPIC) {
				if (job.has(TOPIC_TITLE))
					params.put(TOPIC_TITLE, job.getString(TOPIC_TITLE));
				// page_size is read with getInt and re-sent as text, so a value that can't be read
				// as a number throws and aborts the whole request.
				if (job.has(PAGE_SIZE))
					params.put(PAGE_SIZE, String.valueOf(job.getInt(PAGE_SIZE)));
				else
					params.put(PAGE_SIZE, String.valueOf(DEFAULT_PAGE_SIZE));
			}
			// 获取评论列表参数
			else if (reqType == RequestManager.REQ_TYPE_CYAN_GETLIST) {
				if (job.has(PAGE_NO))
					params.put(PAGE_NO, job.getString(PAGE_NO));
				if (job.has(PAGE_SIZE))
					params.put(PAGE_SIZE, String.valueOf(job.getInt(PAGE_SIZE)));
				else
					params.put(PAGE_SIZE, String.valueOf(DEFAULT_PAGE_SIZE));
				// Example for type 302 with {"topic_id":5}: the params become client_id, page_size
				// "20" and topic_id "5", and page_no is left out.
				if (job.has(TOPIC_ID))
					params.put(TOPIC_ID, String.valueOf(job.getInt(TOPIC_ID)));

			}
			// 提交评论参数	
			else if (reqType == RequestManager.REQ_TYPE_CYAN_SUBCOMMENT) {
				// Submission always carries an access token: the caller's if given, otherwise
				// DEFAULT_ACCESS_TOKEN.
				if (job.has(ACCESS_TOKEN))
					params.put(ACCESS_TOKEN, job.getString(ACCESS_TOKEN));
				else
					params.put(ACCESS_TOKEN, DEFAULT_ACCESS_TOKEN);
				if (job.has(CONTENT))
					params.put(CONTENT, job.getString(CONTENT));
				if (job.has(TOPIC_ID))
					params.put(TOPIC_ID, String.valueOf(job.getInt(TOPIC_ID)));
				params.put("app_type", "42");
			}
		} catch (JSONException e) {
			// The method returns before sending, so the handler never learns of the failure.
			L
			.e(TAG, "Request cyan data with incorrect params: " + job.toString());
			return;
		}
		String url;
		// Types 301 and 302 go out as GET and 303 as POST. Any other reqType sends nothing.
		if (reqType == RequestManager.REQ_TYPE_CYAN_LOADTOPIC) {
			url = "http://changyan.sohu.com/api/2/topic/load";
			httpClient.get(url, params, responseHandler);
		}
		// 获取评论列表
		else if (reqType == RequestManager.REQ_TYPE_CYAN_GETLIST) {
			url = "http://changyan.sohu.com/api/2/topic/comments";
			httpClient.get(url, params, responseHandler);
		}
		// 提交评论
		else if (reqType == RequestManager.REQ_TYPE_CYAN_SUBCOMMENT) {
			url = "http://changyan.sohu.com/api/2/comment/submit";
			httpClient.post(url, params, responseHandler);
		}
	}

	/**
	 * Returns the same endpoint requestData uses for the type, or null for any type other than
	 * 301, 302 or 303.
	 */
	public static String getUrlByType(int reqType) {
		String url = null;
		if (reqType == RequestManager.REQ_TYPE_CYAN_LOADTOPIC) {//load
			url = "http://changyan.sohu.com/api/2/topic/load";
		}else if (reqType == RequestManager.REQ_TYPE_CYAN_GETLIST) {//comment
			url = "http://changyan.sohu.com/api/2/topic/comments";
		}else if (reqType == RequestManager.REQ_TYPE_CYAN_SUBCOMMENT) {//submit
			url = "http://changyan.sohu.com/api/2/comment/submit";
		}
		return url;
	}
}
