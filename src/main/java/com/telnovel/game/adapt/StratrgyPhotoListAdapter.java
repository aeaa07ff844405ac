/*
 * Binds Photo beans from the inherited mList into picture rows that show title, service, nickname
 * and society text plus a middle-size image. Each row's views are looked up once when it is
 * inflated and cached in a ViewHolder stored as the row's tag. One placeholder bitmap, decoded in
 * the constructor, is shared by all rows.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Photo;
import com.telnovel.game.view.ImageLoadView;

import java.util.HashSet;

/**
 * 功能:攻略列表适配器
 */
public class StratrgyPhotoListAdapter extends CYouBaseAdapter<Photo> {
	public static HashSet<Long> haveReadIDs = new HashSet<Long>();
	private Context mContext;
	private Bitmap def_bitmap;
	
	public StratrgyPhotoListAdapter(Activity context) {
		super(context);
		this.mContext = context;

		def_bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.def_jiongtu);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.strategy_pic_item,
					null);

			ViewHolder holder = new ViewHolder();
			holder.picIv = (ImageLoadView) convertView
					.findViewById(R.id.picIv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			holder.serviceTv = (TextView) convertView
					.findViewById(R.id.serviceTv);
			holder.nicknameTv = (TextView) convertView
					.findViewById(R.id.nicknameTv);
			holder.societyTv = (TextView) convertView
					.findViewById(R.id.societyTv);
			convertView.setTag(holder);
		}

		// Every text field is set on each bind, so a recycled row never keeps text from the item
		// it showed before.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Photo bean = mList.get(position);
		holder.titleTv.setText(bean.getTitle());
		holder.serviceTv.setText(bean.getService());
		holder.nicknameTv.setText(bean.getNickName());
		holder.societyTv.setText(bean.getSociety());

		// 设置图片资源
		holder.picIv.setDefaultBitmap(def_bitmap);
		// The middle image's height is passed before its width.
		holder.picIv.loadImage(bean.getMiddleUrl(), bean.getMiddleHeight(),
				bean.getMiddleWidth());
		return convertView;
	}

	static class ViewHolder {
		ImageLoadView picIv;
		TextView titleTv;
		TextView serviceTv;
		TextView nicknameTv;
		TextView societyTv;
	}

}
