/*
 * Holds a live game channel's id and name, parsed from a JSON object, and exposes them through
 * ScrollableHeader.HeaderObject so the gameId serves as the header id and the gameName as its
 * title.
 */
package com.telnovel.game.bean;

import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播游戏频道信息
 * 
 */
public class VideoLiveChannelInfo implements ScrollableHeader.HeaderObject
{

    private static final long serialVersionUID = 1L;
    private String gameName;
    private String gameId;

    /**
     * Returns null for null input; missing keys become empty strings through optString.
     */
    public static VideoLiveChannelInfo createFromJson(JSONObject json) throws JSONException
    {
        VideoLiveChannelInfo video = null;
        if (json == null)
        {

        }
        else
        {
            video = new VideoLiveChannelInfo();
            video.setGameId(json.optString("gameId"));
            video.setGameName(json.optString("gameName"));
        }
        return video;
    }

    public String getGameName()
    {
        return gameName;
    }

    public void setGameName(String gameName)
    {
        this.gameName = gameName;
    }

    public String getGameId()
    {
        return gameId;
    }

    public void setGameId(String gameId)
    {
        this.gameId = gameId;
    }

    /**
     * The header id is the game id, so two channels with the same gameId have the same header id.
     */
    @Override
    public String getHeaderId()
    {
        return this.gameId;
    }

    @Override
    public String getHeaderTitle()
    {
        return this.gameName;
    }

}
