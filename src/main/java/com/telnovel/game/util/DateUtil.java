package com.telnovel.game.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时长的格式转换
 */
public class DateUtil {

	/**
	 * 按格式解析日期，解析失败返回null
	 */
	public static Date stringtoDate(String dateStr, String format) {
		if (dateStr == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按格式输出日期，date为null时返回空串
	 */
	public static String dateToString(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 时长（秒）转为 mm:ss，超过一小时为 h:mm:ss
	 */
	public static String stringForTime(int seconds) {
		int hours = seconds / 3600;
		int minutes = (seconds / 60) % 60;
		int secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, secs);
	}
}
