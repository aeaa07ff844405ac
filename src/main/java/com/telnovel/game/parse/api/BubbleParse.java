/*
 * Turns a JSON response into a list of Strategy objects, each holding a flat list of Bubble
 * entries built from a two-level menu tree under "result"/"strategy". The constructor does all the
 * parsing, so getStrategys can be called as soon as the object exists. Each menu node becomes one
 * Bubble tagged with its strategy id and a parent menu id, so the tree can be rebuilt from the
 * flat list.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Bubble;
import com.telnovel.game.bean.Strategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BubbleParse {
	private List<Strategy> strategys;

	public BubbleParse(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			JSONObject result = obj.optJSONObject("result");
			// The list is created before "strategy" is read, so a response with a missing or empty
			// strategy array gives an empty list, not null.
			strategys = new ArrayList<Strategy>();
			JSONArray vArray = result.optJSONArray("strategy");
			if (vArray != null && vArray.length() > 0) {
				int len = vArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonObj = vArray.optJSONObject(i);
					Strategy strategy = new Strategy();
					strategy.setSid(jsonObj.optString("id"));
					strategy.setBubbleCount(jsonObj.optString("count"));
					strategy.setBts(jsonObj.optString("ts"));
					JSONArray menu1list = jsonObj.optJSONArray("menu");
					if (menu1list != null && menu1list.length() > 0) {
						ArrayList<Bubble> bubbleall = new ArrayList<Bubble>();
						int len1 = menu1list.length();
						for (int j = 0; j < len1; j++) {
							JSONObject menu1Obj = menu1list.optJSONObject(j);
							Bubble memu1 = new Bubble();
							memu1.setStrategyId(strategy.getSid());
							memu1.setbCount(menu1Obj.optString("count"));
							memu1.setMenuId(menu1Obj.optString("id"));
							// Top-level menus get parent id "0"; their children below take the
							// parent's "id", e.g. a child under menu "12" gets pMenuId "12".
							memu1.setpMenuId("0");
							bubbleall.add(memu1);
							JSONArray menu2list = menu1Obj.optJSONArray("menu");
							if (menu2list != null && menu2list.length() > 0) {
								int len2 = menu2list.length();
								for (int k = 0; k < len2; k++) {
									JSONObject menu2Obj = menu2list.optJSONObject(k);
									Bubble memu2 = new Bubble();
									memu2.setStrategyId(strategy.getSid());
									memu2.setbCount(menu2Obj.optString("count"));
									memu2.setMenuId(menu2Obj.optString("id"));
									memu2.setpMenuId(menu1Obj.optString("id"));
									bubbleall.add(memu2);
								}
							}
						}
						strategy.setBubbleList(bubbleall);
						// A strategy is added only when its "menu" array is non-empty; strategies
						// without menus are dropped.
						strategys.add(strategy);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Strategy> getStrategys() {
		return strategys;
	}

	public void setStrategys(List<Strategy> strategys) {
		this.strategys = strategys;
	}
}
