/*
 * Parses news responses into a NewsChannelInfo holding paging data and articles, or into a single
 * DetailNews for an article page. The load path keeps every article in one list, while the refresh
 * path also pulls up to five carousel images out of the first twenty entries. A shared instance
 * sits behind a private constructor and holds no state between calls.
 */
package com.telnovel.game.parse;

import android.text.TextUtils;

import com.telnovel.game.bean.DetailNews;
import com.telnovel.game.bean.NewsChannelInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsChannelParser {

	private NewsChannelParser() {

	}

	public static NewsChannelParser newInstance() {
		return newslistparser;
	}

	public final static NewsChannelParser newslistparser = new NewsChannelParser();
	/**
	 * Only the first 20 entries of a refresh response are considered for the top carousel.
	 */
	public final static int topImageMaxLen = 20;

	/**
	 * 资讯列表解析lode
	 * 
	 * @param jsonStr
	 * @return
	 */
	public NewsChannelInfo ParserToResultInfoLode(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		NewsChannelInfo resultInfo = new NewsChannelInfo();
		try {
			JSONObject ResultObj = new JSONObject(jsonStr).getJSONObject("result");
			resultInfo.setCurPage(ResultObj.optString("curPage"));
			resultInfo.setPageSize(ResultObj.optString("pageSize"));
			resultInfo.setTotal(ResultObj.optString("rowCount"));
			resultInfo.setMore(ResultObj.optString("more"));

			JSONArray array = ResultObj.getJSONArray("content");
			ArrayList<DetailNews> datas = new ArrayList<DetailNews>();

			if (array != null) {
				int arrayLen = array.length();
				for (int i = 0; i < arrayLen; i++) {
					JSONObject newsObj = array.optJSONObject(i);

					DetailNews news = DetailNews.newsCreateFromJSON(newsObj);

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
	 * 资讯列表解析refresh
	 * 
	 * @param jsonStr
	 * @return
	 */
	public NewsChannelInfo ParserToResultInfoRefresh(String jsonStr) {

		NewsChannelInfo resultInfo = new NewsChannelInfo();
		if (jsonStr == null) {
			return null;
		}
		try {
			JSONObject result = new JSONObject(jsonStr);
			JSONObject ResultObj = result.getJSONObject("result");
			resultInfo.setCurPage(ResultObj.optString("curPage"));
			resultInfo.setPageSize(ResultObj.optString("pageSize"));
			resultInfo.setTotal(ResultObj.optString("rowCount"));
			resultInfo.setMore(ResultObj.optString("more"));

			JSONArray array = ResultObj.getJSONArray("content");
			ArrayList<DetailNews> datas = new ArrayList<DetailNews>();
			ArrayList<DetailNews> topImage = new ArrayList<DetailNews>();
			JSONObject newsObj;
			DetailNews news;
			if (array != null) {
				int arrayLen = array.length();
				for (int i = 0; i < arrayLen; i++) {
					newsObj = array.optJSONObject(i);
					news = DetailNews.newsCreateFromJSON(newsObj);

					// An entry becomes a carousel image only while fewer than five are taken, it
					// is among the first 20, its topicId is 0 or less and it has a big picture
					// URL; if entries 0, 2, 3, 5, 6 and 8 qualify, the first five fill the
					// carousel and entry 8 goes to the normal list.
					if ((i < topImageMaxLen) && (topImage.size()) < 5) {
						if (news.getTopicId() <= 0 && !TextUtils.isEmpty(news.getBigPicUrl())) {
							// 顶部轮播图片
							topImage.add(news);
						} else {
							datas.add(news);
						}
					} else {
						datas.add(news);
					}

				}
			}
			resultInfo.setDatas(datas);
			resultInfo.setTopImages(topImage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultInfo;
	}

	/**
	 * 资讯详情解析
	 * 
	 * @param jsonStr
	 * @return
	 */
	public DetailNews parserToNewsDetailResult(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		DetailNews dnews = null;
		try {
			JSONObject result = new JSONObject(jsonStr);
			JSONObject content = result.optJSONObject("result");
			dnews = DetailNews.newsCreateFromJSON(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dnews;
	}

}
