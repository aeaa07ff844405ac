/*
 * Holds one game entry of a heat ranking list, filled from a server JSON object by createFromJSON
 * and exposed through plain getters and setters. Every field, including ranks and counts, is kept
 * as the raw string from the JSON, so any arithmetic needs the caller to parse it first. The class
 * implements Serializable, so instances can go through Java serialization whole.
 */
package com.telnovel.game.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @description 游戏热度排行榜，游戏对象实体类
 * 
 */
public class GameRankDetail implements Serializable {

    /**
     * Pinned so the serialized form keeps the same version id when fields change.
     */
    private static final long serialVersionUID = 1L;

    private String gameCode;

    private String gameName;

    private String gameIntro;

    private String logoPicUrl;

    /**
     * heats, rank and rankChange arrive as text and are never converted here; an absent key leaves
     * an empty string.
     */
    private String heats;

    private String rank;

    private String rankChange;

    private String strategyId;

    private String gameTypeName;

    private String primarySpName;

    private String showPicUrl;

    /**
     * The three *RelaNum counts are likewise stored as strings, exactly as received.
     */
    private String newsRelaNum;

    private String videoRelaNum;

    private String picRelaNum;

    /**
     * 从json对象转换成GameRankDetail
     * 
     * @param json
     * @return
     */
    public static GameRankDetail createFromJSON(JSONObject json) {
        // json must not be null: there is no null check here, unlike the feedback, header image
        // and hot word parsers. optString with no fallback returns an empty string for a missing
        // key, so no field is left null by this method.
        GameRankDetail game = new GameRankDetail();
        game.setGameCode(json.optString("gameCode"));
        game.setGameName(json.optString("gameName"));
        game.setGameIntro(json.optString("gameIntro"));
        game.setLogoPicUrl(json.optString("logoPicUrl"));

        game.setHeats(json.optString("heats"));
        game.setRank(json.optString("rank"));
        game.setRankChange(json.optString("rankChange"));
        game.setStrategyId(json.optString("strategyId"));

        game.setGameTypeName(json.optString("gameTypeName"));
        game.setPrimarySpName(json.optString("primarySpName"));

        game.setShowPicUrl(json.optString("showPicUrl"));

        game.setNewsRelaNum(json.optString("newsRelaNum"));
        game.setVideoRelaNum(json.optString("videoRelaNum"));
        game.setPicRelaNum(json.optString("picRelaNum"));

        return game;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIntro() {
        return gameIntro;
    }

    public void setGameIntro(String gameIntro) {
        this.gameIntro = gameIntro;
    }

    public String getLogoPicUrl() {
        return logoPicUrl;
    }

    public void setLogoPicUrl(String logoPicUrl) {
        this.logoPicUrl = logoPicUrl;
    }

    public String getHeats() {
        return heats;
    }

    public void setHeats(String heats) {
        this.heats = heats;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRankChange() {
        return rankChange;
    }

    public void setRankChange(String rankChange) {
        this.rankChange = rankChange;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getGameTypeName() {
        return gameTypeName;
    }

    public void setGameTypeName(String gameTypeName) {
        this.gameTypeName = gameTypeName;
    }

    public String getPrimarySpName() {
        return primarySpName;
    }

    public void setPrimarySpName(String primarySpName) {
        this.primarySpName = primarySpName;
    }

    public String getShowPicUrl() {
        return showPicUrl;
    }

    public void setShowPicUrl(String showPicUrl) {
        this.showPicUrl = showPicUrl;
    }

    public String getNewsRelaNum() {
        return newsRelaNum;
    }

    public void setNewsRelaNum(String newsRelaNum) {
        this.newsRelaNum = newsRelaNum;
    }

    public String getVideoRelaNum() {
        return videoRelaNum;
    }

    public void setVideoRelaNum(String videoRelaNum) {
        this.videoRelaNum = videoRelaNum;
    }

    public String getPicRelaNum() {
        return picRelaNum;
    }

    public void setPicRelaNum(String picRelaNum) {
        this.picRelaNum = picRelaNum;
    }

}
