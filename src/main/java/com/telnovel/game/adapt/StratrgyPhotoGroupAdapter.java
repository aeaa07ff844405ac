/*
 * Binds StrategyPicGroup beans from the inherited mList into photo-group rows, each showing a
 * title, a picture count and an image. The image height is scaled from the bean's declared width
 * and height. Each title is colored read or unread from a flag on the bean together with a click
 * flag kept in shared preferences, keyed by the group id. One default bitmap, decoded once in the
 * constructor, is the placeholder for every row while its image loads.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.util.DimensionPixelUtil;
import com.telnovel.game.util.MathTool;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.view.ImageLoadView;

import java.util.HashSet;

/**
 * 功能:攻略图库适配器
 */
public class StratrgyPhotoGroupAdapter extends CYouBaseAdapter<StrategyPicGroup> {
	public static HashSet<Long> haveReadIDs = new HashSet<Long>();
	private Context mContext;
	private Bitmap def_bitmap;


	public StratrgyPhotoGroupAdapter(Activity context) {
		super(context);
		this.mContext = context;
		// Decoded once here, so every recycled row reuses the same placeholder instead of decoding
		// on each bind.
		def_bitmap = BitmapFactory
				.decodeResource(context.getResources(), R.drawable.def_jiongtu);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(this.mContext,
					R.layout.strategy_photogroup_item, null);
			ViewHolder holder = new ViewHolder();
			holder.iv_pic = (ImageLoadView) convertView
					.findViewById(R.id.iv_item_album_pic);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_item_album_title);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_item_album_count);
			convertView.setTag(holder);
		}
		// The holder is fetched after the null branch, so fresh and recycled rows both go through
		// the same binding below.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		StrategyPicGroup bean = mList.get(position);
		holder.tv_title.setText(bean.getTitle());
		// 从sp中获取，用户是否点击过该item
    	String isClicked =SharedPreferenceManager.read(mContext,
				"sp_name_strategy_albums",  "pref_key_strategy_albums_item_click"+bean.getPicGroupId(),null);
		// A row is unread only when both sources agree: the bean is not flagged and no click entry
		// exists, since the read default is null. A bean shown as read is flagged here, so it
		// stays read on later binds even if the preference entry is gone.
		if (!bean.isHavaRead() && isClicked == null) {
			bean.setHavaRead(false);
			holder.tv_title.setTextColor(mContext.getResources().getColor(
					R.color.album_title_not_read));
		} else {
			bean.setHavaRead(true);
			holder.tv_title.setTextColor(mContext.getResources().getColor(
					R.color.album_title_hava_read));
		}
		holder.tv_count
				.setText(new StringBuilder(String.valueOf(bean.getPicNumber()))
						.toString());
		// 设置图片资源
		holder.iv_pic.setDefaultBitmap(def_bitmap);

		String width = bean.getWidth();
		String height = bean.getHeight();

		if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
			// A non-numeric width or height leaves the layout params untouched, so a recycled row
			// keeps the height it had before.
			if (MathTool.isNumeric(width) && MathTool.isNumeric(height)) {
				int mWidth = Integer.parseInt(width);
				int mHeight = Integer.parseInt(height);
				// Scales the image to the full screen width while keeping its aspect ratio. For
				// example, a screen width of 1080 and a declared 540x300 give divide 2.0 and
				// imageHeight ceil(600.0) = 600.
				float divide = MainApplication.screenWidth / (float) mWidth;
				int imageHeight = (int) Math.ceil(mHeight * divide);

				// Images taller than 399 in dip get a fixed target size through setTargetWH before
				// the height is applied.
				if (PhoneUtils.px2dip(mContext, imageHeight) > 399) {
					holder.iv_pic.setTargetWH(652, 788);
				}
				holder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight));
			}
		} else {
			// Without both dimensions the picture falls back to a fixed 168 height converted by
			// DimensionPixelUtil.
			holder.iv_pic
					.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							(int) DimensionPixelUtil.getDimensionPixelSize(1,
									168.0F, mContext)));
		}

		holder.iv_pic.loadImage(bean.getPicUrl());
		return convertView;
	}
	static class ViewHolder {
		ImageLoadView iv_pic;
		TextView tv_title;
		TextView tv_count;
	}

}
