/*
 * Uncaught-exception handler that first gives the exception to handleException and, when that
 * does not take care of it, passes it on to the handler that was the default before it, so the
 * process still ends as usual.
 */
package com.telnovel.game.exception;

public class CyouUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	/** 系统默认的异常处理 */
	private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread
			.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * @return true 表示异常已处理，不再交给默认处理
	 */
	protected boolean handleException(Throwable ex) {
		return false;
	}
}
