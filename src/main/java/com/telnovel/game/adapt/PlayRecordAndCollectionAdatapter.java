/*
 * Lists PlayRecordAndCollectionBean entries with a title and an icon picked by type, and shows a
 * delete button on each row in edit mode. Tapping delete opens a confirmation dialog. Confirming
 * deletes the favorites (the history rows on the play-history screen) with the bean's video id,
 * asks the hosting PlayRecordAndCollectionActivity to rebuild its list, refreshes the adapter and
 * shows a toast.
 * The context must therefore be that activity for deletion to work.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.PlayRecordAndCollectionActivity;
import com.telnovel.game.R;
import com.telnovel.game.bean.PlayRecordAndCollectionBean;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.GeneralDialog;

import java.util.ArrayList;

public class PlayRecordAndCollectionAdatapter extends BaseAdapter {

	/**
	 * Entries are cast to PlayRecordAndCollectionBean in getView, so other element types throw.
	 */
	public ArrayList<Object> list;
	public boolean editState = false;
	public LayoutInflater inflater;
	public Context context;
	public PlayRecordAndCollectionAdatapter(Context context, ArrayList<Object> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setData(ArrayList<Object> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.play_record_collection_item, null);
			holdView.del = (ImageView) convertView.findViewById(R.id.del);
			holdView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holdView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holdView.numberTv = (TextView) convertView.findViewById(R.id.numberTv);
			holdView.nextIv = (ImageView) convertView.findViewById(R.id.nextIv);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		final PlayRecordAndCollectionBean bean = (PlayRecordAndCollectionBean) list.get(position);

		holdView.tv_title.setText(bean.getTitle());
		// Type 1 gets the video icon, 2 news, 3 category and 4 image; other types keep whatever
		// icon a recycled row last had.
		switch (bean.getType()) {
		case 1:
			holdView.iv_icon.setImageResource(R.drawable.icon_str_group_video);
			break;
		case 2:
			holdView.iv_icon.setImageResource(R.drawable.icon_str_group_news);
			break;
		case 3:
			holdView.iv_icon.setImageResource(R.drawable.icon_str_group_category);
			break;
		case 4:
			holdView.iv_icon.setImageResource(R.drawable.icon_str_group_image);
		default:
			break;
		}
		
		// A new listener is attached on each bind so that a recycled row's button targets its
		// current bean; outside edit mode the button is only hidden.
		if(editState){
			holdView.del.setVisibility(View.VISIBLE);
			holdView.del.setOnClickListener(new MyClickListener(bean));
		}else{
			holdView.del.setVisibility(View.GONE);
		}
		return convertView;
	}
	class MyClickListener implements View.OnClickListener{
		PlayRecordAndCollectionBean mBean;
		public MyClickListener(PlayRecordAndCollectionBean bean){
			mBean=bean;
		}
		@Override
		public void onClick(View arg0) {
			GeneralDialog dialog=new GeneralDialog(context, R.style.Transparent_Dialog, new GeneralDialog.GeneralDialogCallBack() {
				
				@Override
				public void sureButton() {
					// Removes every favorite row (history row on the play-history screen) whose
					// video_id matches this bean's id.
					boolean history = PlayRecordAndCollectionActivity.PLAYRECORD.equals(((Activity) context)
							.getIntent().getStringExtra(PlayRecordAndCollectionActivity.CATEGORY));
					context.getContentResolver().delete(history ? HistoryProvider.CONTENT_URI : FavoriteProvider.CONTENT_URI,
							"video_id="+mBean.getVideoID(), null);
					((PlayRecordAndCollectionActivity)context).initList();
					// Runs after the activity's initList; the cast above throws if the context is
					// not a PlayRecordAndCollectionActivity.
					notifyDataSetChanged();
					ToastUtil.showToastAlone(context, "删除成功");
				}
			});
			dialog.setShowText("是否删除所选的收藏？");
			// The back key does not dismiss the dialog.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Caches a row's child views; numberTv and nextIv are looked up but never set here.
	 */
	class HoldView {
		public ImageView del;
		public ImageView iv_icon;
		public TextView tv_title;
		public TextView numberTv;
		public ImageView nextIv;
	}
	
	
}
