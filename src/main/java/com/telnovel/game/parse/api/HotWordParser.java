/*
 * Parses a paged list of HotWord entries from the "content" array of a response's "result" object,
 * along with the page counters curPage, pageSize and rowCount. All the work happens in the
 * constructor; the getters only return stored values.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.HotWord;
import com.telnovel.game.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotWordParser {

	private int curPage = 0;

	private int pageSize = 0;

	private int rowCount = 0;

	private List<HotWord> keywords;

	public HotWordParser(String jsonStr) {
		// A null string leaves keywords null. Any other input yields a list, which may be empty or
		// partly filled if parsing fails.
		if (jsonStr != null) {
			keywords = new ArrayList<HotWord>();
			try {
				JSONObject result = new JSONObject(jsonStr).optJSONObject("result");
				// optInt returns 0 for missing keys, which matches the field defaults.
				this.curPage = result.optInt("curPage");
				this.pageSize = result.optInt("pageSize");
				this.rowCount = result.optInt("rowCount");

				JSONArray vArray = result.optJSONArray("content");
				if (vArray != null) {
					final int vCount = vArray.length();
					for (int i = 0; i < vCount; i++) {
						// Each array slot becomes one HotWord; a slot that is not an object
						// reaches createFromJSON as null.
						HotWord keyword = HotWord.createFromJSON((JSONObject) vArray.optJSONObject(i));
						keywords.add(keyword);
					}
				}
			} catch (Exception e) {
				L.e("KeywordListParser", e.getMessage());
			}
		}
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public List<HotWord> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<HotWord> keywords) {
		this.keywords = keywords;
	}

}
