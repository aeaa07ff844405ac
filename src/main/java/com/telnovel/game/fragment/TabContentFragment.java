/*
 * Base of the pages shown as main tabs: keeps the host activity as mContext from onAttach on,
 * lets a tab react when it is shown again (onTabResume), and tells whether a cache time is more
 * than 30 minutes old.
 */
package com.telnovel.game.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class TabContentFragment extends Fragment {

	private static final long HALF_HOUR = 30 * 60 * 1000L;

	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * 标签页重新显示时调用，子类按需刷新
	 */
	public void onTabResume() {
	}

	/**
	 * 距 time 是否已超过30分钟（没有缓存时 time 为 -1 或 0，也算超过）
	 */
	protected boolean isAfter30Min(long time) {
		return System.currentTimeMillis() - time > HALF_HOUR;
	}
}
