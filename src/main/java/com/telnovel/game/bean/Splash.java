/*
 * Describes one splash screen: the image url, a display window stored as epoch milliseconds, a
 * display duration capped at 9, and a name. createFromJson turns the server's date strings into
 * millis, and the server's "pic" key becomes url. getImageFile builds the local cache path for an
 * Advertising picture from that picture url's hash, and does not use any Splash instance state.
 */
package com.telnovel.game.bean;

import android.text.TextUtils;

import com.telnovel.game.util.DateUtil;
import com.telnovel.game.util.StorageUtil;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * 闪屏数据模型
 *
 */
public class Splash {

    /**
     * 此次闪屏更新版本
     */
    private long timeStamp;
    /**
     * 开始展示时间
     */
    private long effectiveTime;
    /**
     * 结束展示时间
     */
    private long deadTime;
    /**
     * 图片网络请求url 虽然接口返回的是Pic字段 但是为了统一起见 对内都叫Url
     */
    private String url = "";
    /**
     * 闪屏持续时间
     */
    private int showTime;
    
    private String name = "";

    public long getTs() {
        return timeStamp;
    }

    public void setTs(long ts) {
        this.timeStamp = ts;
    }

    public long getPb() {
        return effectiveTime;
    }

    public void setPb(long pb) {
        this.effectiveTime = pb;
    }

    public long getPe() {
        return deadTime;
    }

    public void setPe(long pe) {
        this.deadTime = pe;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
    
    
    
    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * If any step throws, the stack trace is printed and the partly filled model is still
	 * returned. Fields set before the failure keep their values; the rest keep their defaults (url
	 * and name "", showTime 0).
	 */
	public static Splash createFromJson(JSONObject obj) {
    	Splash model = new Splash();
    	try {
    		model.setTs(obj.optLong("columnInfoTimeStamp"));
    		// Both window bounds use the pattern "yyyy-MM-dd HH:mm:ss" before being stored as
    		// millis via Date.getTime().
    		Date pbDate = DateUtil.stringtoDate(obj.optString("effectiveTime"), "yyyy-MM-dd HH:mm:ss");
    		model.setPb(pbDate.getTime());
    		Date peDate = DateUtil.stringtoDate(obj.optString("deadTime"), "yyyy-MM-dd HH:mm:ss");
    		model.setPe(peDate.getTime());
    		String url = obj.optString("pic");
    		model.setUrl(TextUtils.isEmpty(url) ? "" : url);
    		int showTime = obj.optInt("showLongTime");
    		// Caps the duration at 9, so 12 becomes 9 and 5 stays 5. Values below 9 pass through
    		// unchanged.
    		model.setShowTime(showTime > 9 ? 9 : showTime);
			model.setName(obj.optString("name"));
		} catch (Exception e) {
			e.printStackTrace();
		}  	
		return model;
    }
    
    /**
     * Builds the path as the storage dir + "/AD2/ad_" + the url's hashCode, so a hashCode of -123
     * gives ".../AD2/ad_-123". The same url always maps to the same file.
     */
    public static File getImageFile(Advertising mSplash) {
        return new File(StorageUtil.getFileDir() + "/" + "AD2" + "/ad_"
                + mSplash.picUrl.hashCode());
    }
}
