/*
 * Represents one game guide entry and converts it between server JSON (createFromJSON), a local
 * database row (createFromCursor) and ContentValues for writing a row (buildContentValues). The
 * cursor and ContentValues column names match, so a stored row reads back into the same fields.
 * md5 comes only from JSON, while bCount and namePinyin are read from a cursor only when those
 * columns exist. The timing fields and bubbleList are never touched by any converter. Two entries
 * are equal when their sid values match.
 */
package com.telnovel.game.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略
 */
public class Strategy implements Serializable {

    private static final long serialVersionUID = 1072625212468316443L;

    /**
     * 攻略id
     */
    private String sid = "";
    /**
     * 名称
     */
    private String name = "";

    private String gamecode = "";

    /**
     * 推荐 1:推荐 0:未推荐
     */
    private String isRecommend = "";

    /**
     * 实际订阅量
     */
    private String actualSub = "";

    /**
     * 外订阅量
     */
    private String externalSub = "";

    /**
     * 攻略序号
     */
    private String sort = "";

    /**
     * 攻略类型
     */
    private String type = "";
    /**
     * strategy 别名
     */
    private String alias = "";

    /**
     * 直播链接地址
     */
    private String liveUrl = "";
    /**
     * 菜单样式
     */
    private String menuStyle = "";
    /**
     * 图标背景
     */
    private String bgiconurl = "";
    /**
     * 贴图
     */
    private String iconUrl = "";
    /**
     * 直播渠道
     */
    private String channel = "";

    /**
     * 气泡
     */
    private String bubble = "";

    /**
     * 整个属性结构是否有更新
     */
    private String strategyTimeStamp = "0";
    /**
     * 气泡是否有更新
     */
    private String bts = "0";
    /**
     * 简介
     */
    private String introduce = "";
    /**
     * 汉语拼音 用以搜索
     */
    private String namePinyin = " ";

    /**
     * None of these three is read or written by the cursor, JSON or ContentValues converters, so
     * they stay 0 unless their setters are called.
     */
    private long sTime = 0;// 订阅时间毫秒
    private long topTime = 0;// 置顶时间毫秒
    private long desktopTime = 0;// 桌面显示时间毫秒

    /**
     * 游戏下载相关
     */
    private String androidUrl = "";
    private String itunesUrl = "";
    private String updateInfo = "";
    private String androidPackageName = "";
    private String itunesPackageName = "";
    /**
     * Filled only from a cursor that has a "bCount" column. buildContentValues never writes it, so
     * otherwise it stays "0".
     */
    private String bubbleCount = "0";

    /**
     * 气泡列表
     */
    private ArrayList<Bubble> bubbleList = new ArrayList<Bubble>();
    private String androidVersion = "";
    /**
     * Set only by createFromJSON. It is neither stored nor read back, so a model loaded from the
     * database has md5 "".
     */
    private String md5 = "";
    /**
     * 跳转地址
     */
    private String skipUrl = "";

    /**
     * Reads the cursor's current row and returns null only for a null cursor. Only namePinyin and
     * bCount are checked for a -1 column index; every other column must be present in the query.
     */
    public static Strategy createFromCursor(Cursor c) {
        if (c == null) {
            return null;
        }

        Strategy model = new Strategy();
        model.setSid(c.getString(c.getColumnIndex("sid")));
        model.setName(c.getString(c.getColumnIndex("name")));
        model.setGamecode(c.getString(c.getColumnIndex("gameCode")));
        model.setIsRecommend(c.getString(c.getColumnIndex("isRecommend")));
        model.setActualSub(c.getString(c.getColumnIndex("actualSub")));
        model.setExternalSub(c.getString(c.getColumnIndex("externalSub")));
        model.setSort(c.getString(c.getColumnIndex("sort")));
        model.setType(c.getString(c.getColumnIndex("type")));
        model.setAlias(c.getString(c.getColumnIndex("alias")));
        model.setLiveUrl(c.getString(c.getColumnIndex("liveurl")));
        model.setMenuStyle(c.getString(c.getColumnIndex("menustyle")));
        model.setBgiconurl(c.getString(c.getColumnIndex("bgiconurl")));
        model.setIconUrl(c.getString(c.getColumnIndex("iconUrl")));
        model.setChannel(c.getString(c.getColumnIndex("channel")));
        model.setBubble(c.getString(c.getColumnIndex("bubble")));
        // The "strategyTimeStamp" column fills the field behind getTs/setTs.
        model.setTs(c.getString(c.getColumnIndex("strategyTimeStamp")));
        model.setBts(c.getString(c.getColumnIndex("bts")));
        model.setIntroduce(c.getString(c.getColumnIndex("introduce")));

        model.setAndroidUrl(c.getString(c.getColumnIndex("androidUrl")));
        model.setItunesUrl(c.getString(c.getColumnIndex("itunesUrl")));
        // The "androidUpdateInfo" column fills updateInfo; buildContentValues writes it back under
        // the same column name.
        model.setUpdateInfo(c.getString(c.getColumnIndex("androidUpdateInfo")));
        model.setAndroidPackageName(c.getString(c.getColumnIndex("androidPackageName")));
        model.setItunesPackageName(c.getString(c.getColumnIndex("itunesPackageName")));
        model.setAndroidVersion(c.getString(c.getColumnIndex("androidVersion")));

        // When the column is absent, namePinyin keeps its default of a single space " ", not "".
        if (c.getColumnIndex("namePinyin") != -1) {
            model.setNamePinyin(c.getString(c.getColumnIndex("namePinyin")));
        }

        // An optional "bCount" column, when present, supplies the bubble count.
        if (c.getColumnIndex("bCount") != -1) {
            model.setBubbleCount(c.getString(c.getColumnIndex("bCount")));
        }

        // skipUrl is read without a column check, so the query must include it.
        model.setSkipUrl(c.getString(c.getColumnIndex("skipUrl")));

        return model;
    }

    /**
     * Maps the model to the same column names createFromCursor reads. model must not be null, and
     * getBts() must not be null because equals is called on it.
     */
    public static ContentValues buildContentValues(Strategy model) {
        ContentValues values = new ContentValues();
        values.put("sid", model.getSid());
        values.put("name", model.getName());
        // namePinyin is always written here, even though createFromCursor reads it only when the
        // column exists.
        values.put("namePinyin", model.getNamePinyin());
        values.put("gameCode", model.getGamecode());
        values.put("isRecommend", model.getIsRecommend());
        values.put("actualSub", model.getActualSub());
        values.put("externalSub", model.getExternalSub());
        values.put("sort", model.getSort());
        values.put("type", model.getType());
        values.put("alias", model.getAlias());
        values.put("liveurl", model.getLiveUrl());
        values.put("menustyle", model.getMenuStyle());
        values.put("bgiconurl", model.getBgiconurl());
        values.put("iconUrl", model.getIconUrl());
        values.put("channel", model.getChannel());
        values.put("bubble", model.getBubble());
        values.put("strategyTimeStamp", model.getTs());
        // A bts of "0" or empty is replaced by the current time in tenths of a second. For
        // example, 123456789 ms gives "1234567". Any other value is stored as is.
        if (model.getBts().equals("0") || TextUtils.isEmpty(model.getBts())) {
            values.put("bts", System.currentTimeMillis() / 100 + "");
        } else {
            values.put("bts", model.getBts());
        }
        // Goes through getIntroduce, so an empty or literal "null" introduction is stored as "".
        values.put("introduce", model.getIntroduce());
        values.put("androidUrl", model.getAndroidUrl());
        values.put("itunesUrl", model.getItunesUrl());
        values.put("androidUpdateInfo", model.getUpdateInfo());
        values.put("androidPackageName", model.getAndroidPackageName());
        values.put("itunesPackageName", model.getItunesPackageName());
        values.put("skipUrl", model.getSkipUrl());
        values.put("androidVersion", model.getAndroidVersion());

        return values;
    }

    /**
     * Returns null for a null object. The JSON key "id" becomes sid. A missing key becomes ""
     * through optString, which replaces defaults such as strategyTimeStamp "0" and namePinyin " ".
     */
    public static Strategy createFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        Strategy model = new Strategy();
        model.setSid(json.optString("id"));
        model.setName(json.optString("name"));
        model.setNamePinyin(json.optString("namePinyin"));
        model.setGamecode(json.optString("gameCode"));
        model.setIsRecommend(json.optString("isRecommend"));
        model.setActualSub(json.optString("actualSub"));
        model.setExternalSub(json.optString("externalSub"));
        model.setSort(json.optString("sort"));
        model.setType(json.optString("type"));
        model.setAlias(json.optString("alias"));
        model.setLiveUrl(json.optString("liveurl"));
        model.setMenuStyle(json.optString("menustyle"));
        model.setBgiconurl(json.optString("bgiconurl"));
        model.setIconUrl(json.optString("iconUrl"));
        model.setChannel(json.optString("channel"));
        model.setBubble(json.optString("bubble"));
        model.setTs(json.optString("strategyTimeStamp"));
        // An empty or missing "bts" here makes buildContentValues stamp the current time when the
        // model is written.
        model.setBts(json.optString("bts"));
        model.setIntroduce(json.optString("introduce"));
        model.setMd5(json.optString("md5"));
        model.setAndroidUrl(json.optString("androidUrl"));
        model.setItunesUrl(json.optString("itunesUrl"));
        model.setUpdateInfo(json.optString("androidUpdateInfo"));
        model.setAndroidPackageName(json.optString("androidPackageName"));
        model.setItunesPackageName(json.optString("itunesPackageName"));
        model.setAndroidVersion(json.optString("androidVersion"));
        model.setSkipUrl(json.optString("skipUrl"));

        return model;
    }

    /**
     * Produces ContentValues holding only the "bubble" column, so a write made with them touches
     * no other column.
     */
    public static ContentValues buildContentNewsCountValues(String id, String strategyBubble) {
        ContentValues values = new ContentValues();
        values.put("bubble", strategyBubble);

        return values;
    }

    /**
     * Compares by sid only. Two instances with sid "42" but different names are equal, and any
     * object that is not a Strategy is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (o instanceof Strategy) {
            Strategy other = (Strategy) o;
            if (other.sid.equals(this.sid)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return sid == null ? 0 : sid.hashCode();
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGamecode() {
        return gamecode;
    }

    public void setGamecode(String gamecode) {
        this.gamecode = gamecode;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getActualSub() {
        return actualSub;
    }

    public void setActualSub(String actualSub) {
        this.actualSub = actualSub;
    }

    public String getExternalSub() {
        return externalSub;
    }

    public void setExternalSub(String externalSub) {
        this.externalSub = externalSub;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getMenuStyle() {
        return menuStyle;
    }

    public void setMenuStyle(String menuStyle) {
        this.menuStyle = menuStyle;
    }

    public String getBgiconurl() {
        return bgiconurl;
    }

    public void setBgiconurl(String bgiconurl) {
        this.bgiconurl = bgiconurl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getBubble() {
        return bubble;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }

    public String getTs() {
        return strategyTimeStamp;
    }

    public void setTs(String ts) {
        this.strategyTimeStamp = ts;
    }

    public String getBts() {
        return bts;
    }

    public void setBts(String bts) {
        this.bts = bts;
    }

    public String getIntroduce() {
        // Returns "" for null, an empty string or the literal text "null". Otherwise it returns
        // the stored text unchanged, while the setter stores the raw value.
        return TextUtils.isEmpty(introduce) || introduce.equals("null") ? "" : introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public long getsTime() {
        return sTime;
    }

    public void setsTime(long sTime) {
        this.sTime = sTime;
    }

    public long getTopTime() {
        return topTime;
    }

    /**
     * The parameter is named sTime, but the value goes into topTime; the sTime field is left
     * unchanged.
     */
    public void setTopTime(long sTime) {
        this.topTime = sTime;
    }

    public long getDesktopTime() {
        return desktopTime;
    }

    public void setDesktopTime(long desktopTime) {
        this.desktopTime = desktopTime;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getItunesUrl() {
        return itunesUrl;
    }

    public void setItunesUrl(String itunesUrl) {
        this.itunesUrl = itunesUrl;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getAndroidPackageName() {
        return androidPackageName;
    }

    public void setAndroidPackageName(String androidPackageName) {
        this.androidPackageName = androidPackageName;
    }

    public String getItunesPackageName() {
        return itunesPackageName;
    }

    public void setItunesPackageName(String itunesPackageName) {
        this.itunesPackageName = itunesPackageName;
    }

    public String getBubbleCount() {
        return bubbleCount;
    }

    public void setBubbleCount(String bubbleCount) {
        this.bubbleCount = bubbleCount;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    /**
     * Starts as an empty list and is never filled by any converter, so it holds only what
     * setBubbleList provides.
     */
    public ArrayList<Bubble> getBubbleList() {
        return bubbleList;
    }

    public void setBubbleList(ArrayList<Bubble> bubbleList) {
        this.bubbleList = bubbleList;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Defaults to a single space " " until set from JSON or from a cursor that has the column.
     */
    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

}
