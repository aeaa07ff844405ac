/*
 * Stand-in for TalkingData's analytics agent com.tendcloud.tenddata.TCAgent (served by no
 * package registry). Only the members the app calls; it reports nothing anywhere and only keeps
 * the settings it is given.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

	private static Context appContext;
	private static boolean reportUncaughtExceptions = false;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void setReportUncaughtExceptions(boolean enabled) {
		reportUncaughtExceptions = enabled;
	}
}
