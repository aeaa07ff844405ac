/*
 * Holds one entry of a two-level menu read from server JSON, and also an advertisement shown as a
 * menu entry. createFromJSON copies string fields from a JSON object and builds one level of child
 * entries from its "subMenus" array. createFromAdvertising wraps an Advertising object as an entry
 * flagged as an ad. Instances have a natural order by menuIndex through compareTo. The gift, tag,
 * list and upgrade fields are filled only through setters by other code.
 */
package com.telnovel.game.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyMenu implements Serializable ,
		Comparable<StrategyMenu>{

	private String menuId;// 菜单ID
	private String parentId;// 父级菜单ID
	private String menuImage;// 图片网址
	private String menuName;// 菜单名称
	private String bgColor;
	private String bgClickColor;
	private String nameColor;
	private String menuType;
	private String apkUrl;// 下载网址
	private String pageUrl;// 跳转链接
	private String mts;
	private String subts;
	private String cts;
	private String strategyId;
	/**
	 * Starts as an empty list so createFromJSON can append children through getSubMenus() without
	 * a null check. getSubMenus hands out the live list, so callers that add to it change this
	 * menu. setSubMenus replaces the list object itself.
	 */
	private List<StrategyMenu> subMenus = new ArrayList<StrategyMenu>();
	private boolean isList;
	private int giftId;
	private String giftName;
	private int giftType;
	private boolean isNeedUpgrade = false;
	/**
	 * Defaults to 2 for every new instance; only setTagId changes it.
	 */
	private int tagId = 2;
	/**
	 * Public, and also wrapped by isAd/setAd; both routes touch the same field, as with adInfo
	 * below. Within this class only createFromAdvertising sets it to true.
	 */
	public boolean ad = false;// 标志是否广告
	// 广告信息
	public Advertising adInfo = null;
	private String newsType;// 新闻类型;
	private String menuIndex;

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	private String parentName;

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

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

	/**
	 * Returns null for a null object. Each field uses optString, which yields an empty string
	 * rather than null when the key is missing, so top-level parsed menus never hold null in these
	 * fields. strategyId, parentName and the gift fields are left untouched.
	 */
	public static StrategyMenu createFromJSON(JSONObject json) {

		if (json == null)
			return null;

		StrategyMenu bean = new StrategyMenu();
		bean.setMenuId(json.optString("id"));
		bean.setParentId(json.optString("parentId"));
		bean.setMenuName(json.optString("name"));
		bean.setBgColor(json.optString("bgColor"));
		bean.setBgClickColor(json.optString("bgClickColor"));
		bean.setNameColor(json.optString("nameColor"));
		bean.setMenuType(json.optString("type"));
		bean.setMenuImage(json.optString("picUrl"));
		bean.setApkUrl(json.optString("apkUrl"));
		bean.setPageUrl(json.optString("pageUrl"));
		bean.setMts(json.optString("mts"));
		bean.setSubts(json.optString("subts"));
		bean.setCts(json.optString("cts"));
		bean.setNewsType(json.optString("newsType"));
		bean.setMenuIndex(json.optString("menuIndex"));
		// Children are built inline rather than by recursion, so only one level is read. A child's
		// own "subMenus", "newsType" and "menuIndex" keys are ignored; its subMenus list stays
		// empty and its menuIndex stays null.
		JSONArray subMenuArray = json.optJSONArray("subMenus");
		// A missing key and an empty array both leave subMenus as the empty list.
		if (subMenuArray != null && subMenuArray.length() > 0) {
			for (int i = 0; i < subMenuArray.length(); i++) {
				JSONObject subMenuObject = subMenuArray.optJSONObject(i);
				StrategyMenu subBean = new StrategyMenu();
				subBean.setMenuId(subMenuObject.optString("id"));
				subBean.setParentId(subMenuObject.optString("parentId"));
				subBean.setMenuName(subMenuObject.optString("name"));
				subBean.setBgColor(subMenuObject.optString("bgColor"));
				subBean.setBgClickColor(subMenuObject
						.optString("bgClickColor"));
				subBean.setNameColor(subMenuObject.optString("nameColor"));
				subBean.setMenuType(subMenuObject.optString("type"));
				subBean.setMenuImage(subMenuObject.optString("picUrl"));
				subBean.setApkUrl(subMenuObject.optString("apkUrl"));
				subBean.setPageUrl(subMenuObject.optString("pageUrl"));
				subBean.setMts(subMenuObject.optString("mts"));
				subBean.setSubts(subMenuObject.optString("subts"));
				subBean.setCts(subMenuObject.optString("cts"));

				// Children keep the order they have in the JSON array.
				bean.getSubMenus().add(subBean);
			}

		}
		return bean;
	}

	public boolean isList() {
		return isList;
	}

	public void setList(boolean isList) {
		this.isList = isList;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public int getGiftType() {
		return giftType;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getMenuImage() {
		return menuImage;
	}

	public void setMenuImage(String menuImage) {
		this.menuImage = menuImage;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getBgClickColor() {
		return bgClickColor;
	}

	public void setBgClickColor(String bgClickColor) {
		this.bgClickColor = bgClickColor;
	}

	public String getNameColor() {
		return nameColor;
	}

	public void setNameColor(String nameColor) {
		this.nameColor = nameColor;
	}

	public String getMenuType() {
		return menuType;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getMts() {
		return mts;
	}

	public void setMts(String mts) {
		this.mts = mts;
	}

	public String getSubts() {
		return subts;
	}

	public void setSubts(String subts) {
		this.subts = subts;
	}

	public String getCts() {
		return cts;
	}

	public void setCts(String cts) {
		this.cts = cts;
	}

	public String getStrategyId() {
		return strategyId;
	}

	public void setStrategyId(String strategyId) {
		this.strategyId = strategyId;
	}

	public boolean isNeedUpgrade() {
		return isNeedUpgrade;
	}

	public void setNeedUpgrade(boolean isNeedUpgrade) {
		this.isNeedUpgrade = isNeedUpgrade;
	}

	public List<StrategyMenu> getSubMenus() {
		return subMenus;
	}

	public void setSubMenus(List<StrategyMenu> subMenus) {
		this.subMenus = subMenus;
	}

	/**
	 * The ad must be non-null, since its picUrl and words are read directly. The image comes from
	 * picUrl and the name from words. The id is set to an empty string and the type to the fixed
	 * value "12". parentId, the colors and menuIndex stay null.
	 */
	public static StrategyMenu createFromAdvertising(Advertising ad) {

		StrategyMenu menu = new StrategyMenu();
		menu.setMenuImage(ad.picUrl);
		menu.setMenuId("");
		menu.setMenuName(ad.words);
		menu.setAd(true);
		menu.setAdInfo(ad);
		menu.setMenuType("12");
		return menu;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getMenuIndex() {
		return menuIndex;
	}

	public void setMenuIndex(String menuIndex) {
		this.menuIndex = menuIndex;
	}

	/**
	 * Orders by menuIndex numerically for digit strings: a shorter string sorts first, and strings
	 * of equal length are compared character by character, so "9" sorts before "10". Both menus
	 * need a non-null menuIndex, which createFromJSON sets only on top-level entries.
	 */
	@Override
	public int compareTo(StrategyMenu another) {
		if (this.menuIndex.length() != another.menuIndex.length()) {
			return this.menuIndex.length() - another.menuIndex.length();
		}
		return this.menuIndex.compareTo(another.menuIndex);
	}

}
