/*
 * Opens a screen with the given extras, optionally with extra intent flags, and closes the
 * calling activity when asked.
 */
package com.telnovel.game.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PageCtrl {

	/**
	 * @param flags extra Intent flags, or null
	 * A Context that is not an Activity starts the page in a new task.
	 */
	public static void start(Context from, Class<?> target, boolean finishFrom, Integer flags, Bundle extras) {
		Intent intent = new Intent(from, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (flags != null) {
			intent.addFlags(flags);
		}
		if (!(from instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
		if (finishFrom && from instanceof Activity) {
			((Activity) from).finish();
		}
	}
}
