/*
 * Builds a popup list of up to four video quality options from the given M3u8 entries, highlights
 * the current one and reports the tapped quality to a PlayerRateClicker. Only options whose
 * quality appears in the list become clickable, visible and get a click listener. Qualities 1 to 4
 * map to array index quality - 1 over the views in reverse id order, so quality 1 is tv_4 and
 * quality 4 is tv_1. The window height grows with the number of options, and showAsDropDown places
 * it above the anchor.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.util.L;

import java.util.ArrayList;

/**
 * 视频播放界面清晰度选择PopWindow
 * 
 */
public class RateSwitcherPopupWindow {
	private PopupWindow mWindow;
	private PlayerRateClicker mClicker;
	private Context mContext;
	/**
	 * Indexed by quality - 1, holding the views in reverse id order.
	 */
	private TextView[] tvs;

	public RateSwitcherPopupWindow(Context context, ArrayList<M3u8> arrM3U8, int defaultQuality, PlayerRateClicker clicker) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mContext = context;
		mClicker = clicker;
		View contentView = inflater.inflate(R.layout.layout_rate_list, null);
		
		mWindow = new PopupWindow(context);
		mWindow.setWidth((int)context.getResources().getDimension(
				R.dimen.videoview_popupwindow_ratelist_width)+5);
		mWindow.setHeight((int)context.getResources().getDimension(
				R.dimen.videoview_popupwindow_ratelist_height)*arrM3U8.size());
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		
		TextView tv1 = (TextView) contentView.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) contentView.findViewById(R.id.tv_2);
		TextView tv3 = (TextView) contentView.findViewById(R.id.tv_3);
		TextView tv4 = (TextView) contentView.findViewById(R.id.tv_4);
		tvs = new TextView[] { tv4, tv3, tv2, tv1 };
		
		for (M3u8 m : arrM3U8) {
			int q = m.getQuality();
			// A quality outside 1 to 4 throws ArrayIndexOutOfBoundsException here.
			tvs[q - 1].setClickable(true);
			tvs[q - 1].setTextColor(Color.WHITE);			
			tvs[q - 1].setVisibility(View.VISIBLE);
		}

		// Listeners are attached only to views marked clickable, which the loop above does for
		// each listed quality.
		if (tv1.isClickable()) {
			tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// tv1 sits at index 3, so it highlights index 3 and reports quality 4; each
					// listener below follows the same index plus one rule.
					updateRateListView(3);
					mWindow.dismiss();
					if (mClicker != null) {
						mClicker.onChoosed(4);
					}
				}
			});
		}

		if (tv2.isClickable()) {
			tv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateRateListView(2);
					mWindow.dismiss();
					if (mClicker != null) {
						mClicker.onChoosed(3);
					}
				}
			});
		}

		if (tv3.isClickable()) {
			tv3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateRateListView(1);
					mWindow.dismiss();
					if (mClicker != null) {
						mClicker.onChoosed(2);
					}
				}
			});
		}

		if (tv4.isClickable()) {
			tv4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateRateListView(0);
					mWindow.dismiss();
					if (mClicker != null) {
						mClicker.onChoosed(1);
					}
				}
			});
		}

		// defaultQuality must be 1 to 4, or the index is out of bounds.
		updateRateListView(defaultQuality - 1);
		mWindow.setContentView(contentView);
		
	}

	private void updateRateListView(int currentChoosed) {
		for (TextView tv : tvs) {
			tv.setTag(tvs);
			// Resets every clickable entry to white on black before highlighting, so only one
			// entry stays highlighted; hidden entries are left as they are.
			if (tv.isClickable()) {
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundColor(Color.BLACK);
			}
		}
		tvs[currentChoosed].setTextColor(Color.parseColor("#EF9D00"));
		tvs[currentChoosed].setBackgroundColor(Color.parseColor("#262626"));
	}

	public void showAsDropDown(View v) {
		if (v == null || mWindow == null)
			return;

		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		L.d("PopupWindow", "left=" + v.getLeft() + ",top=" + v.getTop()
				+ ",bottom=" + v.getBottom() + ",right=" + v.getRight() + ",x="
				+ loc[0] + ",y=" + loc[1] + "," + mWindow.getHeight());
		// A zero window coordinate falls back to dropping down below the anchor.
		if (loc[0] == 0 || loc[1] == 0) {
			mWindow.showAsDropDown(v);
		} else {
			// Places the popup's bottom edge at the anchor's top, aligned with the anchor's left
			// edge.
			mWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, loc[0], loc[1] - mWindow.getHeight());
		}
	}

	public void dismiss() {
		if (mWindow != null)
			mWindow.dismiss();
	}

	/**
	 * The reported quality is from 1 to 4, one more than the highlighted array index.
	 */
	public interface PlayerRateClicker {
		void onChoosed(int quality);
	}
}
