/*
 * Shows StrategyMenu entries from CYouBaseAdapter's mList, each with an icon chosen by menu type,
 * its name and either an arrow or a bubble count. Counts come from the separate mBubbleList,
 * matched to menus by menu id through getMenuBubble, which also formats them for display. The
 * bubble list can be given at construction or set later, with getView reading whichever list is
 * current.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Bubble;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.util.MathTool;

import java.util.List;

public class StrategyGroupAdapter extends CYouBaseAdapter<StrategyMenu> {
	
	private Context mContext;
	/**
	 * May be null, in which case getMenuBubble reports "0" for every menu.
	 */
	private List<Bubble> mBubbleList;
	
	public List<Bubble> getmBubbleList() {
		return mBubbleList;
	}


	public void setmBubbleList(List<Bubble> mBubbleList) {
		this.mBubbleList = mBubbleList;
	}


	public StrategyGroupAdapter(Activity context) {
		super(context);
		this.mContext=context;
	}

	public StrategyGroupAdapter(Activity context, List<Bubble> bubbleList){
		super(context);
		this.mContext=context;
		this.mBubbleList=bubbleList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.strategy_group_item, null);
			ViewHolder holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.numberTv = (TextView) convertView.findViewById(R.id.numberTv);
			holder.nextIv = (ImageView) convertView.findViewById(R.id.nextIv);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// 赋值
		StrategyMenu bean = mList.get(position);

		String menuType = bean.getMenuType();
		// Menu type "1" is news, "2" video, "7" image and anything else category; a null menuType
		// throws here.
		if (menuType.equals("1")) {
			holder.iv_icon.setImageResource(R.drawable.icon_str_group_news);
		}else if (menuType.equals("2")) {
			holder.iv_icon.setImageResource(R.drawable.icon_str_group_video);
		}else if (menuType.equals("7")) {
			holder.iv_icon.setImageResource(R.drawable.icon_str_group_image);
		} else {
			holder.iv_icon.setImageResource(R.drawable.icon_str_group_category);
		}
		//有咕泡则显示
		String result=getMenuBubble(bean.getMenuId(), mBubbleList);
		// "0" means there is no bubble, so the arrow shows instead of a count.
		if (result.equals("0")) {
			holder.nextIv.setVisibility(View.VISIBLE);
			holder.numberTv.setVisibility(View.GONE);
		}else {
			holder.nextIv.setVisibility(View.GONE);
			holder.numberTv.setVisibility(View.VISIBLE);
			holder.numberTv.setText(result);
		}

		holder.tv_title.setText(bean.getMenuName());
		return convertView;
	}

	static class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_title;
		public TextView numberTv;
		public ImageView nextIv;
	}
	/**
* 获取菜单对应的气泡数，超过99显示99+，没有则返回"0"
* @param menuId
* @param bubbleList
* @return
*/
public String getMenuBubble(String menuId, List<Bubble> bubbleList){

	// A null or empty list goes straight to the final "0".
	if (bubbleList != null&& bubbleList.size() > 0) {
		for (Bubble bubble : bubbleList) {
			// The first bubble with a matching id and a non-empty count decides the result; a
			// bubble with an empty count is skipped, and the loop moves on to later bubbles.
			if(bubble.getMenuId().equals(menuId)){
				if (!TextUtils.isEmpty(bubble.getbCount())) {
					if (MathTool.isNumeric(bubble.getbCount())) {
						int count=Integer.parseInt(bubble.getbCount());
						// Example: a count of 150 shows "99+", while 42 shows "42".
						if(count>99){
							return "99+";
						}
						return count+"";
					}
					// A non-empty but non-numeric count ends the search with "0", even if a later
					// bubble shares the id.
					return "0";
				}
				
			}
		}
	}
	// Reached when no bubble has a matching id with a non-empty count.
	return "0";
}


	
	
}
