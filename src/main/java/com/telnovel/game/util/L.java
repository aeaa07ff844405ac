/*
 * Short-named wrapper around android.util.Log. Calls without a tag log under "L". A null message
 * is logged as "null" instead of making Log throw.
 */
package com.telnovel.game.util;

import android.util.Log;

public class L {

	private static final String TAG = "L";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
