/*
 * Debug log helpers used while testing downloads and uploads; they write through L under the tag
 * "TestUtils".
 */
package com.telnovel.game.util;

public class TestUtils {

	private static final String TAG = "TestUtils";

	public static void logI(String msg) {
		L.i(TAG, msg);
	}

	public static void logE(String msg) {
		L.e(TAG, msg);
	}
}
