/*
 * Keeps the search history: a comma-separated list, newest word first.
 */
package com.telnovel.game.search;

import java.util.ArrayList;
import java.util.List;

public class SearchTools {

	/** 最多保存的历史记录条数 */
	private static final int MAX_HISTORY = 10;

	/**
	 * Puts word first, drops its earlier copies and empty entries and keeps at most MAX_HISTORY
	 * words.
	 */
	public static String refreshHistory(String oldHistory, String word) {
		List<String> words = new ArrayList<String>();
		words.add(word);
		if (oldHistory != null) {
			for (String w : oldHistory.split(",")) {
				if (w.length() > 0 && !words.contains(w)) {
					words.add(w);
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < words.size() && i < MAX_HISTORY; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(words.get(i));
		}
		return sb.toString();
	}
}
