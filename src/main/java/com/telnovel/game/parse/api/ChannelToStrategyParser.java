/*
 * Reads a Strategy list from the top-level "strategyList" key of the response, with
 * StrategyListParser doing the per-item work. A parse failure leaves the list null.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Strategy;
import com.telnovel.game.parse.StrategyListParser;

import java.util.List;

import org.json.JSONObject;

public class ChannelToStrategyParser {

	private List<Strategy> strategys;

	public ChannelToStrategyParser(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			strategys = StrategyListParser.parseStrategyList(obj, "strategyList");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Strategy> getStrategys() {
		return strategys;
	}
}
