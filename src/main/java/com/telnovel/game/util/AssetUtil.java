package com.telnovel.game.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取 assets 中的文件
 */
public class AssetUtil {

	private static AssetUtil instance;

	public static synchronized AssetUtil getInstance() {
		if (instance == null) {
			instance = new AssetUtil();
		}
		return instance;
	}

	/**
	 * 读取 assets 中的JSON文本，文件不存在时为空串
	 */
	public static String readJsonFromAsset(Context context, String fileName) {
		return ToolUtil.getAssertFileString(fileName);
	}

	/**
	 * 读取词典：每行一个词，去掉首尾空白，跳过空行
	 */
	public List<String> readDict(Context context, String fileName) {
		List<String> words = new ArrayList<String>();
		for (String line : ToolUtil.getAssertFileString(fileName).split("\r\n")) {
			String word = line.trim();
			if (word.length() > 0) {
				words.add(word);
			}
		}
		return words;
	}
}
