package com.telnovel.game.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算
 */
public class DimensionPixelUtil {

	/**
	 * 把 unit（TypedValue.COMPLEX_UNIT_*）单位的 value 换算成像素
	 */
	public static float getDimensionPixelSize(int unit, float value, Context context) {
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}
}
