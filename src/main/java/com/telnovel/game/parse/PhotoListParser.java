/*
 * Reads an album's photo list ({"Code":n,"Data":{"List":[{"PicUrl":…},…]}}) for the URL of its
 * first photo, used as the album cover.
 */
package com.telnovel.game.parse;

import android.text.TextUtils;

import com.telnovel.game.util.L;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoListParser {

	/** 第一张图片的地址，没有时返回null */
	public static String parseFirstPhotoPicUrl(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		try {
			JSONObject data = new JSONObject(jsonStr).optJSONObject("Data");
			JSONArray list = data == null ? null : data.optJSONArray("List");
			JSONObject first = list == null ? null : list.optJSONObject(0);
			String url = first == null ? null : first.optString("PicUrl");
			return TextUtils.isEmpty(url) ? null : url;
		} catch (Exception e) {
			L.e("PhotoListParser", e.getMessage());
			return null;
		}
	}
}
