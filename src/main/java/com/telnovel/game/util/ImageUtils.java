/*
 * Image URL helpers. The scaled-image URL is built by ToolUtil.getAdapterPicUrl, so the same
 * picture and size always give the same URL (DBUtil relies on that to find a cached file).
 */
package com.telnovel.game.util;

public class ImageUtils {

	/**
	 * 取得指定宽高的缩略图地址
	 * 
	 * @param url 原图地址
	 * @param width 宽（像素，数字字符串）
	 * @param height 高（像素，数字字符串）
	 */
	public static String getImageScaleUrl(String url, String width, String height) {
		return ToolUtil.getAdapterPicUrl(url, Integer.parseInt(width), Integer.parseInt(height));
	}
}
