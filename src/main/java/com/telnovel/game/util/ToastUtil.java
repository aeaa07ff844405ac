/*
 * Keeps one static Toast and reuses it while callers share the same application Context, so a new message
 * replaces the pending one instead of queueing behind it. showToast only prepares the toast and
 * the caller must call show() on the returned instance, whereas showToastAlone shows it directly.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 优化toast显示效果，优化Toast显示队列问题
 */
public class ToastUtil {

	private static Toast toast;

	private static Context context;
	private static TextView chapterNameTV;
	private static TextView percentageTV;

	public static void showMessageText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static Toast showToast(Context context, String content) {
		// Application context identity decides reuse: cancel() hides the current toast before its text is
		// swapped, and a different one builds a fresh toast and becomes the remembered one.
		if (ToastUtil.context == context.getApplicationContext()) {
			toast.cancel();
			toast.setText(content);
		} else {
			ToastUtil.context = context.getApplicationContext();
			toast = Toast.makeText(ToastUtil.context, content, Toast.LENGTH_SHORT);
		}
		return toast;
	}

	public static Toast showToast(Context context, String name, float percentage) {
		if (ToastUtil.context == context) {
			toast.cancel();
			chapterNameTV.setText(name);
			percentageTV.setText(((int) (percentage * 100)) + "%");
		} else {
			ToastUtil.context = context;
			// The toast's view is the name followed by the percentage, and the next call with the
			// same Context only swaps their texts.
			LinearLayout view = new LinearLayout(context);
			chapterNameTV = new TextView(context);
			percentageTV = new TextView(context);
			view.addView(chapterNameTV);
			view.addView(percentageTV);
			chapterNameTV.setText(name);
			percentageTV.setText(((int) (percentage * 100)) + "%");
			toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
		}
		return toast;
	}

	public static Toast showToastAlone(Context context, String content) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
		}
		toast.setText(content);
		toast.show();
		return toast;
	}
}
