/*
 * Sends the app's HTTP requests with loopj's AsyncHttpClient and reports results and failures only
 * through the caller's response handler. request checks connectivity and lazily creates one shared
 * client with JSON Accept and Content-Type headers, the device user agent and a 15 second timeout.
 * It then refreshes a set of per-request headers on that client and issues a GET or a POST.
 * requestGet(url, handler) instead builds a fresh client on every call, with its own header and
 * timeout. Without a network, handlers get onFailure with status 9999 at once, on the calling
 * thread.
 */
package com.telnovel.game.net;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.MainApplication;
import com.telnovel.game.encrypt.SecurityUtil;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.TestUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;

public class WebService {

	private static final String CONTENTTYPE = "application/json";
	private static final int TIMEOUT = 15 * 1000;
	private static AsyncHttpClient sHttpClient;

	/**
	 * Creates the shared client on first use; synchronized, so two threads calling at once cannot
	 * each build one. Headers added here stay on every request the shared client sends.
	 */
	public static synchronized AsyncHttpClient getInstence() {
		if (sHttpClient == null) {
			sHttpClient = new AsyncHttpClient();
			sHttpClient.addHeader("Accept", CONTENTTYPE);
			sHttpClient.addHeader("Content-Type", CONTENTTYPE);
			sHttpClient.setUserAgent(PhoneUtils
					.getDeviceUA(MainApplication.context));
			sHttpClient.setTimeout(TIMEOUT);
		}
		return sHttpClient;
	}

	/**
	 * 网络请求（GET，POST两种都在这里，请求之前做网络判断）
	 * 
	 * @param url
	 *            请求地址
	 * @param bodyContent
	 *            请求参数json
	 * @param responseHandler
	 *            回调函数
	 * @param resquestMethod
	 *            1 GET，2 POST
	 */
	public static void request(String url, String bodyContent,
			final AsyncHttpResponseHandler responseHandler, int resquestMethod) {
		if (CheckNetWorkStatus.isNetworkAvailable(MainApplication.context)) {// 若有网络、执行、回调数据
			try {
				// Called for its side effect: it guarantees sHttpClient is non-null before the
				// field is used directly below.
				getInstence();
				// The c and k headers are rebuilt from the current time on each call and set on
				// the shared client itself, not on a single request.
				addHttpClientRASHead(sHttpClient);
				HttpEntity httpEntity = null;
				// A null or empty body leaves httpEntity null, so the POST goes out with no
				// entity.
				if (!TextUtils.isEmpty(bodyContent)) {
					httpEntity = new StringEntity(bodyContent, "UTF-8");
				}

				// GET ignores bodyContent. A method value matching neither constant sends nothing
				// and never calls the handler.
				if (resquestMethod == RequestManager.Request.REQ_METHOD_GET) {// GET请求
					sHttpClient.get(url, responseHandler);
				} else if (resquestMethod == RequestManager.Request.REQ_METHOD_POST) {// POST请求
					sHttpClient.post(null, url, httpEntity, CONTENTTYPE,
							responseHandler);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				responseHandler.onFailure(new Throwable("对Entity转换字符串失败"),
						"entity utf-8 UnsupportedEncodingException");
			}
		} else {
			responseHandler.onFailure(new HttpResponseException(9999,
					"Network is Forbid 2G/3G,Wifi"),
					"Network is Forbid 2G/3G,Wifi");
			TestUtils.logE("没有网络，不请求数据！");
		}
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 * @param bodyContent
	 * @param responseHandler
	 */
	public static void requestGet(String url, String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		// Passes 1, which request compares against RequestManager.Request.REQ_METHOD_GET.
		request(url, bodyContent, responseHandler, 1);
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 * @param bodyContent
	 * @param responseHandler
	 */
	public static void requestPost(String url, String bodyContent,
			AsyncHttpResponseHandler responseHandler) {
		request(url, bodyContent, responseHandler, 2);
	}

	/**
	 * Sends a GET request with a separate client that carries the "v2"
	 * version header and a 45 second timeout.
	 * 
	 * @param url
	 *            The request url
	 * @param responseHandler
	 *            The {@code AsyncHttpResponseHandler}
	 */
	public static void requestGet(String url,
			AsyncHttpResponseHandler responseHandler) {
		if (CheckNetWorkStatus
				.isNetworkAvailable(MainApplication.context)) {// 若有网络、执行、回调数据
			// Unlike request, this path sends none of the shared client's headers and none of the
			// c, k, v and i headers.
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.addHeader("v2", PhoneUtils
					.getCurrentAppVersionName(MainApplication.context));
			httpClient.setTimeout(45 * 1000);
			httpClient.get(url, responseHandler);
		} else {
			L.d("Network not available, send fail message to"
					+ " response the request: " + url);
			responseHandler.onFailure(new HttpResponseException(9999,
					"Network is Forbid 2G/3G,Wifi"),
					"Network is Forbid 2G/3G,Wifi");
		}
	}

	private static void addHttpClientRASHead(AsyncHttpClient client) {
		String k = "";
		String c = "";
		try {
			String flag = MainApplication.IMEI;
			String currentTime = String.valueOf(System.currentTimeMillis());
			// Takes the last 8 digits of the millisecond clock; for example, "1234512345678" gives
			// "12345678". This value goes to desEncode together with the IMEI to form c, and it
			// starts the plaintext for k.
			String random8Num = currentTime.substring(
					currentTime.length() - 8, currentTime.length());
			c = SecurityUtil.desEncode(flag, random8Num);

			// k's plaintext is those 8 digits followed by the first 16 characters of the IMEI's
			// MD5, 24 characters in all, encrypted with the embedded public key.
			String number16 = SecurityUtil.encryptMD5(flag).substring(0, 16);
			StringBuffer sb = new StringBuffer();
			sb.append(random8Num + number16);
			k = SecurityUtil
					.rsaEncode(
							sb.toString(),
							"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJz/J1OgkpF3ONcB7kHcWoJzqVMNs/cc\raao79tPodAGXlN/K2jub2rliZnjIKxSIuAcM4PK4HpznXRPpNGjHplECAwEAAQ==\r");
		} catch (Exception e) {
			// After a failure, c and k keep whatever was assigned before it (possibly ""), and the
			// headers are still set with those values.
			e.printStackTrace();
		}
		client.addHeader("c", c.trim());
		// Line breaks are stripped from k so the header value stays on one line.
		client.addHeader("k", k.trim().replace("\n", ""));
		client.addHeader("v", "2.0");
		client.addHeader("i", PhoneUtils.getDeviceUA(MainApplication.context));
	}

}
