/*
 * Device helpers the player's ad code asks for, handed on to PhoneUtils.
 */
package com.telnovel.game.media;

import android.content.Context;

import com.telnovel.game.util.PhoneUtils;

public class CYouGlobal {

	/** User-Agent text for the player's HTTP requests. */
	public static String getDeviceUA(Context context) {
		return PhoneUtils.getDeviceUA(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return PhoneUtils.isNetworkAvailable(context);
	}
}
