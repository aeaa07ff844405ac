/*
 * Lets callers set and read a view's default bitmap.
 */
package com.telnovel.game.view;

import android.graphics.Bitmap;

public interface ImageLoadViewImp {
	public void setDefaultBitmap(Bitmap bitmap);
	public Bitmap getDefaultBitmap();
}
