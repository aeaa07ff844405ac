/*
 * A carousel picture of a news list: news id, big picture URL and its title.
 */
package com.telnovel.game.bean;

public class NewsTopImageInfo {

	private String id;
	private String imageUrls;
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrls(String imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
