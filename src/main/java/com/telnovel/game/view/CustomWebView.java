/*
 * A WebView that overrides performLongClick to return false without calling the superclass, so the
 * default long-press handling never runs.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// 屏蔽长按
	@Override
	public boolean performLongClick() {
		return false;
	}
	
	
	
}
