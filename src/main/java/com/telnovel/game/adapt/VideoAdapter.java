/*
 * Backs a list of Video items with rows that show a thumbnail, a title and a formatted play count.
 * The data list and the set of played ids are held by reference. changeData and setPlayedIds
 * replace them and notify the list, so visible rows rebind. A bitmap given to setDefaultBitmap
 * applies to rows bound after that call.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Video;
import com.telnovel.game.util.StringUtils;
import com.telnovel.game.view.ImageLoadView;

import java.util.List;
import java.util.Set;

public class VideoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Video> mData;
	private Set<Long> mPlayedIds;
	private Bitmap mDefaultBitmap;
	
	public VideoAdapter(Context cxt, List<Video> data, Channel channel, Set<Long> playedIds) {
		mInflater = LayoutInflater.from(cxt);
		mData = data;
		mPlayedIds = playedIds;
	}
	
	public void setDefaultBitmap(Bitmap bm) {
		mDefaultBitmap = bm;
	}
	
	public void changeData(List<Video> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	public List<Video> getData() {
		return mData;
	}
	
	public void setPlayedIds(Set<Long> ids) {
		mPlayedIds = ids;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before any data arrives.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			// Inflating with the parent but without attaching lets the parent's layout params
			// apply. Recycled rows reuse the holder stored as their tag.
			convertView = mInflater.inflate(R.layout.item_video, parent, false);
			viewHolder = createHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		bindData(viewHolder, mData.get(position));
		return convertView;
	}

	/**
	 * 列表项的ViewHolder
	 */
	private class ViewHolder {
		public ImageLoadView iv_pic;
		public TextView tv_title;
		public TextView tv_playCount;
	}

	/**
	 * 创建ViewHolder，从rootView中取出各个子组件
	 */
	private ViewHolder createHolder(View rootView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.iv_pic = (ImageLoadView) rootView.findViewById(R.id.iv_pic);
		viewHolder.tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		viewHolder.tv_playCount = (TextView) rootView.findViewById(R.id.tv_playCount);
		return viewHolder;
	}
	
	/**
	 * 实现数据绑定
	 */
	private void bindData(ViewHolder vh, final Video video) {
		String url = video.getImg();
		String title = video.getName();
		int playCount = video.getPnum();
		// The image URL is also stored as the picture view's tag.
		vh.iv_pic.setTag(video.getImg());
		vh.iv_pic.setDefaultBitmap(mDefaultBitmap);
		// The fixed target size is set before loadImage so it applies to this load.
		vh.iv_pic.setTargetWH(280, 157);
		vh.iv_pic.loadImage(url);
		// A null played set marks nothing as played. Ids are matched against video.getId(), and
		// both colors are set on every bind so recycled rows are correct.
		if (mPlayedIds != null && mPlayedIds.contains(video.getId())) {
			vh.tv_title.setTextColor(Color.GRAY);
		} else {
			vh.tv_title.setTextColor(Color.BLACK);
		}
		vh.tv_title.setText(title);
		// The raw play count is shown through StringUtils.getFormatedPnum.
		vh.tv_playCount.setText(StringUtils.getFormatedPnum(playCount));
	}
}
