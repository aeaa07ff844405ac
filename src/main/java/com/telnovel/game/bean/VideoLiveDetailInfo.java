/*
 * Holds one live broadcast's details, with every value kept as text, including counts, status and
 * timestamps. createLiveInfoFromJSON maps a JSON object field by field. parserVideoLiveDetail
 * parses a whole response string, takes its "result" node and passes that node to
 * createLiveInfoFromJSON. Two instances are equal when their liveId values match.
 */
package com.telnovel.game.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频直播类
 * 
 */
public class VideoLiveDetailInfo implements Serializable
{

    /**
     * Java serialization checks this value, so changing it stops earlier serialized instances from
     * being read back.
     */
    private static final long serialVersionUID = 1L;

    // 游戏id
    private String gameId;
    // 游戏名称
    private String gameName;
    // 视频直播地址
    private String url;
    // 视频直播id
    private String liveId;
    // 视频直播标题
    private String liveTitle;
    // 视频直播大图
    private String liveImg;
    // 视频直播房间id
    private String liveRoomId;
    // 视频直播开始时间
    private String liveStartDate;
    // 视频直播房间名
    private String liveRoomName;
    // 视频直播用户名
    private String userName;
    // 视频直播类型
    private String liveType;
    // 视频直播用户头像
    private String uersImg;
    // 视频直播观看数
    private String viewSum;
    // 视频直播cId
    private String cId;
    // 视频直播状态
    private String status;
    // 视频直播排序时间戳
    private String topTimeStamp;
    // 视频直播普通图片
    private String normalImg;
    // 视频直播PC端地址
    private String pcUrl;

    // 从JSON创建直播信息
    public static VideoLiveDetailInfo createLiveInfoFromJSON(JSONObject json) throws JSONException
    {
        // Returns null for null input. Every field goes through optString, so a missing key gives
        // an empty string and a JSON null gives the text "null".
        VideoLiveDetailInfo video = null;
        if (json == null)
        {

        }
        else
        {
            video = new VideoLiveDetailInfo();
            video.setGameId(json.optString("gameId"));
            video.setGameName(json.optString("gameName"));
            video.setUrl(json.optString("url"));
            video.setLiveId(json.optString("liveId"));
            video.setLiveTitle(json.optString("liveTitle"));
            video.setLiveImg(json.optString("liveImg"));
            video.setLiveRoomId(json.optString("liveRoomId"));
            video.setLiveStartDate(json.optString("liveStartDate"));
            video.setLiveRoomName(json.optString("liveRoomName"));
            video.setUserName(json.optString("userName"));
            video.setLiveType(json.optString("liveType"));
            // The JSON key is "userImg" while the field and its accessors are spelled uersImg; a
            // rename must keep this key.
            video.setUersImg(json.optString("userImg"));
            video.setViewSum(json.optString("viewSum"));
            // The JSON key "cId" is stored as text even when it looks numeric, and it is read back
            // through getcId.
            video.setcId(json.optString("cId"));
            video.setStatus(json.optString("status"));
            video.setTopTimeStamp(json.optString("topTimeStamp"));
            video.setNormalImg(json.optString("normalImg"));
            video.setPcUrl(json.optString("pcUrl"));
        }
        return video;
    }

    // 解析返回数据中"result"节点的直播详情
    public static VideoLiveDetailInfo parserVideoLiveDetail(String result)
    {

        // Returns null when result is null.
        VideoLiveDetailInfo videoLiveinfo = null;
        if (result == null)
        {

        }
        else
        {
            // This instance is replaced by the value returned from createLiveInfoFromJSON, or by
            // null if parsing throws.
            videoLiveinfo = new VideoLiveDetailInfo();
            try
            {
                JSONObject json = new JSONObject(result);
                // Gives null when "result" is missing or is not an object, so an input of "{}"
                // makes the method return null.
                JSONObject res = json.optJSONObject("result");
                videoLiveinfo = createLiveInfoFromJSON(res);
            }
            catch (JSONException e)
            {
                // On malformed input such as "abc", the exception is logged and null is returned.
                e.printStackTrace();
                videoLiveinfo = null;
            }
        }
        return videoLiveinfo;
    }

    @Override
    public boolean equals(Object other)
    {
        // Equality depends on liveId alone. A null liveId equals only another null liveId.
        if (other != null && other instanceof VideoLiveDetailInfo)
        {
            VideoLiveDetailInfo otherVideo = (VideoLiveDetailInfo) other;
            String oid = otherVideo.getLiveId();
            if (oid == null ? getLiveId() == null : oid.equals(getLiveId()))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        return liveId == null ? 0 : liveId.hashCode();
    }

    public String getGameId()
    {
        return gameId;
    }

    public void setGameId(String gameId)
    {
        this.gameId = gameId;
    }

    public String getGameName()
    {
        return gameName;
    }

    public void setGameName(String gameName)
    {
        this.gameName = gameName;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getLiveId()
    {
        return liveId;
    }

    public void setLiveId(String liveId)
    {
        this.liveId = liveId;
    }

    public String getLiveTitle()
    {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle)
    {
        this.liveTitle = liveTitle;
    }

    public String getLiveImg()
    {
        return liveImg;
    }

    public void setLiveImg(String liveImg)
    {
        this.liveImg = liveImg;
    }

    public String getLiveRoomId()
    {
        return liveRoomId;
    }

    public void setLiveRoomId(String liveRoomId)
    {
        this.liveRoomId = liveRoomId;
    }

    public String getLiveStartDate()
    {
        return liveStartDate;
    }

    public void setLiveStartDate(String liveStartDate)
    {
        this.liveStartDate = liveStartDate;
    }

    public String getLiveRoomName()
    {
        return liveRoomName;
    }

    public void setLiveRoomName(String liveRoomName)
    {
        this.liveRoomName = liveRoomName;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getLiveType()
    {
        return liveType;
    }

    public void setLiveType(String liveType)
    {
        this.liveType = liveType;
    }

    public String getUersImg()
    {
        return uersImg;
    }

    public void setUersImg(String uersImg)
    {
        this.uersImg = uersImg;
    }

    public String getViewSum()
    {
        return viewSum;
    }

    public void setViewSum(String viewSum)
    {
        this.viewSum = viewSum;
    }

    public String getcId()
    {
        return cId;
    }

    public void setcId(String cId)
    {
        this.cId = cId;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getTopTimeStamp()
    {
        return topTimeStamp;
    }

    public void setTopTimeStamp(String topTimeStamp)
    {
        this.topTimeStamp = topTimeStamp;
    }

    public String getNormalImg()
    {
        return normalImg;
    }

    public void setNormalImg(String normalImg)
    {
        this.normalImg = normalImg;
    }

    public String getPcUrl()
    {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl)
    {
        this.pcUrl = pcUrl;
    }

}
