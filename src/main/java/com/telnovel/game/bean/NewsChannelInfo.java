/*
 * One page of a news list: the paging strings of the response (curPage, pageSize, total, more),
 * the news rows and the news picked for the carousel.
 */
package com.telnovel.game.bean;

import java.util.ArrayList;

public class NewsChannelInfo {

	private String curPage;
	private String pageSize;
	private String total;
	private String more;
	private ArrayList<DetailNews> datas;
	private ArrayList<DetailNews> topImages;

	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public ArrayList<DetailNews> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<DetailNews> datas) {
		this.datas = datas;
	}

	public ArrayList<DetailNews> getTopImages() {
		return topImages;
	}

	public void setTopImages(ArrayList<DetailNews> topImages) {
		this.topImages = topImages;
	}
}
