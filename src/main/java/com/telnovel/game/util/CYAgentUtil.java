package com.telnovel.game.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.statistics.CYAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计入口，转交给 CYAgent
 */
public class CYAgentUtil {

	public static void onPageStart(String pageName) {
		CYAgent.onPageStart(pageName);
	}

	public static void onPageEnd(String pageName) {
		CYAgent.onPageEnd(pageName);
	}

	public static void onEvent(Context context, String eventId) {
		CYAgent.onEvent(context, eventId);
	}

	/**
	 * key为空时只记事件，否则把 key=value 作为事件参数
	 */
	public static void onEvent(Context context, String eventId, String key, String value) {
		if (TextUtils.isEmpty(key)) {
			CYAgent.onEvent(context, eventId);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put(key, value);
			CYAgent.onEvent(context, eventId, params);
		}
	}
}
