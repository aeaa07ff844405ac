/*
 * Grid cells of the category drop-down: one cell per sub-menu, showing its name.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.StrategyMenu;

/**
 * getCount, getItem and paging come from CYouBaseAdapter; only the cell view is built here.
 */
public class SortGridListAdapter extends CYouBaseAdapter<StrategyMenu> {

	public SortGridListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root's layout params in sort_grid_item are not
			// applied.
			convertView = View.inflate(mContext, R.layout.sort_grid_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// The name comes from mList, filled through setList or addMoreData.
		name.setText(mList.get(position).getMenuName());
		return convertView;
	}
}
