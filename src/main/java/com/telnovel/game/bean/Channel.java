/*
 * Models a channel that can also act as a filter entry for strategy, news, game or search lists,
 * and serves as a scrollable header item through its id and name. Instances come from server JSON
 * in createFromJSON or from a local database row in createFromCursor. They go back to the database
 * through three ContentValues builders that write different column subsets. Identity is the
 * numeric id alone: equals, hashCode and getHeaderId all derive from it.
 */
package com.telnovel.game.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.telnovel.game.parse.ChannelListParser;
import com.telnovel.game.parse.VideoListParser;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel implements ScrollableHeader.HeaderObject {
	/**
	 * 顶部头条
	 */
	public static final int STYPE_TOP = 100;
	/**
	 * 订阅
	 */
	public static final int STYPE_SCRIBE = 200;
	/**
	 * 推荐
	 */
	public static final int STYPE_SUGEST = 201;
	/**
	 * 所有频道
	 */
	public static final int STYPE_NONE = 202;

	/**
	 * 主播共有
	 */
	public static final String PLATFORM_PC = "3";

	/**
	 * iOS apple 主播
	 */
	public static final String PLATFORM_IOS = "4";

	/**
	 * Android 主播
	 */
	public static final String PLATFORM_ANDROID = "5";

	/**
	 * channelType takes one of these TYPE_ values and defaults to TYPE_CHANNEL.
	 */
	public static final int TYPE_CHANNEL = 1;
	public static final int TYPE_STRATEGY = 2;
	public static final int TYPE_NEWS = 3;
	public static final int TYPE_GAME = 4;
	public static final int TYPE_SEARCH = 5;
	public static final int TYPE_STRATEGY_SEARCH = 6;
	
	private static final long serialVersionUID = 1L;
    
    private long id;
    private String name;
    private String pyname;
    private String info;
    private String img;
    private int snum;
    private int unum;
    private String authorInfo;
    private long cts;
    private long ccts;
    private long vts;
    private boolean property;
    private boolean subable;
    /**
     * Defaults to STYPE_NONE and changes only through setsType or a cursor that has an sType
     * column.
     */
    private long sType = STYPE_NONE;
    /**
     * Filled from isFirstword in JSON; never stored in or read from the database.
     */
    private int firstIndex;
    /**
     * Holds the gamePlatform string from JSON; like property, it is not persisted by
     * buildContentValues.
     */
    private String platform;
    /**
     * Nested channels and videos are parsed from the same JSON object and are not saved with the
     * row.
     */
    private List<Channel> channels;
    private List<Video> videos;
    // 频道类别
    private int channelType = TYPE_CHANNEL;
    // 攻略筛选id//增加攻略类型过滤关键词
    private String strategyId = "";
    // 游戏筛选动态加入搜索内容过滤
    public String gameCode = "";

    /**
     * subable starts true, so a channel is subscribable unless the source data says otherwise.
     */
    public Channel() {
    	subable = true;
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
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    public long getCcts() {
        return ccts;
    }

    public void setCcts(long ccts) {
        this.ccts = ccts;
    }

    public long getVts() {
        return vts;
    }

    public void setVts(long vts) {
        this.vts = vts;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isProperty() {
        return property;
    }

    public void setProperty(boolean property) {
        this.property = property;
    }

    public boolean isSubable() {
        return subable;
    }

    public void setSubable(boolean subable) {
        this.subable = subable;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public long getsType() {
        return sType;
    }

    public void setsType(long sType) {
        this.sType = sType;
    }

	public int getFirstIndex() {
		return firstIndex;
	}

	public void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	/**
	 * Reads the current row by column name. The stored id column is cid, not id, and subable is
	 * stored as an integer where only 1 means true.
	 */
	public static Channel createFromCursor(Cursor cursor) {
        Channel tag = null;
        if (cursor != null) {
            tag = new Channel();
            tag.setId(cursor.getLong(cursor.getColumnIndex("cid")));
            tag.setName(cursor.getString(cursor.getColumnIndex("name")));
            tag.setPyname(cursor.getString(cursor.getColumnIndex("pyname")));
            tag.setInfo(cursor.getString(cursor.getColumnIndex("info")));
            tag.setImg(cursor.getString(cursor.getColumnIndex("img")));
            tag.setSnum(cursor.getInt(cursor.getColumnIndex("snum")));
            tag.setUnum(cursor.getInt(cursor.getColumnIndex("unum")));
            tag.setAuthorInfo(cursor.getString(cursor.getColumnIndex("authorInfo")));
            tag.setCts(cursor.getLong(cursor.getColumnIndex("cts")));
            tag.setCcts(cursor.getLong(cursor.getColumnIndex("ccts")));
            tag.setVts(cursor.getLong(cursor.getColumnIndex("vts")));
            tag.setSubable(cursor.getInt(cursor.getColumnIndex("subable")) == 1);
            // getColumnIndex returns -1 when the query did not select sType, so such cursors keep
            // the STYPE_NONE default instead of failing.
            if (cursor.getColumnIndex("sType") != -1) {
            	tag.setsType(cursor.getLong(cursor.getColumnIndex("sType")));
            }
        }
        
        return tag;
    }

    /**
     * Writes the columns createFromCursor reads, except sType, and stores the boolean subable as 1
     * or 0. property, platform, firstIndex and the nested lists are not persisted.
     */
    public static ContentValues buildContentValues(Channel channel) {
        ContentValues values = new ContentValues();
        values.put("cid", channel.getId());
        values.put("name", channel.getName());
        values.put("pyname", channel.getPyname());
        values.put("info", channel.getInfo());
        values.put("img", channel.getImg());
        values.put("snum", channel.getSnum());
        values.put("unum", channel.getUnum());
        values.put("authorInfo", channel.getAuthorInfo());
        values.put("cts", channel.getCts());
        values.put("ccts", channel.getCcts());
        values.put("vts", channel.getVts());
        values.put("subable", channel.isSubable() ? 1 : 0);
        return values;
    }

    /**
     * Every key is read with an opt call, so absent keys give defaults rather than JSONException.
     * The JSON names differ from the column names: namePinyin becomes pyname and columnContent
     * becomes info.
     */
    public static Channel createFromJSON(JSONObject json) throws JSONException {
        Channel subject = null;
        if (json != null) {
            subject = new Channel();
            subject.setId(json.optLong("id"));
            subject.setName(json.optString("name"));
            subject.setPyname(json.optString("namePinyin"));
            subject.setInfo(json.optString("columnContent"));
            subject.setImg(json.optString("picUrl"));
            subject.setSnum(json.optInt("subscribers"));
            subject.setCts(json.optLong("columnInfoTimeStamp"));
            subject.setCcts(json.optLong("subColumnTimeStamp"));
            subject.setFirstIndex(TextUtils.isEmpty(json.optString("isFirstword")) ? 0
                    : Integer.parseInt(json.optString("isFirstword")));
            // property is true only when the string parses to 1; empty or absent means false. So
            // "1" gives true, while "0" or "2" give false.
            subject.setProperty(TextUtils.isEmpty(json.optString("property")) ? false
                    : Integer.parseInt(json.optString("property")) == 1 ? true : false);
            // isSubs has the opposite default: empty or absent means subscribable, and only the
            // value 0 turns it off, so "3" still gives true.
            subject.setSubable(TextUtils.isEmpty(json.optString("isSubs")) ? true
                    : Integer.parseInt(json.optString("isSubs")) == 0 ? false : true);
            subject.setPlatform(json.optString("gamePlatform"));
            // Both list parsers receive this same channel JSON object.
            subject.setChannels(ChannelListParser.parseChannelList(json));
            subject.setVideos(VideoListParser.parseVideoList(json));
        }
        return subject;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (this == o) {
                result = true;
            } else if (o instanceof Channel) {
            	Channel channel = (Channel) o;
                if (channel.id == this.id) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * Truncates the long id to int. This stays consistent with equals, since equal ids always hash
     * alike; ids 1 and 4294967297 (1 + 2^32) give the same hash but are not equal.
     */
    public int hashCode() {
        return (int) id;
    }

	/**
	 * The header id is the decimal text of id, so 42 becomes "42".
	 */
	@Override
	public String getHeaderId() {
		return String.valueOf(id);
	}

	@Override
	public String getHeaderTitle() {
		return name;
	}
	
	/**
	 * Always writes the unread count unum. The descriptive columns are added only when the name is
	 * known, so an update from a count-only object leaves the existing info columns untouched.
	 */
	public static ContentValues buildContentNewsCountValues(Channel channel) {
		ContentValues values = new ContentValues();
		values.put("unum", channel.getUnum());
		if (channel.getName() != null) {
			values.put("name", channel.getName());
			values.put("pyname", channel.getPyname());
			values.put("info", channel.getInfo());
			values.put("img", channel.getImg());
			values.put("snum", channel.getSnum());
			values.put("authorInfo", channel.getAuthorInfo());
			values.put("cts", channel.getCts());
		}
		return values;
	}
	
	/**
	 * Same info columns as buildContentNewsCountValues but without unum; with a null name it
	 * returns empty ContentValues.
	 */
	public static ContentValues buildContentNewInfoValues(Channel channel) {
		ContentValues values = new ContentValues();
		if (channel.getName() != null) {
			values.put("name", channel.getName());
			values.put("pyname", channel.getPyname());
			values.put("info", channel.getInfo());
			values.put("img", channel.getImg());
			values.put("snum", channel.getSnum());
			values.put("authorInfo", channel.getAuthorInfo());
			values.put("cts", channel.getCts());
		}
		return values;
	}

	public String getStrategyId() {
		return strategyId;
	}

	public void setStrategyId(String strategyId) {
		this.strategyId = strategyId;
	}

	/**
	 * gameCode is also public, so callers may read or assign it directly.
	 */
	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

}
