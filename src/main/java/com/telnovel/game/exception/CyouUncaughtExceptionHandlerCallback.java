/*
 * Declares one callback that takes a Throwable and returns a boolean result.
 */
package com.telnovel.game.exception;

public interface CyouUncaughtExceptionHandlerCallback {
	boolean handleException(Throwable ex);
}
