/*
 * Stand-in for TalkingData's analytics agent com.tendcloud.tenddata.TCAgent (served by no
 * package registry). Only the members the app calls; it reports nothing and keeps nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

	public static void init(Context context) {
	}

	public static void setReportUncaughtExceptions(boolean enabled) {
	}
}
