/*
 * Text helpers for display: a blank check, relative news times, comment timestamps, compact play
 * counts, and a filter that keeps only CJK ideographs, ASCII letters and digits.
 */
package com.telnovel.game.util;

import java.util.Date;
import java.util.Locale;

/**
 * 文本工具：空白判断、新闻/评论时间、播放次数、热词过滤
 */
public class StringUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * null、空串或只有空白字符时为true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 新闻时间（毫秒）：一分钟内“刚刚”，一小时内“n分钟前”，一天内“n小时前”，更早显示日期
	 */
	public static String convertNewsTime(long time) {
		// A time in the future gives a negative diff, which is below MINUTE and so shows as just
		// now.
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Integer division truncates, so 59 min 59 s gives 59 and 119 min gives 1 hour.
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		return DateUtil.dateToString(new Date(time), "yyyy-MM-dd");
	}

	/**
	 * 评论及新闻详情的时间（毫秒），如 2014-05-20 18:30
	 */
	public static String formatCommentTime(long time) {
		return DateUtil.dateToString(new Date(time), "yyyy-MM-dd HH:mm");
	}

	/**
	 * 播放次数：一万以下原样显示，否则以“万”、“亿”为单位保留一位小数，如 12345 显示 1.2万
	 */
	public static String getFormatedPnum(int pnum) {
		if (pnum < 10000) {
			return String.valueOf(pnum);
		} else if (pnum < 100000000) {
			// For example, 123456 / 10000f = 12.3456, which prints as 12.3万; Locale.CHINA fixes
			// the decimal mark as a dot. A negative count passes the first test and prints as is.
			return String.format(Locale.CHINA, "%.1f万", pnum / 10000f);
		}
		return String.format(Locale.CHINA, "%.1f亿", pnum / 100000000f);
	}

	/**
	 * 只保留汉字、英文字母和数字
	 */
	public static String getChineseOrEnglishOrNumber(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5]", "");
	}
}
