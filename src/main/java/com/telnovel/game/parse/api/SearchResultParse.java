/*
 * A single shared instance turns a search response into a SearchResultNewsListInfo holding
 * DetailNews items and the "count" total. The private constructor and newInstance make every
 * caller use the same object, and it keeps no state between calls.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.DetailNews;
import com.telnovel.game.util.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultParse {
	public static final SearchResultParse searchResultParse = new SearchResultParse();

	public static SearchResultParse newInstance() {
		return searchResultParse;
	}

	private SearchResultParse() {
	}

	public SearchResultNewsListInfo SearchResultNewsParse(String jsonStr) {
		// Only null input returns null. Any other input returns an info object, whose fields stay
		// unset if parsing throws before they are filled.
		if (jsonStr == null) {
			return null;
		}
		SearchResultNewsListInfo info = new SearchResultNewsListInfo();
		try {
			JSONObject resultObj = new JSONObject(jsonStr).optJSONObject("result");
			JSONArray array = resultObj.optJSONArray("news");
			ArrayList<DetailNews> datas = new ArrayList<DetailNews>();
			if (array != null) {
				int arrayLen = array.length();
				for (int i = 0; i < arrayLen; i++) {
					JSONObject newsObj = array.optJSONObject(i);
					DetailNews news = DetailNews.newsCreateFromJSON(newsObj);
					datas.add(news);
				}
			}
			info.setCount(resultObj.optInt("count"));
			info.setResultList(datas);
		} catch (Exception e) {
			L.e("SearchResultParse", e.getMessage());
		}
		return info;
	}
}
