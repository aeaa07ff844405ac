/*
 * Parses feedback messages from two response shapes: a paged list with metadata under "result",
 * and a reply list under "list". The paging numbers go into static fields, so every instance
 * shares them and they reflect only the most recent paged parse.
 */
package com.telnovel.game.parse;

import android.text.TextUtils;

import com.telnovel.game.bean.FeedbackMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackListParser {

	/**
	 * 总条数
	 */
	public static int rowCount = 0;

	/**
	 * 当前页码
	 */
	public static int curPage = 0;

	/**
	 * 每页条数
	 */
	public static int pageSize = 0;

	public FeedbackListParser() {
		super();
	}

	/**
	 * 解析json函数
	 * 
	 * @param jsonStr
	 * @return
	 */
	public ArrayList<FeedbackMessage> parseToAllFeedbackMessageList(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		ArrayList<FeedbackMessage> list = new ArrayList<FeedbackMessage>();

		// content数组
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (!obj.isNull("result")) {
				JSONObject objResult = obj.optJSONObject("result");
				curPage = objResult.optInt("curPage");
				pageSize = objResult.optInt("pageSize");
				rowCount = objResult.optInt("rowCount");

				JSONArray vArray = objResult.optJSONArray("content");

				if (vArray != null) {
					int vCount = vArray.length();

					for (int i = 0; i < vCount; i++) {
						JSONObject jsonObj = vArray.optJSONObject(i);
						FeedbackMessage entity = FeedbackMessage.createFromJSON(jsonObj);
						list.add(entity);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Static and independent of the shared paging fields; a parse failure leaves the list with
	 * whatever entries were added before it.
	 */
	public static ArrayList<FeedbackMessage> parseReplyToFeedbackMessageList(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		ArrayList<FeedbackMessage> list = new ArrayList<FeedbackMessage>();

		// 获取list数组
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (!obj.isNull("list")) {
				JSONArray vArray = obj.getJSONArray("list");

				if (vArray != null) {
					int vCount = vArray.length();

					for (int i = 0; i < vCount; i++) {
						JSONObject jsonObj = vArray.optJSONObject(i);
						FeedbackMessage entity = FeedbackMessage.createFromJSON(jsonObj);
						list.add(entity);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
