/*
 * Reads a Strategy list straight from the top-level "result" key through StrategyListParser, with
 * no nested object to unwrap. A parse error leaves the list null.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Strategy;
import com.telnovel.game.parse.StrategyListParser;

import java.util.List;

import org.json.JSONObject;

public class StrategyUpdateParse {

	private List<Strategy> strategys;

	public StrategyUpdateParse(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			strategys = StrategyListParser.parseStrategyList(obj, "result");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Strategy> getStrategys() {
		return strategys;
	}
}
