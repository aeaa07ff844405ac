/*
 * One page of a live-room list: the paging strings of the response and the rooms.
 */
package com.telnovel.game.bean;

import java.util.ArrayList;

public class VideoLiveListInfo {

	private String curPage;
	private String pageSize;
	private String rowCount;
	private ArrayList<VideoLiveDetailInfo> dataList;

	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getRowCount() {
		return rowCount;
	}

	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}

	public ArrayList<VideoLiveDetailInfo> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<VideoLiveDetailInfo> dataList) {
		this.dataList = dataList;
	}
}
