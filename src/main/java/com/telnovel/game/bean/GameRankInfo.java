/*
 * One page of the game rank list: the paging strings of the response and the ranked games.
 */
package com.telnovel.game.bean;

import java.util.ArrayList;

public class GameRankInfo {

	private String curPage;
	private String pageSize;
	private String rowCount;
	private ArrayList<GameRankDetail> datas;

	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}

	public void setDatas(ArrayList<GameRankDetail> datas) {
		this.datas = datas;
	}
}
