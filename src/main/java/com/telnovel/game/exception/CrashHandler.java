/*
 * Crash recorder installed by MainApplication when it catches exceptions: an uncaught exception
 * is logged and its stack trace written to "crash/crash-<time>.log" in the app's files
 * directory, then the previous default handler ends the process as usual.
 */
package com.telnovel.game.exception;

import android.content.Context;

import com.telnovel.game.util.L;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
		if (mContext != null) {
			File dir = new File(mContext.getFilesDir(), "crash");
			dir.mkdirs();
			FileWriter writer = null;
			try {
				writer = new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
				writer.write(trace.toString());
			} catch (IOException e) {
				L.e(TAG, "cannot save crash log: " + e);
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						// nothing left to do
					}
				}
			}
		}
		// The process still goes to the default handler.
		return false;
	}
}
