/*
 * Network check used before requests are sent. It is the same test as PhoneUtils'.
 */
package com.telnovel.game.util;

import android.content.Context;

public class CheckNetWorkStatus {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		return PhoneUtils.isNetworkAvailable(context);
	}
}
