/*
 * Crash recorder installed by MainApplication when it catches exceptions: an uncaught exception
 * is logged and its stack trace written to "crash/crash-<time>.log" in the app's files
 * directory, then the previous default handler ends the process as usual.
 */
package com.telnovel.game.exception;

import android.content.Context;

import com.telnovel.game.util.FileUtil;
import com.telnovel.game.util.L;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler extends CyouUncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler sInstance;

	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	/**
	 * 注册为默认的未捕获异常处理
	 */
	public void init(Context context) {
		mContext = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	protected boolean handleException(Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		L.e(TAG, trace.toString());
		try {
			FileUtil.writeFileInDataFiles(mContext, "/crash/crash-" + System.currentTimeMillis() + ".log",
					trace.toString());
		} catch (Exception e) {
			L.e(TAG, "cannot save crash log: " + e);
		}
		// The process still goes to the default handler.
		return false;
	}
}
