/*
 * Renders news rows: each row is either a normal item with a title, a time or tag icon and a
 * thumbnail, or, for ads of type 3, a full-width banner image. The icon and time are chosen in
 * order: topic (only when requestType is 0), banner ad, plain ad, then the item's date string. The
 * title's color depends on a shared-preference value keyed by the news id, the topic id and the
 * game code, where any non-null value means read. The thumbnail comes from the first video
 * picture, then getImage, and topics always use their big picture; it is requested at the width
 * computed in the constructor.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.DetailNews;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StringUtils;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.ImageLoadView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsListAdapter extends BaseAdapter {
	
	/**
	 * The list given to the constructor is shared with the caller until setData replaces it with a
	 * copy.
	 */
	private ArrayList<DetailNews> adapterDataList;

	private Context context;
	private Bitmap def_bitmap;
	private Bitmap def_bitmap_banner;
	
	private SimpleDateFormat sdf;
	private Date date = null;
	private Integer width;
	private int requestType;
	
	public NewsListAdapter(Context mContext, ArrayList<DetailNews> data, int requestType) {
		this.context = mContext;
		this.adapterDataList = data;
		this.requestType = requestType;
		
		if(def_bitmap == null)
			def_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_news_small_bg);
		if(def_bitmap_banner == null)
			def_bitmap_banner = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_jiongtu);
		if(sdf == null)
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The available width is the app width less 20, divided by the density; getNeighbourWidth
		// turns it into the width later passed to getAdapterPicUrl.
		width = ToolUtil
				.getNeighbourWidth((ToolUtil.getAppWidth(context) - 20) / ToolUtil.getDensity(context), false);
	}

	/**
	 * With both lists non-null the new data is copied; null data clears the current list; if the
	 * current list is null it stays null. No refresh is triggered here.
	 */
	public void setData(ArrayList<DetailNews> data) {
		if (adapterDataList != null && data != null) {
			this.adapterDataList = new ArrayList<DetailNews>(data);
		} else {
			if (adapterDataList != null)
				adapterDataList.clear();
		}
	}

	@Override
	public int getCount() {
		return adapterDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return adapterDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Unlike setData, this also refreshes the list.
	 */
	public void clear() {
		if(adapterDataList!=null){
			adapterDataList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_news, null);
			viewHolder = new ViewHolder();
			viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contentLayout);
			viewHolder.bannerLayout = (RelativeLayout) convertView.findViewById(R.id.bannerLayout);
			viewHolder.ivADBannerPic = (ImageLoadView) convertView.findViewById(R.id.ivADBannerPic);

			viewHolder.ivImage = (ImageLoadView) convertView.findViewById(R.id.ivImage_right);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.icoVideoPlay = (ImageView) convertView.findViewById(R.id.video_play);
			viewHolder.ivTopic =  (ImageView) convertView.findViewById(R.id.ico_time);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Returns the view unfilled for a position past the end of the list, instead of reading
		// out of range.
		if (adapterDataList.size() <= position) {
			return convertView;
		}
		DetailNews newsData = adapterDataList.get(position);
        if(newsData == null)
            return convertView;

		// control contentLayout bannerLayout
		viewHolder.contentLayout.setVisibility(View.VISIBLE);
		viewHolder.bannerLayout.setVisibility(View.GONE);

		int topicId = newsData.getTopicId();
		
		// The topic check comes first, so a topic that is also an ad shows the topic icon; with
		// another requestType, topics fall through to the later branches but still get the topic
		// title and picture below.
		if(topicId>0 && requestType ==0){
			viewHolder.ivTopic.setImageResource(R.drawable.icon_topic);
			viewHolder.tvTime.setText("");
		}else if (newsData.isAd() && newsData.getAdInfo().type == Advertising.TYPE_BANNER_AD) { // 广告条Banner
			viewHolder.contentLayout.setVisibility(View.GONE);
			viewHolder.bannerLayout.setVisibility(View.VISIBLE);
			
			viewHolder.ivADBannerPic.setDefaultBitmap(def_bitmap_banner);
			viewHolder.ivADBannerPic.loadImage(newsData.getAdInfo().picUrl);
		} else if (newsData.isAd()) {// 普通广告
			viewHolder.ivTopic.setImageResource(R.drawable.icon_videoad);
			viewHolder.tvTime.setText("");
		} else {
			// The date string is first parsed with the pattern; the date field is reset on every
			// bind, so no earlier row's value is carried over.
			try {
				date = sdf.parse(newsData.getDates());
			} catch (ParseException e) {
				date = null;
			}
			if (date != null) {
				viewHolder.tvTime.setText(StringUtils.convertNewsTime(date.getTime()));
				viewHolder.ivTopic.setImageResource(R.drawable.ico_time);
			} else {
				// A string that fails the pattern is read as a number and passed to
				// convertNewsTime like date.getTime(); a value that is zero, negative or not a
				// number clears both the time and the icon.
				long time = -1;
				try {
					time = Long.valueOf(newsData.getDates());
				} catch (Exception e) {
				}
				if (time > 0) {
					viewHolder.tvTime.setText(StringUtils.convertNewsTime(time));
					viewHolder.ivTopic.setImageResource(R.drawable.ico_time);
				} else {
					viewHolder.tvTime.setText("");
					viewHolder.ivTopic.setImageDrawable(null);
				}
			}
		}

		// title
		String isClicked = SharedPreferenceManager.read(context, "sp_name_news_item_click", "pref_key_news_item_click" + newsData.getId() + newsData.getTopicId() + newsData.getGameCode(), null);
		if(topicId>0){
			viewHolder.tvTitle.setText(newsData.getTopicName());
		}else{
			viewHolder.tvTitle.setText(newsData.getTitle());
		}
		if(isClicked == null)
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.system_theme_heise));
		else
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.system_theme_huise));

		// show iamge
		String imageUrl = null;
		// Video pictures come first and show the play icon over the thumbnail.
		if (newsData.getContentVpicList() != null && newsData.getContentVpicList().size() > 0) {
			imageUrl = newsData.getContentVpicList().get(0);
			viewHolder.icoVideoPlay.setVisibility(View.VISIBLE);
		} else {			
			String url = getImage(newsData);
			if (url != null) {
				imageUrl = url;
				viewHolder.icoVideoPlay.setVisibility(View.GONE);
			}
		}
		
		// Topics always use their big picture, even when it is null, in which case the image is
		// hidden below.
		if(topicId>0){
			imageUrl = newsData.getBigPicUrl();
		}

		// 加载图片
		if (imageUrl != null
                && !imageUrl.equals("")) {
			viewHolder.ivImage.setVisibility(View.VISIBLE);
			viewHolder.ivImage.setDefaultBitmap(def_bitmap);
			// Loads the resized url built from the computed width, and passes the raw url as the
			// second argument.
			viewHolder.ivImage.loadImageRetry(ToolUtil.getAdapterPicUrl(imageUrl, width, 0),imageUrl);
		} else {
			viewHolder.ivImage.setVisibility(View.GONE);
			viewHolder.icoVideoPlay.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Picks a url by priority: the big picture, then the normal picture, then the first content
	 * picture. For example, with only a content picture list the first entry is returned; with
	 * none, null.
	 */
	private String getImage(DetailNews newsData){
		String url = null;
		if (newsData.getContentPicList() != null && newsData.getContentPicList().size() > 0) {
			url = newsData.getContentPicList().get(0);
		}
		if (!TextUtils.isEmpty(newsData.getBigPicUrl())) {
			url = newsData.getBigPicUrl();
		} else if (!TextUtils.isEmpty(newsData.getPicUrl())) {
			url = newsData.getPicUrl();
		}
		return url;
	}

	class ViewHolder {
		RelativeLayout contentLayout;
		RelativeLayout bannerLayout;
		ImageLoadView ivADBannerPic;
		
		ImageLoadView ivImage;
		TextView tvTitle;
		TextView tvTime;
		ImageView icoVideoPlay;
		ImageView ivTopic;
	}

}
