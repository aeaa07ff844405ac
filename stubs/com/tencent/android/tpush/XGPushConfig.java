/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushConfig (served by no package
 * registry). Only the member the app calls; it keeps the debug setting and nothing else.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static boolean debug = false;

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}
}
