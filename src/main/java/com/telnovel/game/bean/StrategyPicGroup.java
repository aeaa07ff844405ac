/*
 * Holds one picture-group entry for a list: title, cover image, id, sizes, timestamps and count,
 * all kept as strings. Entries come either from server JSON through createFromJSON, or from an
 * Advertising object through createFromAdvertising, which flags the entry as an ad. The read flag
 * and local id are set later through their setters.
 */
package com.telnovel.game.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyPicGroup implements Serializable {

	private static final long serialVersionUID = 1072625212468316443L;

	/**
	 * String fields start as empty strings, so getters return "" rather than null on an entry
	 * whose key was absent or which was built from an ad.
	 */
	private String title = "";
	private String picUrl = "";

	/**
	 * Not read from or written to JSON here; it stays false until setHavaRead is called.
	 */
	private boolean havaRead;// 是否已经被读取过了。

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	private String picGroupId = "";
	private String orderts = "";
	private String pts = "";
	private String localId = "";
	private String picNumber = "";
	public boolean ad = false;// 标志是否广告
	// 广告信息
	public Advertising adInfo = null;

	public boolean isAd() {
		return ad;
	}

	public void setAd(boolean ad) {
		this.ad = ad;
	}

	public Advertising getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(Advertising adInfo) {
		this.adInfo = adInfo;
	}

	public String getOrderts() {
		return orderts;
	}

	public void setOrderts(String orderts) {
		this.orderts = orderts;
	}

	public String getPts() {
		return pts;
	}

	public void setPts(String pts) {
		this.pts = pts;
	}

	private String width = "";
	private String height = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicGroupId() {
		return picGroupId;
	}

	public void setPicGroupId(String picGroupId) {
		this.picGroupId = picGroupId;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * Returns null for a null object. optString turns missing keys into empty strings. localId,
	 * havaRead and the ad fields keep their defaults.
	 */
	public static StrategyPicGroup createFromJSON(JSONObject json)
			throws JSONException {

		if (json == null)
			return null;

		StrategyPicGroup bean = new StrategyPicGroup();

		bean.setTitle(json.optString("title"));
		bean.setPicUrl(json.optString("picUrl"));
		bean.setPicGroupId(json.optString("picGroupId"));
		bean.setWidth(json.optString("width"));

		bean.setOrderts(json.optString("orderts"));
		bean.setPts(json.optString("pts"));
		bean.setHeight(json.optString("height"));

		bean.setPicNumber(json.optString("picNumber"));

		return bean;
	}

	/** 从广告对象生成图片组 */
	public static StrategyPicGroup createFromAdvertising(Advertising ad) {

		// The ad must be non-null, since its fields are read directly. picGroupId, sizes,
		// timestamps and picNumber stay empty.
		StrategyPicGroup picGroup = new StrategyPicGroup();
		picGroup.setPicUrl(ad.picUrl);
		picGroup.setTitle(ad.words);
		picGroup.setAd(true);
		picGroup.setAdInfo(ad);
		return picGroup;
	}

	public boolean isHavaRead() {
		return havaRead;
	}

	public void setHavaRead(boolean havaRead) {
		this.havaRead = havaRead;
	}

	public String getPicNumber() {
		return picNumber;
	}

	public void setPicNumber(String picNumber) {
		this.picNumber = picNumber;
	}

}
