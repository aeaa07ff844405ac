/*
 * Lists live-stream entries, each with a title, view count, anchor name, a type badge and a
 * preview image. The image width is computed once in the constructor from the app width and the
 * density. It is then passed to ToolUtil.getAdapterPicUrl so each row requests a sized picture.
 * Data comes through the constructor, through setData (which copies) or through addData (which
 * appends to the held list). clear empties the list and refreshes the view.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.VideoLiveDetailInfo;
import com.telnovel.game.util.L;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;

public class VideoLiveListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<VideoLiveDetailInfo> list;
	private Bitmap def_bitmap;
	private Integer width;

	public VideoLiveListAdapter(Context context,
			ArrayList<VideoLiveDetailInfo> list) {
		this.context = context;
		this.list = list;

		def_bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.def_live_bg);
		// Takes the app width less 20, divides it by the density, and lets getNeighbourWidth
		// choose the width used in image URLs. For example, 1080 at density 3.0 gives about 353
		// before that call.
		width = ToolUtil.getNeighbourWidth((ToolUtil.getAppWidth(context) -20)
					/ ToolUtil.getDensity(context),false);

	}

	public void setData(ArrayList<VideoLiveDetailInfo> list) {
		if (list != null) {
			// Copies the incoming list, so later changes by the caller do not alter the rows. A
			// null argument empties the current list instead. Neither branch notifies, so the
			// caller refreshes the view afterwards.
			this.list = new ArrayList<VideoLiveDetailInfo>(list);
		} else if (null != this.list) {
			this.list.clear();
		}
	}

	public void clear() {
		if (null != list) {
			list.clear();
			VideoLiveListAdapter.this.notifyDataSetChanged();
			L.e("BEE", "clear");
		}
	}

	/**
	 * Appends to whichever list is held: the caller's own list if it was set only through the
	 * constructor, or the copy from setData. The held list must not be null.
	 */
	public void addData(ArrayList<VideoLiveDetailInfo> list) {
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context,
					R.layout.item_video_live_listview, null);
			ViewHolder holder = new ViewHolder();
			holder.live_type_img = (ImageView) convertView
					.findViewById(R.id.live_type_img);
			holder.iv_pic = (ImageLoadView) convertView
					.findViewById(R.id.iv_item_live_pic);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_item_live_title);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_item_live_viewsum);
			holder.tv_anchor_name = (TextView) convertView
					.findViewById(R.id.tv_item_live_anchor_name);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		VideoLiveDetailInfo info = list.get(position);
		holder.tv_title.setText(info.getLiveTitle());
		holder.tv_count.setText(new StringBuilder(String.valueOf(info
				.getViewSum())).toString());
		holder.tv_anchor_name.setText(info.getUserName());
		String img = info.getNormalImg();
		// Type "0" hides the badge and any other value shows it. Both states are set on every
		// bind, so recycled rows stay correct. getLiveType() must not return null here.
		if (info.getLiveType().equals("0")) {
			holder.live_type_img.setVisibility(View.GONE);
		} else {
			holder.live_type_img.setVisibility(View.VISIBLE);
		}
		// Setting default and loading picture
		holder.iv_pic.setDefaultBitmap(def_bitmap);
		// Both the sized URL and the original img are handed to loadImageRetry.
		holder.iv_pic.loadImageRetry(ToolUtil.getAdapterPicUrl(img, width, 0),img);
		return convertView;
	}

	private static final class ViewHolder {
		ImageLoadView iv_pic;
		TextView tv_title;
		TextView tv_anchor_name;
		TextView tv_count;
		ImageView live_type_img;
	}
}
