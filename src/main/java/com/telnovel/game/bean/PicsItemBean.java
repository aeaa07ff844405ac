/*
 * Gson bean of one picture of a pics list: title, picture URL and the orderts paging cursor.
 */
package com.telnovel.game.bean;

public class PicsItemBean {
	private String title;
	private String picUrl;
	private String orderts;

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getOrderts() {
		return orderts;
	}
}
