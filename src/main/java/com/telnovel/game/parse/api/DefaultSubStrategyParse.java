/*
 * Picks the entry keyed by the given channelId from the top-level JSON object and parses its
 * "strategy" key into Strategy objects. If channelId is not a key, the list stays null, not empty.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Strategy;
import com.telnovel.game.parse.StrategyListParser;

import java.util.List;

import org.json.JSONObject;

public class DefaultSubStrategyParse {

	private List<Strategy> strategys;
	
	public DefaultSubStrategyParse(String jsonStr, String channelId) {
		try {
			JSONObject result = new JSONObject(jsonStr);
			if(result.has(channelId)) {
				strategys = StrategyListParser.parseStrategyList(result.optJSONObject((channelId)), "strategy");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<Strategy> getStrategys() {
		return strategys;
	}
}
