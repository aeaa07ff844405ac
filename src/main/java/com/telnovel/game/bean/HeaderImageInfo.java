/*
 * Describes one header image: its title, link type, link payload and picture address, plus an
 * optional advertising record and a preloaded Bitmap. Four static factories fill the same fields
 * from different sources, namely a generic image JSON, the online-business JSON, the strategy JSON
 * and an Advertising object, each mapping its own key names onto these shared fields. Only
 * createFromAdvertising marks the image as an ad and keeps the Advertising it came from, so isAd
 * and getAdInfo are how ad images are told apart.
 */
package com.telnovel.game.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 头部图片对象
 * 
 */
public class HeaderImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private String type;

    /**
     * Link payload whose meaning follows type; each factory fills it from a different key.
     */
    private String imageData;

    private String imageUrl;

    private String id;

    private String strategyId;

    /**
     * Order value kept as text; createFromAdvertising derives it from the ad's turn.
     */
    private String sort;

    // 是否为广告
    private boolean isAd = false;

    // 广告信息
    private Advertising adInfo = null;

    // 默认显示的图片
    private transient Bitmap defaultBitmap = null;

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }

    public Advertising getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(Advertising adInfo) {
        this.adInfo = adInfo;
    }

    public String getStrategyId() {
        return this.strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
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

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    /**
     * Defaults to empty and only createFromCmmdJSON sets it, so images from the other factories
     * report an empty string.
     */
    private String skipUrl = "";

    /**
     * 从json对象解析头部图片。
     * 
     * @param json
     *            图片对应的json对象
     * @return 头部图片对象，json为空时返回null。
     */
    public static HeaderImageInfo createFromJSON(JSONObject json) {
        // Reads the lower-case keys imagedata and imageurl; strategyId, id and sort stay null and
        // skipUrl stays empty.
        HeaderImageInfo bean = null;
        if (null == json) {
            bean = null;
        } else {
            bean = new HeaderImageInfo();
            bean.setTitle(json.optString("title"));
            bean.setType(json.optString("type"));
            bean.setImageData(json.optString("imagedata"));
            bean.setImageUrl(json.optString("imageurl"));
        }
        return bean;
    }

    /**
     * 解析在线业务 图片。
     * 
     * @param json
     *            图片对应的json对象
     * @return 头部图片对象，json为空时返回null。
     */
    public static HeaderImageInfo createFromCmmdJSON(JSONObject json) {
        HeaderImageInfo bean = null;
        if (null == json) {
            bean = null;
        } else {
            bean = new HeaderImageInfo();
            bean.setTitle(json.optString("title"));
            bean.setImageUrl(json.optString("imageUrl"));
            bean.setType(json.optString("linkType"));
            // The single link value goes into both strategyId and imageData, so readers of either
            // field get the same string.
            bean.setStrategyId(json.optString("link"));
            bean.setImageData(json.optString("link"));
            bean.setSort(json.optString("sort"));
            bean.setSkipUrl(json.optString("skipUrl"));
        }
        return bean;
    }

    /**
     * 解析攻略接口图片。
     * 
     * @param json
     *            图片对应的json对象
     * @return 头部图片对象，json为空时返回null。
     */
    public static HeaderImageInfo createFromStrategyJSON(JSONObject json) {
        HeaderImageInfo bean = null;
        if (null == json) {
            bean = null;
        } else {
            bean = new HeaderImageInfo();
            // Here the title comes from the description key; imageUrl is set twice from picUrl
            // with the same result.
            bean.setTitle(json.optString("description"));
            bean.setType(json.optString("linkType"));
            bean.setImageData(json.optString("linkData"));
            bean.setImageUrl(json.optString("picUrl"));

            bean.setStrategyId(json.optString("strategyId"));
            bean.setImageUrl(json.optString("picUrl"));
            bean.setId(json.optString("id"));
            bean.setSort(json.optString("sort"));
        }
        return bean;
    }

    /**
     * ad must not be null. The type is forced to "1", the Android URL becomes imageData and sort
     * is ad.turn concatenated to text; isAd and adInfo are set so the image can later be
     * recognised as an ad.
     */
    public static HeaderImageInfo createFromAdvertising(Advertising ad) {
        HeaderImageInfo hii = new HeaderImageInfo();
        hii.setTitle(ad.words);
        hii.setType("1");
        hii.setImageData(ad.urlAndroid);
        hii.setImageUrl(ad.picUrl);

        hii.setSort(ad.turn + "");
        hii.setAd(true);
        hii.setAdInfo(ad);
        return hii;
    }

    public Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }

    public void setDefaultBitmap(Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
    }

}
