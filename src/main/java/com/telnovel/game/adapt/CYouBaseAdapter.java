/*
 * Base adapter over the adapter's own list mList (never null). addMoreData copies the given items
 * in and refreshes; clearAll and clearAllAndRefresh empty the list and refresh; setList replaces
 * the contents and leaves refreshing to the caller. Subclasses implement getView.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CYouBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList = new ArrayList<T>();

	public CYouBaseAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 追加数据并刷新
	 */
	public void addMoreData(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setList(List<T> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
	}

	public void clearAll() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void clearAllAndRefresh() {
		clearAll();
	}
}
