/*
 * Tab strip over a support ViewPager: one tab per page, sharing the width equally, made by the
 * TabCreater, which must be set before the pager. Tapping a tab shows its page; whenever the
 * selected page changes every tab is told through TabCreater.setTabView whether it is selected,
 * and the indicator line moves under it. All page events are passed on to the listener given to
 * setOnPageChangeListener.
 */
package com.telnovel.game.view.SlidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * 生成标签视图，并在选中状态变化时更新它
	 */
	public interface TabCreater {
		View getTabView(int position);

		void setTabView(View tabView, int position, boolean isSelect);
	}

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private TabCreater mTabCreater;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to at least the viewport width, so tabs of width 0 and weight 1
		// share that width equally instead of collapsing.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setSelectedIndicatorColors(int color) {
		// The colour goes on the strip's paint, and invalidating the strip redraws the line at
		// once.
		mTabStrip.mPaint.setColor(color);
		mTabStrip.invalidate();
	}

	public void setTabCreater(TabCreater tabCreater) {
		mTabCreater = tabCreater;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		// Clearing old tabs lets setViewPager be called again, for example after the adapter count
		// changes, without doubling tabs.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		// This replaces any listener already on the pager. Outside code must register through
		// setOnPageChangeListener, or it would detach the tab updates.
		viewPager.setOnPageChangeListener(new InternalViewPagerListener());
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			// mTabCreater and the pager's adapter must both be set before this loop, or it throws
			// NullPointerException.
			View tab = mTabCreater.getTabView(i);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap only changes the pager. The pager's onPageSelected then runs
					// selectTab, so tab state has a single path.
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Needed because onPageSelected does not fire for the page that is already current.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		// TabStrip.onDraw reads this index to place the line.
		mTabStrip.mSelected = position;
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			mTabCreater.setTabView(mTabStrip.getChildAt(i), i, i == position);
		}
		// getChildAt returns null for a position with no tab, such as page 0 of an empty adapter,
		// so the scroll is skipped.
		View selected = mTabStrip.getChildAt(position);
		if (selected != null) {
			// Scrolls so the tab's left edge meets the view's left edge. The platform clamps this
			// to the scroll range, so when the tabs fill the viewport nothing moves.
			smoothScrollTo(selected.getLeft(), 0);
		}
		mTabStrip.invalidate();
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/**
	 * 标签容器，在选中标签下方画指示线
	 */
	private static class TabStrip extends LinearLayout {
		private int mSelected;
		private final Paint mPaint = new Paint();
		private final int mThickness;

		TabStrip(Context context) {
			super(context);
			// Needed so onDraw runs for this layout; without it the line is not drawn.
			setWillNotDraw(false);
			// Converts 3 dp to pixels. For example, density 2.0 gives 6 px.
			mThickness = (int) (3 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View tab = getChildAt(mSelected);
			if (tab == null) {
				return;
			}
			// The line spans the selected tab's full width along the bottom mThickness pixels. It
			// jumps on selection and does not follow a drag.
			canvas.drawRect(tab.getLeft(), getHeight() - mThickness, tab.getRight(), getHeight(), mPaint);
		}
	}
}
