/*
 * Full-screen gallery picture: an ImageLoadView that shows the whole picture centred.
 */
package com.telnovel.game.view;

import android.content.Context;

public class MyImageView extends ImageLoadView {

	public MyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
