/*
 * Holds one ad record parsed from a server JSON object, with the ad type and click action codes
 * kept as constants. createFromJSON is the only code that fills every field from JSON, and it
 * turns any missing required key or bad value into a null result. clone makes a field-by-field
 * copy, and toString dumps every field for logging.
 */
package com.telnovel.game.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 广告
 */
public class Advertising implements Serializable {

    private static final long serialVersionUID = 7266791124685566498L;
    
    /**
     * 开机广告
     */
    public static final int TYPE_LAUNCHING_AD = 1;
    /**
     * 播放前广告
     */
    public static final int TYPE_SHOOT_AD = 2;
    /**
     * 图文广告
     */
    public static final int TYPE_BANNER_AD = 3;
    /**
     * 图文图片广告
     */
    public static final int TYPE_PIC_MIX_TEXT_AD = 4;
    /**
     * 图片新闻广告
     */
    public static final int TYPE_GALLERY_PIC_AD = 5;
    
    public static final int TYPE_DB_AD = 8;
    
    /**
     * 攻略模块图片新闻
     */
    public static final int TYPE_STRATEGYTAB_GALLERY_PIC_AD = 9;
    
    /**
     * 更多广告
     */
    public static final int TYPE_MENUS_AD = 6;

    /**
     * 点击打开网页
     */
    public static final int ACTION_CLICK = 1;
    /**
     * 点击下载安装
     */
    public static final int ACTION_INSTALL = 2;

    public long id;             //id
    public String words;        //文字
    public String picUrl;     	//图片id
    public int status;          //状态 0：失效 1：有效
    public long creDate;        //创建时间
    public long effDate;        //生效时间
    public long expDate;        //失效时间
    public int type;            //类型 1、开机广告 2、播放前广告 3、文字广告 4、图文广告
    public int position;        //位置（图文广告）1、栏目页 2、视频页
    public int turn;            //轮次（图文广告）1-5轮
    public int action;          //点击动作 1：打开网页 2 下载安装
    private String urlIos;       //如果点击动作为1，那么这里存放网址
    public String urlAndroid;	//如果点击动作为1，那么这里存放网址
    public int showSecond;      //展示时长(单位秒)
    private long app;            //应用关联ID
    public String packageName;  //包名
    public String md5;  //md5值

    public Advertising() {
        super();
    }

    /**
     * Required keys are read with getLong, getInt or getString, which throw when a key is missing
     * or cannot be converted. picId, position, turn and showSecond use opt reads, so they may be
     * absent. The catch covers the whole body, so callers get either a fully filled ad or null,
     * never a partial one.
     */
    public static Advertising createFromJSON(JSONObject jo) {
        Advertising ad = null;
        try {
        	ad = new Advertising();
            ad.id = jo.getLong("id");
            ad.words = jo.getString("words");
            ad.picUrl = jo.optString("picId");
            ad.status = jo.getInt("status");
            ad.creDate = jo.getLong("creDate");
            ad.effDate = jo.getLong("effDate");
            ad.expDate = jo.getLong("expDate");
            ad.type = jo.getInt("type");
            //api 0是无效值
            ad.position = jo.optInt("position", -1) -1;
            // Same shift as position, so turns 1..5 from the API become 0..4 and a missing turn
            // becomes -2.
            ad.turn = jo.optInt("turn",-1) - 1;
            ad.action = jo.getInt("action");
            ad.urlIos = jo.getString("urlIos");
            ad.urlAndroid = jo.getString("urlAndroid");
            // Without showSecond, the display time stays -1 instead of 0.
            ad.showSecond = jo.optInt("showSecond", -1);
            ad.app = jo.getLong("app");
            ad.packageName = jo.getString("packageName");
            ad.md5 = jo.getString("md5");
            
        } catch(Exception e) {
            e.printStackTrace();
            ad = null;
        }
        return ad;
    }

    /**
     * Copies every field, including the private urlIos and app. A new field must be added here as
     * well as in createFromJSON and toString. String fields share the same instances as the
     * source.
     */
    public Advertising clone() {
        Advertising ad = new Advertising();
        ad.id = this.id;
        ad.words = this.words;
        ad.picUrl = this.picUrl;
        ad.status = this.status;
        ad.creDate = this.creDate;
        ad.effDate = this.effDate;
        ad.expDate = this.expDate;
        ad.type = this.type;
        ad.position = this.position;
        ad.turn = this.turn;
        ad.action = this.action;
        ad.urlIos = this.urlIos;
        ad.urlAndroid = this.urlAndroid;
        ad.showSecond = this.showSecond;
        ad.app = this.app;
        ad.packageName = this.packageName;
        ad.md5 = this.md5;
        
        return ad;
    }

	@Override
	public String toString() {
		return "Advertising [id=" + id + ", words=" + words + ", picUrl=" + picUrl + ", status=" + status
				+ ", creDate=" + creDate + ", effDate=" + effDate + ", expDate=" + expDate + ", type=" + type
				+ ", position=" + position + ", turn=" + turn + ", action=" + action + ", urlIos=" + urlIos
				+ ", urlAndroid=" + urlAndroid + ", showSecond=" + showSecond + ", app=" + app + ", packageName="
				+ packageName + ", md5=" + md5 + "]";
	}
}
