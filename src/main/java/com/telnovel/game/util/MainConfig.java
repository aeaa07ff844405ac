/*
 * Process-wide, mutable static settings: a CMS base URL, a library version string and two feature
 * flags.
 */
package com.telnovel.game.util;

public class MainConfig {
	/**
	 * URL
	 */
    public static  String CMS_URL ="http://a.portal.example/cms/v2";
    
	/**
	 * 当前库的版本号
	 */
	public static  String LIBVERSION="1.0.63";

	/**
	 * 分享微信方式 false :微信分享接口 true :微信SDK
	 */
	public static boolean IS_SHARE_WECHAT_BY_SDK=false;
	
	
	/**
     * 
     * 显示百科
     */
	
	public static boolean IS_SHOW_BAIDUBAIKE=true;
	
	

}
