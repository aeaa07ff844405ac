/*
 * Serves canned JSON from the app's assets in place of network calls. Each getter reads one fixed
 * asset file through readJsonFromAsset and passes the text to the caller's TestApiCallBack. Most
 * getters call onSuccess on the calling thread before they return. getChannel and getSearchkey
 * read the asset on the caller's thread but deliver it from a newly started thread. onFail is
 * never called here, so a read failure shows up only as an empty string given to onSuccess.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TestApi {
	/**
	 * Result sink for the canned getters; implementations must cope with being called on whichever
	 * thread the getter used.
	 */
	public interface TestApiCallBack {
		public void onSuccess(String json);

		public void onFail(String err);
	}

	public static void getVideos(Context ctx, TestApiCallBack callback) {
		String json = readJsonFromAsset(ctx, "getvideos.json");
		callback.onSuccess(json);
	}

	public static void getChannelinfo(Context ctx, TestApiCallBack callback) {
		String json = readJsonFromAsset(ctx, "channelinfo.json");
		callback.onSuccess(json);
	}

	public static void getChannelnew(Context ctx, TestApiCallBack callback) {
		String json = readJsonFromAsset(ctx, "channelnew.json");
		callback.onSuccess(json);
	}

	public static void getAll(Context ctx, TestApiCallBack callback) {
		String json = readJsonFromAsset(ctx, "getall.json");
		callback.onSuccess(json);
	}

	public static void getApp(Context ctx, TestApiCallBack callback) {
		String json = readJsonFromAsset(ctx, "getapp.json");
		callback.onSuccess(json);

	}

	public static void getChannel(Context ctx, TestApiCallBack callback) {
		final String json = readJsonFromAsset(ctx, "getchannel.json");
		// The asset is read before the thread starts, so only the callback runs off the caller's
		// thread; onSuccess must switch to the main thread itself before touching views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(json);
			}
		}).start();
	}

	public static void getLive(Context ctx, TestApiCallBack callback) {
		String json = readJsonFromAsset(ctx, "live.json");
		callback.onSuccess(json);
	}

	public static void getRecommend(Context ctx, TestApiCallBack callback) {
		String json = readJsonFromAsset(ctx, "recommend.json");
		callback.onSuccess(json);
	}

	public static void getSearch(Context ctx, TestApiCallBack callback) {
		String json = readJsonFromAsset(ctx, "search.json");
		callback.onSuccess(json);
	}

	public static void getSearchkey(Context ctx, TestApiCallBack callback) {
		final String json = readJsonFromAsset(ctx, "searchkey.json");
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(json);
			}
		}).start();
	}

	public static void getSplash(Context ctx, TestApiCallBack callback) {
		String json = readJsonFromAsset(ctx, "splash.json");
		callback.onSuccess(json);
	}

	/**
	 * Copies the whole asset into memory in 1024-byte chunks and decodes it with the platform
	 * default charset. If the open or a read throws, the exception is swallowed and the initial
	 * empty string is returned.
	 */
	private static String readJsonFromAsset(Context ctx, String name) {
		AssetManager am = ctx.getAssets();

		String json = "";
		InputStream is;

		try {
			is = am.open(name);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[1024];
				int rlen = -1;
				while ((rlen = is.read(buf)) != -1) {
					baos.write(buf, 0, rlen);
				}
				// 读取字节数组转化为字符串
				json = baos.toString();
				baos.close();
				is.close();
			} catch (IOException e) {

			}

		} catch (IOException e) {

		}

		return json;
	}

	private static String readJsonFromAsset2(Context ctx, String name) {
		AssetManager am = ctx.getAssets();

		String json = "";
		InputStream is;

		try {
			is = am.open(name);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[1024];
				int rlen = -1;
				while ((rlen = is.read(buf)) != -1) {
					baos.write(buf, 0, rlen);
				}
				// 读取字节数组转化为字符串
				json = baos.toString();
				baos.close();
				is.close();
			} catch (IOException e) {

			}

		} catch (IOException e) {

		}

		return json;
	}
}
