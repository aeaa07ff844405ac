/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushConfig (served by no package
 * registry). Only the member the app calls; this stand-in has no debug output to switch.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static void enableDebug(Context context, boolean enable) {
	}
}
