/*
 * Answers whether a string is numeric by delegating to ToolUtil.isNumeric.
 */
package com.telnovel.game.util;

/**
 * 数字判断
 */
public class MathTool {

	/**
	 * 是否全部由数字组成
	 */
	public static boolean isNumeric(String str) {
		return ToolUtil.isNumeric(str);
	}
}
