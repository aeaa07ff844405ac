/*
 * Process-wide feature switches for ads, app recommendations, the activity center and share
 * targets, plus a download URL, kept as mutable static fields. init(Context) first restores every
 * field to its built-in default. It then reads a JSON string saved in preferences and passes it to
 * init(String), which overwrites only the fields whose keys appear in it. Call init(Context)
 * rather than init(String) alone when the saved JSON changes, since init(String) leaves
 * unmentioned switches at their previous values.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统开关属性
 *
 */
public class SystemProperty {

	//广告
	public static boolean SC_AD_show_welcomeAD = false;	//闪屏广告
	public static boolean SC_AD_show_libao = false;	//礼包开启广告
	public static boolean SC_AD_show_strategy = false;  //攻略开启广告
	public static boolean SC_AD_show_173app = false;    //app开启广告
	public static boolean SC_AD_show_db = false;    //百科开启广告

	//热门应用推荐  (0,攻略，1：首页攻略最下面)
	public static boolean SC_show_appRec = false;
	public static boolean SC_show_appRec_strategynew = false; //社区“最新攻略”下面的“精彩推荐”
	
	public static boolean SC_show_activityCenter = false;  //活动中心

	//分享开关来控制
	public static boolean SC_support_qqweibo = true;
	public static boolean SC_support_weixin = true;
	public static boolean SC_support_sohuweibo = true;
	public static boolean SC_support_qq = true;
	public static boolean SC_support_sinaweibo = true;
	
	//android下载地址
	public static String SC_androiddownloadurl="http://a.portal.example/cms/v2/rest/qr?id=A0011502020";

	/**
	 * 初始化开关
	 */
	public static void init(Context context) {

		//初始化默认属性
		SC_support_qqweibo = true;
		// Defaults are reset before storage is read, so a key removed from the saved JSON falls
		// back to its default instead of keeping an earlier value.
		SC_support_weixin = true;
		SC_support_sohuweibo = true;
		SC_support_qq = true;
		SC_support_sinaweibo = true;

		SC_AD_show_strategy = false;
		SC_AD_show_173app = false;
		SC_AD_show_db = false;
		SC_show_appRec_strategynew = false;

		SC_AD_show_welcomeAD = false;
		SC_AD_show_libao = false;
		SC_show_appRec = false;
		SC_show_activityCenter = false;
        SC_androiddownloadurl="http://a.portal.example/cms/v2/rest/qr?id=A0011502020";
        //读取配置文件文件到属性缓存中
        String jsonStr = SharedPreferenceManager.read(
                        context, "com_zenlanor_system_property_switch",
                        "system_property", null);


        // A null string, meaning nothing is stored, leaves every field at the defaults just set.
        init(jsonStr);

	}

    public static void init(String jsonStr) {

        //更新各个配置
        boolean flag=TextUtils.isEmpty(jsonStr);
        // Null or empty input changes nothing.
        if (!flag) {
            try {
                JSONObject jobj = new JSONObject(jsonStr);
                // Expects {"result": [{"key": ..., "value": ...}, ...]}; a missing result array
                // throws JSONException, which is caught below with no fields changed.
                JSONArray ja = jobj.getJSONArray("result");
                int len = ja.length();

                // Walks from the last entry to the first, so when a key appears more than once the
                // earliest entry is applied last and wins.
                for (int i = len-1; i > -1; i--) {
                    JSONObject jo = ja.getJSONObject(i);
                    String key = jo.optString("key");
                    // optString yields "" for a missing value, which counts as off.
                    String value = jo.optString("value");

                    if ("welcomeAD".equals(key)) {
                        // A switch is on only for the exact string "1"; "true", "0" or "" all turn
                        // it off.
                        SC_AD_show_welcomeAD = "1".equals(value);
                    }else if ("appRec".equals(key)) {
                        SC_show_appRec = "1".equals(value);
                    }else if ("activity".equals(key)) {
                    	SC_show_activityCenter = "1".equals(value);
                    }else if ("qqweibo".equals(key)) {
                    	SC_support_qqweibo = "1".equals(value);
                    }else if ("weixin".equals(key)) {
                        SC_support_weixin = "1".equals(value);
                    }else if ("sohuweibo".equals(key)){
                        SC_support_sohuweibo = "1".equals(value);
                    }else if ("qq".equals(key)){
                        SC_support_qq = "1".equals(value);
                    }else if ("sinaweibo".equals(key)){
                        SC_support_sinaweibo = "1".equals(value);
                    }else if ("show173app".equals(key)) {
                        SC_AD_show_173app = "1".equals(value);
                    }else if ("showDBAd".equals(key)) {
                         SC_AD_show_db = "1".equals(value);
                    }else if ("showGiftBag".equals(key)) {
                         SC_AD_show_libao = "1".equals(value);
                    }else if ("showStrategySumma".equals(key)) {
                         SC_AD_show_strategy = "1".equals(value);
                    }else if ("jingcaituijian".equals(key)) {
                         SC_show_appRec_strategynew = "1".equals(value);
                    }else if ("AndriodDownloadUrl".equals(key)) {
                    	// The URL is replaced only by a non-empty value, so an empty entry keeps
                    	// the default.
                    	if (!TextUtils.isEmpty(value)) {
                    		SC_androiddownloadurl=value;
						}
                    }
                }

            } catch (JSONException e) {
                // A parse error partway through keeps the switches already applied by earlier
                // iterations.
                e.printStackTrace();
            }
        }
    }

}
