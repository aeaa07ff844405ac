/*
 * Result of a news search: the total count the server reports and the news of this page.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.DetailNews;

import java.util.ArrayList;

public class SearchResultNewsListInfo {

	private int count;
	private ArrayList<DetailNews> resultList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<DetailNews> getResultList() {
		return resultList;
	}

	public void setResultList(ArrayList<DetailNews> resultList) {
		this.resultList = resultList;
	}
}
