/*
 * Builds Strategy objects from the array stored under a caller-chosen key of an already parsed
 * object.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.Strategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 攻略列表的解析器
 * 
 */
public class StrategyListParser {

	/**
	 * A missing key gives an empty list; any exception, including a null object, is printed and
	 * the strategies parsed before it are returned.
	 */
	public static List<Strategy> parseStrategyList(JSONObject obj, final String nodeName) {

		List<Strategy> strategys = new ArrayList<Strategy>();

		try {
			JSONArray vArray = obj.optJSONArray(nodeName);
			if (vArray != null) {
				int vCount = vArray.length();
				for (int i = 0; i < vCount; i++) {
					JSONObject jsonObj = vArray.optJSONObject(i);
					Strategy entity = Strategy.createFromJSON(jsonObj);
					strategys.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strategys;
	}

}
