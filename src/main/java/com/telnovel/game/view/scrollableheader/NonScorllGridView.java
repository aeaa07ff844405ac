/*
 * GridView that never scrolls by itself: it measures to the full height of its rows so that it can
 * sit inside a scrolling parent.
 */
package com.telnovel.game.view.scrollableheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NonScorllGridView extends GridView {

	public NonScorllGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
