/*
 * Spells Chinese text in pinyin through pinyin4j: every full spelling of a string (each
 * combination of the readings of its polyphonic characters), lower case and without tones.
 */
package com.telnovel.game.search;

import java.util.HashSet;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYin4j {

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public PinYin4j() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** 字符串的所有拼音（多音字组合），非汉字原样保留 */
	public Set<String> getPinyin(String hanzi) {
		Set<String> result = new HashSet<String>();
		result.add("");
		if (hanzi == null) {
			return result;
		}
		for (char c : hanzi.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			Set<String> spellings = new HashSet<String>();
			if (readings == null || readings.length == 0) {
				spellings.add(String.valueOf(c));
			} else {
				for (String r : readings) {
					spellings.add(r);
				}
			}
			Set<String> next = new HashSet<String>();
			for (String prefix : result) {
				for (String s : spellings) {
					next.add(prefix + s);
				}
			}
			result = next;
		}
		return result;
	}
}
