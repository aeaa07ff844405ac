/*
 * Parses the "result" array of an app list response into App objects in server order.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.App;
import com.telnovel.game.util.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListParser {

	/**
	 * Any exception is logged and ends the loop, so the caller gets the apps parsed up to that
	 * point, possibly an empty list, and never null.
	 */
	public static ArrayList<App> parseToAppList(String jsonStr) {
		ArrayList<App> videoList = new ArrayList<App>();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			JSONArray vArray = obj.optJSONArray("result");
			if (vArray != null) {
				int vCount = vArray.length();
				for (int i = 0; i < vCount; i++) {
					JSONObject jsonObj = vArray.optJSONObject(i);
					App entity = App.createFromJSON(jsonObj);
					videoList.add(entity);
				}
			}
		} catch (Exception e) {
			L.e("AppListParser", e.getMessage());
		}
		return videoList;
	}

	public static  long id = 0;
	public static int count = 0;
}
