/*
 * Sends each API call's JSON body string by POST through the inherited requestPost. Every call
 * therefore gets WebService's network check, shared client and per-request headers. Most methods
 * get their address from DataManager.getUrl, passing an integer that selects the endpoint together
 * with the body. The test methods instead pass a fixed absolute or relative URL. Results arrive
 * only through the given AsyncHttpResponseHandler.
 */
package com.telnovel.game.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.util.DataManager;

/**
 * Extends WebService so its static request helpers can be called unqualified; it adds no state of
 * its own.
 */
public class RequestData extends WebService {

	public static void requestTestAddress(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		// Posts to a fixed absolute URL, bypassing DataManager.getUrl.
		String abc = "http://10.6.211.79:8080/TestWeb/Test";
		requestPost(abc, bodyContent, responseHandler);
	}

	public static void requestTestPhone(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		// Uses selector 1, the same as requestActivate, so both reach whatever address getUrl
		// returns for 1 with that body.
		requestPost(DataManager.getUrl(1, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestTestDemo(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		// The relative path is passed to requestPost unchanged; nothing here adds a host to it.
		requestPost("/smr/user/add", bodyContent, responseHandler);
	}
	
	public static void requestActivate(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(1, bodyContent),
				bodyContent, responseHandler);
	}


	public static void requestSplash(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		// Selectors do not follow method order (splash uses 3, recommend uses 2), so a new call
		// needs its own number checked, not inferred from position.
		requestPost(DataManager.getUrl(3, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestRecommend(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(2, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestChannelNew(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(4, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestChannelInfo(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(5, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestGetChannel(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(6, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestGetAll(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(7, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestSearchKey(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(8, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestSearch(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(9, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestGetVideos(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(10, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestLive(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(11, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestGetApp(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(12, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestVersion(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(13, bodyContent),
				bodyContent, responseHandler);
	}

	public static void requestAddSub(String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		requestPost(DataManager.getUrl(14, bodyContent),
				bodyContent, responseHandler);
	}
}
