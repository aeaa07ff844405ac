/*
 * Turns a response's "result" object into a list of NewsPlatformInfo channels read from its
 * "column" array.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.util.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPlatformListParser {

	/**
	 * Returns null only for null input; a parse failure returns an empty list, and the list
	 * created first is replaced by the one parseChannelList builds.
	 */
	public static ArrayList<NewsPlatformInfo> parseToSectionList(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}

		ArrayList<NewsPlatformInfo> sectionList = new ArrayList<NewsPlatformInfo>();
		try {
			JSONObject result = new JSONObject(jsonStr).optJSONObject("result");
			sectionList = parseChannelList(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sectionList;
	}

	/**
	 * 获取频道
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<NewsPlatformInfo> parseChannelList(JSONObject json) {
		ArrayList<NewsPlatformInfo> channelList = new ArrayList<NewsPlatformInfo>();
		try {
			JSONArray jsonArray = json.optJSONArray("column");
			if (jsonArray != null) {
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					NewsPlatformInfo entity = NewsPlatformInfo.createFromJSON(jsonObj);
					channelList.add(entity);
				}
			}
		} catch (Exception e) {
			L.e("NewsTerminalSection Parser", e.getMessage());
		}

		return channelList;
	}

}
