/*
 * Reads splash screen data from a response: a single splash, a list of splashes, or the list's
 * timestamp, each taken from under "result". getTestData builds a sample payload in code rather
 * than reading one. Every parser swallows its errors and returns null, an empty list or zero.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.Splash;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSplashParser {

	public GetSplashParser() {
	}

	/**
	 * Takes an already parsed object; a missing "result" gives null, and any exception from
	 * Splash.createFromJson is caught and also gives null.
	 */
	public static Splash parseSplash(JSONObject obj) {
		Splash stEntity = null;
		try {
			JSONObject newsobj = obj.optJSONObject("result");
			if (newsobj == null) {
				stEntity = null;
			} else {
				stEntity = Splash.createFromJson(newsobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stEntity;

	}

	/**
	 * "result" must be an object holding a "list" array; if either is missing, getJSONObject or
	 * getJSONArray throws and the empty list is returned.
	 */
	public static List<Splash> parseSplashList(String splashResult) {

		List<Splash> splashList = new ArrayList<Splash>();
		try {
			JSONObject resultObj = new JSONObject(splashResult);
			JSONArray splashArray = resultObj.getJSONObject("result").getJSONArray("list");
			if (splashArray != null && splashArray.length() > 0) {
				for (int i = 0; i < splashArray.length(); i++) {
					Splash splash = Splash.createFromJson(splashArray.optJSONObject(i));
					splashList.add(splash);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return splashList;
	}

	/**
	 * Returns 0 when the string cannot be parsed or "ts" is absent or not numeric, so a failure
	 * looks the same as a real zero timestamp.
	 */
	public static long parseSplashTs(String splashResult) {
		long timeStamp = 0;
		try {
			JSONObject resultObj = new JSONObject(splashResult);
			timeStamp = resultObj.getJSONObject("result").getLong("ts");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return timeStamp;

	}

	public static String getTestData() {
		JSONObject jsonOb = new JSONObject();
		try {
			jsonOb.put("ts", 123456);
			JSONArray jsonSplashes = new JSONArray();
			JSONObject jsonSplash1 = new JSONObject();
			jsonSplash1.put("effectiveTime", "2014-03-05 00:00:00");
			jsonSplash1.put("deadTime", "2014-03-08 00:00:00");
			jsonSplash1.put("pic", "http://images.example/2014/mobileme/ipic.v/pic/cms/2014/02/14/4986.png?1392349328960");
			jsonSplash1.put("columnInfoTimeStamp", 123456);
			jsonSplash1.put("showLongTime", 6000);
			JSONObject jsonSplash2 = new JSONObject();
			jsonSplash2.put("effectiveTime", "2014-03-05 00:00:00");
			jsonSplash2.put("deadTime", "2014-03-08 00:00:00");
			jsonSplash2.put("pic", "http://c.hiphotos.baidu.com/image/w%3D2048/sign=c93d3312d60735fa91f049b9aa690eb3/f703738da9773912d13e1468fa198618367ae29b.jpg");
			jsonSplash2.put("columnInfoTimeStamp", 123456);
			jsonSplash2.put("showLongTime", 2000);

			jsonSplashes.put(jsonSplash1);
			jsonSplashes.put(jsonSplash2);
			jsonOb.put("result", jsonSplashes);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonOb.toString();
	}
}
