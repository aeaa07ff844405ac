/*
 * Holds one video entry and converts it between a server JSON object, a database cursor row and
 * the ContentValues used to write that row. createFromCursor and the Video overload of
 * buildContentValues use the same column names, so a column added to one must be added to the
 * other. The m3u8 list is stored as a single string in the "url" column, written with
 * M3u8.convert2String and read back with M3u8.createFromString. The DetailNews and
 * StrategyPicGroup overloads write into the same columns and are told apart by the "type" value: 1
 * for videos, 4 for picture groups, and a caller-chosen value for news. createFromAdvertising
 * wraps an ad so it can sit in a video list, and equals compares ids only.
 */
package com.telnovel.game.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Video implements Serializable
{
    /**
     * Java serialization checks this value, so changing it stops previously serialized Video
     * objects from being read back.
     */
    private static final long serialVersionUID = -5164480236480553262L;
    public static final String URI_GAME = "/cont/popgame/video/";
    public static final String URI_CHANNEL= "/ops/video/";
    public static final String URI_STRATEGY= "/cont/strategy/video/";
    public long id;//视频id
    public String name;//视频标题
    public String info;//视频描述
    public String img;//图片
    public String authorInfo;//上传者信息
    public int pnum;//播放次数
    public long vts;//时间戳
    /**
     * Written to the "cid" column by buildContentValues, but createFromCursor does not read it
     * back, so a Video rebuilt from the database has cid 0.
     */
    public long cid;
    /**
     * Filled from the JSON key "duration" and stored only when it is greater than zero.
     */
    public int length;
    public String bigImg;
    public String bigTitle;

    public String playerId;
    public String httpUrl;
    public String apkUrl;
    /**
     * Stays null when the JSON has no usable "m3u8Info", so callers should go through getFirstM3u8
     * or check for null.
     */
    public ArrayList<M3u8> m3u8List;//m3u8地址情况
    /**
     * Set to true together with adInfo only by createFromAdvertising; every other factory leaves
     * it false.
     */
    public boolean ad = false;
    public Advertising adInfo = null;
    /**
     * Left null by createFromJSON when the JSON value is missing, empty or the literal text
     * "null".
     */
    public String uri;
    /**
     * Only createFromJSON fills this field; it is neither written to nor read from the database.
     */
    public Strategy strategy;
    public String gameCode;

    public boolean isAd()
    {
        return ad;
    }

    public void setAd(boolean ad)
    {
        this.ad = ad;
    }

    public Advertising getAdInfo()
    {
        return adInfo;
    }

    public void setAdInfo(Advertising adInfo)
    {
        this.adInfo = adInfo;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public String getAuthorInfo()
    {
        return authorInfo;
    }

    public void setAuthorInfo(String authorInfo)
    {
        this.authorInfo = authorInfo;
    }

    public int getPnum()
    {
        return pnum;
    }

    public void setPnum(int pnum)
    {
        this.pnum = pnum;
    }

    public long getVts()
    {
        return vts;
    }

    public void setVts(long vts)
    {
        this.vts = vts;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public long getCid()
    {
        return cid;
    }

    public void setCid(long cid)
    {
        this.cid = cid;
    }

    public String getBigImg()
    {
        return bigImg;
    }

    public void setBigImg(String bigImg)
    {
        this.bigImg = bigImg;
    }

    public String getBigTitle()
    {
        return bigTitle;
    }

    public void setBigTitle(String bigTitle)
    {
        this.bigTitle = bigTitle;
    }

    public String getPlayerId()
    {
        return playerId;
    }

    public void setPlayerId(String playerId)
    {
        this.playerId = playerId;
    }

    public String getHttpUrl()
    {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl)
    {
        this.httpUrl = httpUrl;
    }

    public String getApkUrl()
    {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl)
    {
        this.apkUrl = apkUrl;
    }

    public ArrayList<M3u8> getM3u8List()
    {
        return m3u8List;
    }

    public void setM3u8List(ArrayList<M3u8> m3u8List)
    {
        this.m3u8List = m3u8List;
    }

    /**
     * Returns an empty string rather than null when the list is null or empty, so callers can test
     * it with TextUtils.isEmpty; otherwise it returns the first entry's URL.
     */
    public String getFirstM3u8()
    {
        String m3u8url = "";
        if (m3u8List != null && m3u8List.size() > 0)
        {
            m3u8url = m3u8List.get(0).getM3u8Url();
        }
        return m3u8url;
    }

    /**
     * Reads only the first row and leaves the cursor open for the caller to close. Returns null
     * for a null or empty cursor. Every column named below must exist in the query's projection.
     * cid, bigImg, bigTitle, playerId and strategy are not restored.
     */
    public static Video createFromCursor(Cursor cursor)
    {
        Video video = new Video();
        if (cursor == null || !cursor.moveToFirst())
        {
            video = null;
        }
        else
        {
            video.setId(cursor.getLong(cursor.getColumnIndex("vid")));
            video.setName(cursor.getString(cursor.getColumnIndex("name")));
            video.setInfo(cursor.getString(cursor.getColumnIndex("info")));
            video.setImg(cursor.getString(cursor.getColumnIndex("img")));
            video.setAuthorInfo(cursor.getString(cursor.getColumnIndex("authorInfo")));
            video.setPnum(cursor.getInt(cursor.getColumnIndex("pnum")));
            video.setVts(cursor.getLong(cursor.getColumnIndex("vts")));
            video.setLength(cursor.getInt(cursor.getColumnIndex("length")));
            video.setHttpUrl(cursor.getString(cursor.getColumnIndex("httpUrl")));
            video.setApkUrl(cursor.getString(cursor.getColumnIndex("apkUrl")));
            // This column holds the m3u8 list written by buildContentValues, so both sides must
            // use the same M3u8 string format.
            String m = cursor.getString(cursor.getColumnIndex("url"));
            video.setM3u8List(M3u8.createFromString(m));
            video.uri = cursor.getString(cursor.getColumnIndex("uri"));
            video.gameCode = cursor.getString(cursor.getColumnIndex("gameCode"));
        }
        return video;
    }

    /**
     * Returns null only for null input. The opt getters give 0 or an empty string for missing keys
     * instead of throwing, so a sparse object still produces a Video with default values.
     */
    public static Video createFromJSON(JSONObject json) throws JSONException
    {
        Video video = null;
        if (json != null)
        {
            video = new Video();
            video.setId(json.optLong("id"));
            video.setName(json.optString("title"));
            video.setInfo(json.optString("content"));
            video.setImg(json.optString("picUrl"));
            video.setPnum(json.optInt("playedTimes"));

            // 根据videoTimeStamp存在与否，取值orderTS
            if (json.has("videoTimeStamp"))
            {
                // has() is also true when the key holds an explicit JSON null; optLong then
                // returns 0 and orderts is not consulted.
                video.setVts(json.optLong("videoTimeStamp"));
            }
            else
            {
                video.setVts(json.optLong("orderts"));
            }
            video.setAuthorInfo(json.optString("createUser"));

            video.setLength(json.optInt("duration"));
            video.setBigImg(json.optString("bigPicUrl"));
            video.setBigTitle(json.optString("bigPicTitle"));
            video.setPlayerId(json.optString("playerId"));

            video.setHttpUrl(json.optString("videoUrl"));
            video.setApkUrl(json.optString("androidUrl"));
            String jsonm3u8 = json.optString("m3u8Info");
            if (TextUtils.isEmpty(jsonm3u8) == false)
            {
                ArrayList<M3u8> m3u8_List = new ArrayList<M3u8>();
                m3u8_List = M3u8.createFromString(jsonm3u8);
                // Only a non-null parse result is stored, so m3u8List stays null rather than being
                // set to null again.
                if (m3u8_List != null)
                {
                    video.setM3u8List(m3u8_List);
                }
            }
            // optJSONObject gives null when the key is absent or is not an object; the result from
            // Strategy.createFromJSON is kept as it is.
            JSONObject strategyInfo = json.optJSONObject("strategyInfo");
            Strategy strategy = Strategy.createFromJSON(strategyInfo);
            video.strategy = strategy;
            // Unlike uri, this becomes an empty string when the key is missing, not null.
            video.gameCode = json.optString("gameCode");

            String uri = json.optString("uri");
            // optString turns a JSON null into the text "null", so that text is rejected as well.
            // For example, {"uri":null} leaves video.uri as null.
            if (!TextUtils.isEmpty(uri) && !uri.equalsIgnoreCase("null"))
            {
                video.uri = uri;
            }
        }
        return video;
    }

    /**
     * The video must be non-null. The keys mirror those read by createFromCursor, plus "cid" and a
     * type of 1 marking the row as a video.
     */
    public static ContentValues buildContentValues(Video video)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("vid", video.getId());
        contentValues.put("name", video.getName());
        contentValues.put("info", video.getInfo());
        contentValues.put("img", video.getImg());
        contentValues.put("authorInfo", video.getAuthorInfo());
        contentValues.put("pnum", video.getPnum());
        contentValues.put("vts", video.getVts());
        contentValues.put("httpUrl", video.getHttpUrl());
        contentValues.put("apkUrl", video.getApkUrl());
        // A length of 0 or below is left out, so the column keeps its default on insert or its
        // stored value on update.
        if (video.getLength() > 0)
        {
            contentValues.put("length", video.getLength());
        }
        contentValues.put("cid", video.getCid());
        contentValues.put("url", M3u8.convert2String(video.getM3u8List()));
        contentValues.put("uri", video.uri);
        contentValues.put("gameCode", video.gameCode);
        contentValues.put("type", 1);
        return contentValues;
    }

    /**
     * The news title goes into both "name" and "info", and the row type comes from the caller
     * instead of being fixed.
     */
    public static ContentValues buildContentValues(DetailNews video, int newsType)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("vid", video.getId());
        contentValues.put("name", video.getTitle());
        contentValues.put("info", video.getTitle());
        contentValues.put("img", video.getBigPicUrl());
        contentValues.put("authorInfo", video.getAuthor());
        contentValues.put("url", video.getAndroidUrl());
        contentValues.put("type", newsType);
        return contentValues;
    }

    /**
     * Picture groups are stored with type 4 and reuse the title for both "name" and "info".
     */
    public static ContentValues buildContentValues(StrategyPicGroup pic)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("vid", pic.getPicGroupId());
        contentValues.put("name", pic.getTitle());
        contentValues.put("info", pic.getTitle());
        contentValues.put("img", pic.getPicUrl());
        contentValues.put("type", 4);
        return contentValues;
    }

    // 从广告类Advertising中创建一个video对象
    public static Video createFromAdvertising(Advertising ad)
    {
        // The id stays 0, so by equals every ad-built Video equals every other one and any video
        // whose id is 0.
        Video v = new Video();
        v.setBigImg(ad.picUrl);
        v.setImg(ad.picUrl);
        v.setName(ad.words);
        v.setBigTitle(ad.words);
        v.setAd(true);
        v.setAdInfo(ad);
        return v;
    }

    /**
     * Two videos are equal when their ids match, whatever their other fields hold; a video with id
     * 42 from JSON equals one with id 42 from a cursor.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        if (this == obj)
        {
            return true;
        }

        if (obj instanceof Video)
        {
            Video other = (Video) obj;
            if (other.id != this.id)
                return false;
            else
                return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        return (int) (id ^ (id >>> 32));
    }
}
