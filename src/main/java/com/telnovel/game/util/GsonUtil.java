package com.telnovel.game.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnovel.game.bean.StrategyMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略菜单列表与JSON之间的转换（MainApplication.passData）
 */
public class GsonUtil {

	public static String toJson(Object obj) {
		return new Gson().toJson(obj);
	}

	/**
	 * 解析为 ArrayList&lt;StrategyMenu&gt;
	 */
	public static List<StrategyMenu> json2List(String json) {
		return new Gson().fromJson(json, new TypeToken<ArrayList<StrategyMenu>>() {
		}.getType());
	}
}
