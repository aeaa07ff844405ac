/*
 * Robolectric test that ToastUtil.showToast builds a toast whose first two text views show the
 * given name and the fraction as a whole percentage.
 */
package com.telnovel.game.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

	@Test
	public void theProgressToastShowsTheNameAndPercentageAndTheNextOneReplacesThem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ToastUtil.showToast(activity, "第一章", 0.25f).show();
		assertEquals("第一章 25%", shown());
		ToastUtil.showToast(activity, "第二章", 0.5f).show();
		assertEquals("第二章 50%", shown());
	}

	/**
	 * Reads only the latest toast and joins its first two child views with a space, so each call
	 * is checked on its own toast.
	 */
	private static String shown() {
		ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
		return ((TextView) view.getChildAt(0)).getText() + " " + ((TextView) view.getChildAt(1)).getText();
	}
}
