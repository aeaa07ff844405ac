/*
 * Turns an ad feed into ads grouped by their integer type, keeping only ads whose effective window
 * covers the current time. Every public entry point funnels into parseToAdvertising with a
 * different array key, and parseStrategyMainAD first unwraps the "result" object and re-serialises
 * it. After grouping, the type 5 list is ordered by turn and the type 4 list by position, so
 * callers receive display order without sorting themselves.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.Advertising;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisingListParser {

	/**
	 * Returns null only for null input; a missing tab array yields an empty map, and a parse
	 * failure returns whatever was grouped before it.
	 */
	public static HashMap<Integer, ArrayList<Advertising>> parseToAdvertising(String jsonStr, String tab) {
		if (jsonStr == null)
			return null;

		HashMap<Integer, ArrayList<Advertising>> resultMap = new HashMap<Integer, ArrayList<Advertising>>();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			JSONArray array = obj.optJSONArray(tab);
			if (array != null) {
				// The clock is read once so every ad in one call is judged against the same
				// instant; an ad with effDate 100 and expDate 200 is kept when ct is 150 and
				// dropped at 201, both bounds being inclusive.
				long ct = System.currentTimeMillis();
				int count = array.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObj = array.optJSONObject(i);
					Advertising ad = Advertising.createFromJSON(jsonObj);

					// 判断当前广告时间是否有效
					if (ad != null && ad.effDate <= ct && ad.expDate >= ct) {
						int type = ad.type;

						// The list for a type is created on first sight, so the map only holds
						// types that actually had a live ad.
						ArrayList<Advertising> arrayList = resultMap.get(type);

						if (arrayList == null) {
							arrayList = new ArrayList<Advertising>();
							resultMap.put(type, arrayList);
						}

						arrayList.add(ad);
					}
				}
			}

			// 对滚动广告（类型5）的展示顺序进行排序
			sortGalleryAdList(resultMap.get(Advertising.TYPE_GALLERY_PIC_AD));

			// 对列表广告（类型4）的展示顺序进行排序
			sortItemAdList(resultMap.get(Advertising.TYPE_PIC_MIX_TEXT_AD));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultMap;
	}

	public static HashMap<Integer, ArrayList<Advertising>> parseToAdvertisingList(String jsonStr) {
		return parseToAdvertising(jsonStr, "adList");
	}

	public static HashMap<Integer, ArrayList<Advertising>> parseToStrategyAdvertisingList(String jsonStr) {
		return parseToAdvertising(jsonStr, "strategyAdList");
	}

	/**
	 * 获取攻略主页面的广告
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static HashMap<Integer, ArrayList<Advertising>> parseStrategyMainAD(String jsonStr) {
		if (jsonStr != null) {
			try {
				JSONObject reulstObj = new JSONObject(jsonStr).optJSONObject("result");
				return parseToStrategyAdvertisingList(reulstObj != null ? reulstObj.toString() : null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static HashMap<Integer, ArrayList<Advertising>> parseStrategyTabAD(String jsonStr) {
		return parseToAdvertising(jsonStr, "adListTurnsPic");
	}

	/**
	 * 对滚动图片按turn从小到大进行排序
	 * 
	 * @param list
	 */
	private static void sortGalleryAdList(ArrayList<Advertising> list) {
		if (list != null && list.size() > 1) {
			Collections.sort(list, new Comparator<Advertising>() {
				@Override
				public int compare(Advertising arg0, Advertising arg1) {
					return arg0.turn - arg1.turn;
				}
			});

		}
	}

	/**
	 * 对列表展示按position从小到大进行排序
	 * 
	 * @param list
	 */
	private static void sortItemAdList(ArrayList<Advertising> list) {
		if (list != null && list.size() > 1) {
			Collections.sort(list, new Comparator<Advertising>() {
				@Override
				public int compare(Advertising arg0, Advertising arg1) {
					return arg0.position - arg1.position;
				}
			});
		}
	}

}
