/*
 * Draws a horizontal row of dot ImageViews that marks the carousel's current page.
 * setIndacatorCount rebuilds the dots, and setCurrentPageIndicator paints the chosen dot with the
 * selected drawable and every other dot with the normal one. Until a count is set, selection calls
 * are logged and ignored. The row hides itself when there is exactly one dot.
 */
package com.telnovel.game.view.autoslippingview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnovel.game.R;
import com.telnovel.game.util.L;

/**
 * 多点控件
 */
public class AutoSlippingViewPagerIndicator extends LinearLayout {

	private static String TAG = "AutoSlippingViewPagerIndicator";

	/**
	 * -1 marks that no count has been set yet; setCurrentPageIndicator checks for it.
	 */
	private int indicatorsCount = -1;

	private Drawable indicatorNor;
	private Drawable indicatorSel;

	private Context mContext;

	public AutoSlippingViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public AutoSlippingViewPagerIndicator(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		this.setOrientation(HORIZONTAL);
		this.indicatorNor = context.getResources().getDrawable(
				R.drawable.icon_indicator_nor);
		this.indicatorSel = context.getResources().getDrawable(
				R.drawable.icon_indicator_sel);
	}

	/**
	 * 1.设置指示器数量 2.初始化指示器
	 * 
	 * @param indicatorsCount
	 */
	protected void setIndacatorCount(int indicatorsCount) {
		// A negative count is only logged; the existing dots and count stay.
		if (indicatorsCount < 0) {
			L.d(TAG,
					"setIndacatorCount  the argument count can not less than 0");
		} else {
			this.indicatorsCount = indicatorsCount;
			initIndicators(indicatorsCount);
		}
	}

	public int getIndicatorCount() {
		return indicatorsCount;
	}

	/**
	 * 初始化指示器
	 * 
	 * @param indicatorsCount
	 */
	private void initIndicators(int indicatorsCount) {
		if (getChildCount() > 0) {
			// Removes old dots so a rebuild never stacks new dots onto old ones.
			this.removeAllViews();
		}
		for (int i = 0; i < indicatorsCount; i++) {
			ImageView ivIndicator = new ImageView(mContext);
			ivIndicator.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
			// New dots use the default normal resource even if custom icons were set; the custom
			// drawables appear after the first refresh.
			ivIndicator.setImageResource(R.drawable.icon_indicator_nor);
			this.addView(ivIndicator);
		}

		// One dot hides the row; zero dots leave it visible but empty.
		if (indicatorsCount == 1) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置当前位置的点
	 * 
	 * @param index
	 */
	protected void setCurrentPageIndicator(int index) {
		if (indicatorsCount == -1) {
			L.d(TAG, "you must call setIndacatorCount() method first");
		} else if (index < 0 || index > indicatorsCount - 1) {
			L.d(TAG,
					"the argument index was out of bound,the index value must more than 0 and less than allCount value");
		} else {
			refreshIndicator(index);
		}
	}

	/**
	 * 刷新指示器
	 * 
	 * @param index
	 */
	private void refreshIndicator(int index) {
		// Loops over the actual children, which match indicatorsCount after every rebuild.
		final int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView ivAd = (ImageView) getChildAt(i);
			if (i == index) {
				ivAd.setImageDrawable(indicatorSel);
			} else {
				ivAd.setImageDrawable(indicatorNor);
			}
		}
	}

	/**
	 * 设置指示器图片资源
	 * 
	 * @param indicatorNorRes
	 * @param indicatorSelRes
	 */
	protected void setIndicatorIcon(int indicatorNorRes, int indicatorSelRes) {
		// Only stores the drawables; dots already on screen keep their images until
		// refreshIndicator runs.
		this.indicatorNor = mContext.getResources().getDrawable(
				indicatorNorRes);
		this.indicatorSel = mContext.getResources().getDrawable(
				indicatorSelRes);
	}

	/**
	 * 设置指示器图片资源
	 * 
	 * @param indicatorNor
	 * @param indicatorSel
	 */
	protected void setIndicatorIcon(Drawable indicatorNor,
			Drawable indicatorSel) {
		this.indicatorNor = indicatorNor;
		this.indicatorSel = indicatorSel;
	}

	/**
	 * 设置指示器padding
	 * 
	 * @param padding
	 */
	protected void setIndicatorPaddings(int padding) {
		// Pads only the current children; dots made by a later rebuild have no padding.
		int indicatorCount = this.getChildCount();
		for (int i = 0; i < indicatorCount; i++) {
			View view = this.getChildAt(i);
			view.setPadding(padding, 0, padding, 0);
		}
	}

}
