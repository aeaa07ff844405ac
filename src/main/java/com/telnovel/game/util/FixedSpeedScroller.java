/*
 * Scroller whose every scroll takes the duration set by setmDuration, whatever duration the
 * caller asks for; installed into a ViewPager to fix its paging speed.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {

	private int mDuration = 250;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * 设置滚动时长（毫秒）
	 */
	public void setmDuration(int duration) {
		mDuration = duration;
	}
}
