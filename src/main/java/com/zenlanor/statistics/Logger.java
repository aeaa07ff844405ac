/*
 * Thin wrapper over Android Log under one tag; every level stays silent unless CYAgent.DEBUG is
 * true.
 */
package com.zenlanor.statistics;

import android.util.Log;

final class Logger {

	private static String tag = "CYAgent";

	static void logError(String msg) {
		if (CYAgent.DEBUG) {
			Log.e(tag, msg);
		}
	}

	static void logDebug(String msg) {
		if (CYAgent.DEBUG) {
			Log.d(tag, msg);
		}
	}

	static void logWarning(String msg) {
		if (CYAgent.DEBUG) {
			Log.w(tag, msg);
		}
	}

}
