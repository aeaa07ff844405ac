/*
 * Holds one news channel parsed from a server JSON object, and gives its id and name to a
 * scrollable header as that header's id and title. createFromJSON fills the fields with optXxx
 * lookups and turns the string flags "property" and "isSubs" into booleans. It fills the nested
 * channel list by passing the same JSON object to NewsPlatformListParser. The author info, unread
 * count, sType, vts and selection flag are never set by the parser; they keep their defaults until
 * a setter is called.
 */
package com.telnovel.game.bean;

import android.text.TextUtils;

import com.telnovel.game.parse.NewsPlatformListParser;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻频道信息
 */
public class NewsPlatformInfo implements ScrollableHeader.HeaderObject {
	
	/**
	 * PC平台id
	 */
	public static final String PLATFORM_PC = "3";
	/**
	 * IOS平台id
	 */
	public static final String PLATFORM_IOS = "4";
	/**
	 * ANDROID平台id
	 */
	public static final String PLATFORM_ANDROID = "5";
	/**
	 * sType值，推荐
	 */
	public static final int STYPE_SUGEST = 201;
	/**
	 * sType值，默认
	 */
	public static final int STYPE_NONE = 202;

	private static final long serialVersionUID = 1L;

	/**
	 *  频道id
	 */
	private long id;
	/**
	 * 频道名
	 */
	private String name;
	/**
	 * 频道名拼音
	 */
	private String pyname;
	/**
	 * 频道内容描述
	 */
	private String info;
	/**
	 * 频道作者介绍
	 */
	private String authorInfo;
	/**
	 * 频道图片
	 */
	private String img;
	/**
	 * 频道订阅粉丝数
	 */
	private int snum;
	/**
	 *  未读内容数
	 */
	private int unum;
	/**
	 *  频道基础信息时间戳
	 */
	private long columnTimeStamp;
	/**
	 *  频道子信息时间戳
	 */
	private long subColumnTimeStamp;
	/**
	 *  推荐频道的sType
	 */
	private long sType = STYPE_NONE;
	/**
	 *  频道类型id
	 */
	private int typeId;
	/**
	 * 是否选中
	 */
	private Boolean isChoosed = false;
	
	/**
	 *  推荐频道的时间戳
	 */
	private long vts;
	/**
	 * 	是否有固定属性
	 */
	private boolean property;
	/**
	 * 	首字母索引
	 */
	private int firstIndex;
	/**
	 * 是否可订阅
	 */
	private boolean subable = true;
	/**
	 * 平台
	 */
	private String platform;
	/**
	 * 频道列表
	 */
	private ArrayList<NewsPlatformInfo> channels;

	/**
	 * Returns null for a null object. A missing key gives the optXxx default (0 or ""), except
	 * where a string is parsed as a number below.
	 */
	public static NewsPlatformInfo createFromJSON(JSONObject json) throws JSONException {

		if (json == null) {
			return null;
		}

		NewsPlatformInfo columnInfo = new NewsPlatformInfo();
		columnInfo.setId(json.optLong("id"));
		columnInfo.setName(json.optString("name"));
		columnInfo.setPyname(json.optString("namePinyin"));
		columnInfo.setInfo(json.optString("columnContent"));
		columnInfo.setImg(json.optString("picUrl"));
		columnInfo.setSnum(json.optInt("subscribers"));
		columnInfo.setCts(json.optLong("columnInfoTimeStamp"));
		columnInfo.setCcts(json.optLong("subColumnTimeStamp"));
		// "isFirstword" holds an integer string. A missing key or a blank value gives 0, like the
		// other optXxx defaults.
		String firstWord = json.optString("isFirstword");
		columnInfo.setFirstIndex(TextUtils.isEmpty(firstWord) ? 0 : Integer.parseInt(firstWord));
		columnInfo.setTypeId(json.optInt("typeId"));
		String property = json.optString("property");
		// Only a value that parses to 1 sets the flag: "1" gives true, while "" or "0" gives
		// false. A non-numeric value throws NumberFormatException.
		columnInfo.setProperty(!TextUtils.isEmpty(property) && Integer.parseInt(property) == 1);
		String subs = json.optString("isSubs");
		// Only an explicit 0 turns subscription off. A missing value or any other number, such as
		// "2", leaves the channel subscribable, which matches the field's default of true.
		if (!TextUtils.isEmpty(subs) && Integer.parseInt(subs) == 0) {
			columnInfo.setSubable(false);
		} else {
			columnInfo.setSubable(true);
		}
		columnInfo.setPlatform(json.optString("gamePlatform"));
		// The child channels are read from the same JSON object, so each child is itself a
		// NewsPlatformInfo with its own fields.
		columnInfo.setChannels(NewsPlatformListParser.parseChannelList(json));

		return columnInfo;
	}
	
	public Boolean getIsChoosed() {
		return isChoosed;
	}

	public void setIsChoosed(Boolean isChoosed) {
		this.isChoosed = isChoosed;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPyname() {
		return pyname;
	}

	public void setPyname(String pyname) {
		this.pyname = pyname;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getSnum() {
		return snum;
	}

	public void setSnum(int snum) {
		this.snum = snum;
	}

	public String getAuthorInfo() {
		return authorInfo;
	}

	public void setAuthorInfo(String authorInfo) {
		this.authorInfo = authorInfo;
	}

	public int getUnum() {
		return unum;
	}

	public void setUnum(int unum) {
		this.unum = unum;
	}

	public long getCts() {
		return columnTimeStamp;
	}

	public void setCts(long cts) {
		this.columnTimeStamp = cts;
	}

	public long getCcts() {
		return subColumnTimeStamp;
	}

	public void setCcts(long ccts) {
		this.subColumnTimeStamp = ccts;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * createFromJSON never sets this, so it stays STYPE_NONE (202) unless setsType is called.
	 */
	public long getsType() {
		return sType;
	}

	public void setsType(long sType) {
		this.sType = sType;
	}

	public long getVts() {
		return vts;
	}

	public void setVts(long vts) {
		this.vts = vts;
	}

	public boolean isProperty() {
		return property;
	}

	public void setProperty(boolean property) {
		this.property = property;
	}
	
	public int getFirstIndex() {
		return firstIndex;
	}

	public void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
	}
	
	public boolean isSubable() {
		return subable;
	}

	public void setSubable(boolean subable) {
		this.subable = subable;
	}
	
	public ArrayList<NewsPlatformInfo> getChannels() {
		return channels;
	}

	public void setChannels(ArrayList<NewsPlatformInfo> channels) {
		this.channels = channels;
	}

	@Override
	public String getHeaderId() {
		// Turns the numeric id into the header key string, so id 12 gives "12".
		return "" + id;
	}

	@Override
	public String getHeaderTitle() {
		// When the JSON had no "name" key this is "", because optString fills the field with its
		// empty default.
		return name;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
