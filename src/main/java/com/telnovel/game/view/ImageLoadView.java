/*
 * ImageView that loads pictures by URL through the shared loader held in MainApplication.fb,
 * passing its default bitmap along with each request. For a null or empty URL every loader variant
 * skips the loader and shows the default bitmap directly. The overloads differ only in which
 * loader call they reach: plain, with a target size, with a file cache name, with retry, with an
 * animation, or bypassing the memory cache. It can also force its height from its measured width
 * to keep an aspect ratio set by setTargetWH, and it clears its drawable when detached.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.util.ImageUtils;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * 
 * imageview的封装，用来实现imageview的图片加载 清理 回收等功能
 * 
 * 
 */
public class ImageLoadView extends ImageView implements Observer,
		ImageLoadViewImp {
	private Context context;

	/**
	 * Null until setDefaultBitmap is called; with null the empty-URL case shows no image.
	 */
	private Bitmap defBitmap;
	private String imageUrl;
	private Handler mHandler;

	public ImageLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ImageLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ImageLoadView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		// Runs from every constructor, so each instance gets the same layer setting.
		UIHelper.changeViewLayerType(ImageLoadView.this);
	}

	@Override
	public void setDefaultBitmap(Bitmap bitmap) {
		this.defBitmap = bitmap;
	}

	@Override
	public Bitmap getDefaultBitmap() {
		return this.defBitmap;
	}

	public void loadImage(String url, Handler handler) {
		loadImage(url);
	}

	public void loadImage(String url) {
		loadImage(url, false);
	}
	
	public void loadImage(int anim, String url, int animationDuration) {
		// Empty or null URL shows the default bitmap without calling the loader, so no animation
		// plays.
		if (TextUtils.isEmpty(url)) {
			setImageBitmap(defBitmap);
			return;
		}
		MainApplication.fb.display(this, url, defBitmap, defBitmap, false, anim, animationDuration);
	}

	public void loadImage(String url, String fileCacheName) {
		loadImage(url, fileCacheName, false);
	}

	public void loadImage(String url, int w, int h) {
		loadImage(url, w, h, false);
	}

	public void loadImage(String url, boolean isDownSizeImage) {
		if (TextUtils.isEmpty(url)) {
			setImageBitmap(defBitmap);
			return;
		}
		MainApplication.fb.display(this, url, defBitmap, defBitmap,
				isDownSizeImage);
	}

	public void loadImage(String url, String fileCacheName,
			boolean isDownSizeImage) {
		if (TextUtils.isEmpty(url)) {
			setImageBitmap(defBitmap);
			return;
		}
		MainApplication.fb.display(this, url, fileCacheName, defBitmap,
				defBitmap, isDownSizeImage);
	}

	public void loadImageRetry(String url, String fileCacheName) {
		if (TextUtils.isEmpty(url)) {
			setImageBitmap(defBitmap);
			return;
		}
		MainApplication.fb.displayRetry(this, url, fileCacheName, defBitmap,
				defBitmap, false);
	}

	private void loadImage(String url, int w, int h, boolean isDownSizeImage) {
		if (TextUtils.isEmpty(url)) {
			setImageBitmap(defBitmap);
			return;
		}
		MainApplication.fb.display(this, url, w, h, defBitmap, defBitmap,
				isDownSizeImage);
	}

	public void loadChannelImage(String url, int w, int h) {
		// The URL is rewritten to request a w by h scaled image; the same w and h are then given
		// to the loader.
		String suburl = ImageUtils.getImageScaleUrl(url, String.valueOf(w),
				String.valueOf(h));
		L.d("suburl====" + suburl);
		loadImage(suburl, w, h);
	}

	public void loadChannelImage(String url, int w, int h,
			boolean isDownSizeImage) {
		String suburl = ImageUtils.getImageScaleUrl(url, String.valueOf(w),
				String.valueOf(h));
		L.d("suburl====" + suburl);
		loadImage(suburl, w, h, isDownSizeImage);
	}

	// 加载图片时不使用内存缓存
	public void loadImageIgnoreMemory(String url, int w, int h) {
		if (TextUtils.isEmpty(url)) {
			setImageBitmap(defBitmap);
			return;
		}
		MainApplication.fb.displayIgnoreMemory(this, url, w, h, defBitmap,
				defBitmap, false);

	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the drawable before detaching drops this view's reference to its bitmap.
		this.setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	public  void setHW() {
		
	}
	
	
	/**
	 * Target aspect ratio; onMeasure applies it only when both are nonzero, and both start at 0.
	 */
	private int targetW;
	private int targetH;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
		if(targetH != 0 && targetW != 0)
		{
			int specWidth = getMeasuredWidth();
			int specHeight = getMeasuredHeight();
			
			// Height follows the measured width and ignores the measured height: width 300 with
			// target 16 by 9 gives 300 * 9 / 16 = 168 after truncation.
			int currentHeight = (int) ((float)specWidth * (float)targetH / (float)targetW);
			setMeasuredDimension(specWidth, currentHeight); 
		}
		
	}
	
	/**
	 * Takes effect on the next measure pass; no new layout is requested here.
	 */
	public void setTargetWH(int w, int h)
	{
		this.targetW = w;
		this.targetH = h;
	}
}
