/*
 * Parses game ranking responses, either a paged list of entries or one entry's detail, each read
 * from the response's "result" object. A single shared instance is created eagerly and handed out
 * by newInstance, since the constructor is private and the parser keeps no state between calls.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.GameRankDetail;
import com.telnovel.game.bean.GameRankInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRankParser {
	public static final GameRankParser gameRankparser = new GameRankParser();

	private GameRankParser() {

	}

	public static GameRankParser newInstance() {
		return gameRankparser;
	}

	public final static int topImageMaxLen = 20;

	/**
	 * 游戏排行榜列表解析
	 * 
	 * @param jsonStr
	 * @return
	 */
	public GameRankInfo parserToResultInfo(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		GameRankInfo resultInfo = new GameRankInfo();
		try {
			JSONObject ResultObj = new JSONObject(jsonStr).getJSONObject("result");
			resultInfo.setCurPage(ResultObj.optString("curPage"));
			resultInfo.setPageSize(ResultObj.optString("pageSize"));
			resultInfo.setRowCount(ResultObj.optString("rowCount"));

			JSONArray array = ResultObj.getJSONArray("content");
			ArrayList<GameRankDetail> datas = new ArrayList<GameRankDetail>();

			if (array != null) {
				int arrayLen = array.length();
				for (int i = 0; i < arrayLen; i++) {
					JSONObject newsObj = array.optJSONObject(i);
					GameRankDetail news = GameRankDetail.createFromJSON(newsObj);
					datas.add(news);
				}
			}
			resultInfo.setDatas(datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	/**
	 * 游戏排行榜详情解析
	 * 
	 * @param jsonStr
	 * @return
	 */
	public GameRankDetail parserToGameRankDetailResult(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		GameRankDetail dnews = null;
		try {
			JSONObject result = new JSONObject(jsonStr);
			JSONObject content = result.optJSONObject("result");
			dnews = GameRankDetail.createFromJSON(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dnews;
	}
}
