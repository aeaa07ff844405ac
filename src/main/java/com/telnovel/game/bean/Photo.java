/*
 * One picture of a strategy picture list or group: texts, a type (1 image, 2 gif, 3 video), the
 * URLs and sizes of its original, big and middle versions, the video cover and the uploader's
 * service, nickname and guild. Sent between screens as a Serializable list.
 */
package com.telnovel.game.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Photo implements Serializable {

	private static final long serialVersionUID = 5217370428655184331L;

	private String title = "";
	private String content = "";
	private String contentText = "";
	private int indexOrder;
	/** 1 图片, 2 gif, 3 视频; 0 按图片处理 */
	private int type;
	private String originalUrl = "";
	private String bigUrl = "";
	private int bigWidth;
	private int bigHeight;
	private String middleUrl = "";
	private int middleWidth;
	private int middleHeight;
	private String videoCoverUrl = "";
	private String nickName = "";
	private String service = "";
	private String society = "";
	/** 列表分页游标 */
	private long lastUpdateTime;

	/**
	 * Keys are the field names. A server that sends only "picUrl", "width" and "height" fills the
	 * original, big and middle versions from those. Returns null for a null object.
	 */
	public static Photo createFromStrategyJSON(JSONObject json) {
		if (json == null)
			return null;
		Photo photo = new Photo();
		photo.title = json.optString("title");
		photo.content = json.optString("content");
		photo.contentText = json.optString("contentText");
		photo.indexOrder = json.optInt("indexOrder");
		photo.type = json.optInt("type");
		String picUrl = json.optString("picUrl");
		photo.originalUrl = json.optString("originalUrl", picUrl);
		photo.bigUrl = json.optString("bigUrl", picUrl);
		photo.bigWidth = json.optInt("bigWidth", json.optInt("width"));
		photo.bigHeight = json.optInt("bigHeight", json.optInt("height"));
		photo.middleUrl = json.optString("middleUrl", photo.bigUrl);
		photo.middleWidth = json.optInt("middleWidth", photo.bigWidth);
		photo.middleHeight = json.optInt("middleHeight", photo.bigHeight);
		photo.videoCoverUrl = json.optString("videoCoverUrl");
		photo.nickName = json.optString("nickName");
		photo.service = json.optString("service");
		photo.society = json.optString("society");
		photo.lastUpdateTime = json.optLong("lastUpdateTime");
		return photo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getContentText() {
		return contentText;
	}

	public int getIndexOrder() {
		return indexOrder;
	}

	public int getType() {
		return type;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public int getBigWidth() {
		return bigWidth;
	}

	public int getBigHeight() {
		return bigHeight;
	}

	public String getMiddleUrl() {
		return middleUrl;
	}

	public int getMiddleWidth() {
		return middleWidth;
	}

	public int getMiddleHeight() {
		return middleHeight;
	}

	public String getVideoCoverUrl() {
		return videoCoverUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getService() {
		return service;
	}

	public String getSociety() {
		return society;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
}
