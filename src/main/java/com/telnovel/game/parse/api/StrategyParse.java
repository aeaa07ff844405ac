/*
 * Parses a strategy page into a Strategy list, a total count, and HeaderImageInfo items from
 * "picList". It accepts either a wrapped response or the bare payload, because it unwraps "result"
 * only when that key is present.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.parse.StrategyListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyParse {

	private List<Strategy> strategys;
	private List<HeaderImageInfo> headerImageInfos;
	private int total;

	public StrategyParse(String jsonStr) {
		try {
			JSONObject result = new JSONObject(jsonStr);
			if (result.has("result")) {
				result = result.optJSONObject("result");
			}
			strategys = StrategyListParser.parseStrategyList(result, "strategy");
			// "count" wins over "total" when both exist: with total 50 and count 20, getTotal
			// returns 20.
			total = result.optInt("total");
			if (result.has("count")) {
				total = result.optInt("count");
			}

			// The list is created after the strategies are parsed. A failure earlier leaves
			// headerImageInfos null, while a failure inside the loop leaves a partial list.
			headerImageInfos = new ArrayList<HeaderImageInfo>();
			JSONArray vArray = result.optJSONArray("picList");
			if (vArray != null) {
				final int vCount = vArray.length();
				for (int i = 0; i < vCount; i++) {
					JSONObject jsonObj = vArray.optJSONObject(i);
					HeaderImageInfo headerImageInfo = HeaderImageInfo.createFromCmmdJSON(jsonObj);
					headerImageInfos.add(headerImageInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Strategy> getStrategys() {
		return strategys;
	}

	public List<HeaderImageInfo> getHeaderImageInfos() {
		return headerImageInfos;
	}

	public void setHeaderImageInfos(List<HeaderImageInfo> headerImageInfos) {
		this.headerImageInfos = headerImageInfos;
	}

}
