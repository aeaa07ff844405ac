/*
 * The agent's small state kept in one preferences file: whether the app has been started before,
 * the pending stop event that onPause caches (sent once the session is judged over), the pending
 * page record that onPageEnd keeps, and the device's uuid (DeviceInfoCollector). Events are kept
 * as the JSON text of StatisticsEvent.toJson.
 */
package com.zenlanor.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

final class StatisticsStorage {

	private static final String PREFS_NAME = "com_zenlanor_statistics";
	static final String KEY_DEVICE_UUID = "device_uuid";
	private static final String KEY_NOT_FIRST = "not_first";
	private static final String KEY_CACHE = "stop_event";
	private static final String KEY_PAGE = "page_event";

	private StatisticsStorage() {
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 1 until setNotFirst has been called once on this install, 0 after. */
	static int getIsFirst(Context context) {
		return prefs(context).getBoolean(KEY_NOT_FIRST, false) ? 0 : 1;
	}

	static void setNotFirst(Context context) {
		prefs(context).edit().putBoolean(KEY_NOT_FIRST, true).commit();
	}

	static void saveCache(Context context, StatisticsEvent event) {
		save(context, KEY_CACHE, event);
	}

	/** The cached stop event, or null when there is none. */
	static StatisticsEvent loadCache(Context context) {
		return load(context, KEY_CACHE);
	}

	static void clearCache(Context context) {
		prefs(context).edit().remove(KEY_CACHE).commit();
	}

	static void savePage(Context context, StatisticsEvent event) {
		save(context, KEY_PAGE, event);
	}

	/** The kept page record, or null when there is none. */
	static StatisticsEvent loadPage(Context context) {
		return load(context, KEY_PAGE);
	}

	static void clearPage(Context context) {
		prefs(context).edit().remove(KEY_PAGE).commit();
	}

	private static void save(Context context, String key, StatisticsEvent event) {
		try {
			prefs(context).edit().putString(key, event.toJson().toString()).commit();
		} catch (JSONException e) {
			Logger.logError("save " + key + ": " + e);
		}
	}

	private static StatisticsEvent load(Context context, String key) {
		String text = prefs(context).getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			return StatisticsEvent.fromJson(new JSONObject(text));
		} catch (JSONException e) {
			Logger.logError("load " + key + ": " + e);
			return null;
		}
	}
}
