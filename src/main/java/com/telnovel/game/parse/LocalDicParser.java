/*
 * Extracts the strings of a "keyword" array from a JSON string, keeping their order.
 */
package com.telnovel.game.parse;

import com.telnovel.game.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalDicParser {

	public static List<String> parseToObjectList(String jsonStr) {
		List<String> keywords = new ArrayList<String>();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			JSONArray vArray = obj.optJSONArray("keyword");
			if (vArray != null) {
				int vCount = vArray.length();
				for (int i = 0; i < vCount; i++) {
					// A non-string element makes the cast throw; the exception is logged and the
					// keywords gathered before it are returned.
					String keyword = (String) vArray.opt(i);
					keywords.add(keyword);
				}
			}
		} catch (Exception e) {
			L.e("KeywordListParser", e.getMessage());
		}
		return keywords;
	}

}
