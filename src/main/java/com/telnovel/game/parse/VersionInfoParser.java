/*
 * Converts version JSON into either a list of VersionInfo beans or a single DbVersionInfo, through
 * two static methods that keep no state.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.DbVersionInfo;
import com.telnovel.game.bean.VersionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionInfoParser {
	/**
	 * 转换数组
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<VersionInfo> parseToObjectList(String json) {
		if (json == null)
			return null;

		// Null input returns null, but malformed JSON returns this list empty or partly filled,
		// because the catch falls through to the return.
		ArrayList<VersionInfo> vi = new ArrayList<VersionInfo>();
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray jsonArray = obj.optJSONArray("result");
			if (jsonArray != null) {
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					VersionInfo entity = VersionInfo.createFromJSON(jsonObj);
					vi.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return vi;
	}

	public static DbVersionInfo parseToDBversionObj(String json) {
		if (json == null)
			return null;

		DbVersionInfo info = null;

		try {
			JSONObject obj = new JSONObject(json);
			// The whole root object goes to the factory; unlike the list method, no "result"
			// member is read.
			info = DbVersionInfo.createFromJSON(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}
}
