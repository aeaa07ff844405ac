/*
 * Shows videos as a grid built from list rows. Each row holds mcolumn cells (two by default), and
 * row p shows items mcolumn*p up to mcolumn*p+mcolumn-1 of videoList. data2ChildHolder binds each
 * cell: it loads the thumbnail, grays played titles and installs a click listener. That listener
 * either hands ad items to AdvertisingManager or opens VideoPlayActivity with the video and both
 * channels. Callers supply data, channels and played ids through the setters; the click statistics
 * depend on whether the context is a VideoListActivity.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.VideoListActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Video;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.CYAgentUtil;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.StringUtils;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VideoNewsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Activity context;
    /**
     * Starts as an empty list so getCount works before setData. setData later replaces it with a
     * copy.
     */
    private List<Video> videoList = new ArrayList<Video>();
    // 在读取数据前标记列表的滚动状态
    public boolean isScolling = false;

    // 标记屏幕出现的第一个Item顺序
    public int firstItem = 0;

    // 标记屏幕出现的最后一个Item顺序
    public int bottmItem = 0;
    
    private Bitmap def_bitmap;
    
    /**
     * Read only when a cell is clicked. Its channel type chooses which statistics are sent, and
     * its header title goes with ad clicks.
     */
    private Channel mChannel;

    private Channel mParentChannel;
    
    // 默认一行两列
    private int mcolumn = 2;
    
    private int mType;
    
    /**
     * Ids of played videos; null means no title is grayed. The setter does not notify, so colors
     * change on the next bind.
     */
    private Set<Long> mPlayedIds;
    final public static int TYPE_VIDEO_NEWS = 100;

    public VideoNewsAdapter(Activity context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        def_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_channel);
    }

    /**
     * 清除数据
     */
    public void clearData() {
        videoList.clear();
    }

    /**
     * @param videoList
     */
    public void setData(List<Video> videoList) {
        // A null list is ignored and the old data is kept. No notification is sent, so callers
        // refresh the list themselves.
        if (null != videoList) {
            this.videoList = new ArrayList<Video>(videoList);
        }
    }
    
    public void setPlayedIds(Set<Long> ids) {
    	mPlayedIds = ids;
    }

    public List<Video> getData() {
        return videoList;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows. With 2 columns, 5 videos give (5-1)/2+1 = 3 rows, 4 videos give
        // 2, and an empty list gives 0.
        return videoList.size() == 0 ? 0 : (videoList.size() - 1) / mcolumn + 1;
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(mcolumn * position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is reported as its own view type, so ListView recycles its view only with other
        // type-0 rows. Both types still inflate the same item_videonews layout.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        ViewHolder vh;
     // 创建新视图
        if (convertView == null) {
            // 创建一个ViewHolder
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_videonews, parentView, false);
            // Cell views are taken in order from ll_column's children, so that layout needs at
            // least mcolumn children.
            ViewGroup ll = (ViewGroup) convertView.findViewById(R.id.ll_column);
            for (int i = 0; i < vh.childs.length; i++) {
                ViewChildHolder viewChildHolder = holdViews(ll.getChildAt(i));
                vh.childs[i] = viewChildHolder;
            }
            // 存入convertView
            convertView.setTag(vh);
        }
        // 数据重用
        else {
            vh = (ViewHolder) convertView.getTag();
        }

        // 绑定数据，size < mcolumn 时，设置View为不可见状态
        // 这样就避免了视图重用时数据有jian的BUG
        for (int i = 0; i < vh.childs.length; i++) {
            // Cell i of row p shows item mcolumn*p+i. With 5 videos, row 2 shows index 4 and hides
            // cell 1, because index 5 is past the end. INVISIBLE keeps the empty cell's space, so
            // the remaining cell stays in its column. Null entries are hidden the same way.
            if ((mcolumn * position + i) < videoList.size() && videoList.get(mcolumn * position + i) != null) {
                Video demoEntity = videoList.get(mcolumn * position + i);
                data2ChildHolder(mcolumn * position + i, vh.childs[i], demoEntity);
                vh.childs[i].view.setVisibility(View.VISIBLE);
            } else {
                vh.childs[i].view.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * 一行视图的holder，每列一个ViewChildHolder
     */
    private class ViewHolder {
        /**
         * Sized from mcolumn when each holder is created, which needs access to the adapter's
         * field, so this is an inner class rather than a static one.
         */
        public ViewChildHolder[] childs = new ViewChildHolder[mcolumn];
    }

    /**
     * 构建子视图的holder
     */
    private class ViewChildHolder {
        public ImageLoadView iv_pic;
        public TextView tv_title;
        public TextView tv_play_count;
        public ImageView iv_adicon;
        public View view;
    }

    /**
     * 创建ViewChildHolder，目标是将convertView的各个子组件储存在childHolder中;
     * 构建主要在初次查看时，对该Item的各个组件进行储存
     *
     * @param view
     * @return
     */
    private ViewChildHolder holdViews(final View view) {
        ViewChildHolder viewChildHolder = new ViewChildHolder();
        // The cell root is kept so that visibility and clicks apply to the whole cell.
        viewChildHolder.view = view;
        viewChildHolder.iv_pic = (ImageLoadView) view.findViewById(R.id.iv_pic);
        viewChildHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        
        viewChildHolder.tv_play_count = (TextView) view.findViewById(R.id.tv_play_count);
        viewChildHolder.iv_adicon = (ImageView) view.findViewById(R.id.iv_adicon);
        return viewChildHolder;
    }

    /**
     * 对ViewChildHolder进行填充
     *
     * @param childHolder 子视图的holder
     * @param video       数据源
     */
    private void data2ChildHolder(final int position, ViewChildHolder childHolder, 
    							  final Video video) {
        String url = video.getImg();
        String title = video.getName();
        int playCount = video.getPnum();
        // The placeholder and the fixed target size are set before loadImage so they apply to this
        // load.
        childHolder.iv_pic.setDefaultBitmap(def_bitmap);
        childHolder.iv_pic.setTargetWH(280, 157);
        childHolder.iv_pic.loadImage(url);
        childHolder.tv_title.setText(title);
        if (mPlayedIds != null && mPlayedIds.contains(video.getId())) {
        	childHolder.tv_title.setTextColor(Color.GRAY);
        } else {
        	childHolder.tv_title.setTextColor(context.getResources().getColor(R.color.cyou_txt_item_title));
        }
        // Ad items show the ad icon in place of the play count. Both visibilities are set every
        // time, so a recycled cell never keeps the other item's state.
        childHolder.tv_play_count.setVisibility(video.ad ? View.GONE : View.VISIBLE);
        childHolder.iv_adicon.setVisibility(video.ad ? View.VISIBLE : View.GONE);
        childHolder.tv_play_count.setText(StringUtils.getFormatedPnum(playCount));
        // A new listener replaces the old one on every bind, so a recycled cell always acts on the
        // video it currently shows. The listener captures video but reads mChannel and
        // mParentChannel when the click happens.
        childHolder.view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Statistics for a non-ad click are sent only when a channel is set. Channel type 6 sends
				// one fixed event. Other types send events only when the context is a
				// VideoListActivity, built from its tag id and title name.
				if (null != mChannel && !video.ad) {
					new StringBuilder(String.valueOf(mChannel.getId())).toString();
					if(mChannel.getChannelType()==6){
						//搜索。。。
						StatisticalDataUtil.setTalkingData("\u641c\u7d22\u7ed3\u679c\u70b9\u51fb",
								String.format("\u641c\u7d22\u7ed3\u679c/%s",
										"\u89c6\u9891\u5217\u8868\u70b9\u51fb"), "", "");
					}else{
						if (context instanceof VideoListActivity) {
							StatisticalDataUtil.setTalkingData(String.format("%d\u7ea7\u8868\u5185\u70b9\u51fb/%s",
									((VideoListActivity) context).getTagId(), ((VideoListActivity) context).getTitleName()),
									"\u89c6\u9891\u5217\u8868", 
									"\u89c6\u9891\u5217\u8868",
									video.getName());
							
							CYAgentUtil.onEvent(context,"\u89c6\u9891\u76f8\u5173\u70b9\u51fb-\u89c6\u9891\u70b9\u51fb",
									"\u5177\u4f53\u6807\u9898",
									video.getName());
						
						}
					}
				}
				Channel channel = mChannel;
				if (channel != null) {
					channel.setVideos(mChannel.getVideos());
				}
				
				// Ad clicks go through the same statistics choice, guarded here for a null
				// channel. They then go to AdvertisingManager with the channel header title, which
				// stays null without a channel, and never start playback.
				if (video.ad) {
					if(mChannel != null && mChannel.getChannelType()==6){
						//搜索。。。
						StatisticalDataUtil.setTalkingData("\u641c\u7d22\u7ed3\u679c\u70b9\u51fb",
								String.format("\u641c\u7d22\u7ed3\u679c/%s",
										"\u89c6\u9891\u5217\u8868\u70b9\u51fb"), "", "");
					}else{
						if (context instanceof VideoListActivity) {
							StatisticalDataUtil.setTalkingData(String.format("%d\u7ea7\u8868\u5185\u70b9\u51fb/%s",
									((VideoListActivity) context).getTagId(), ((VideoListActivity) context).getTitleName()),
									"\u89c6\u9891\u5217\u8868", 
									"\u89c6\u9891\u5217\u8868",
									video.getName());
							
							CYAgentUtil.onEvent(context,"\u89c6\u9891\u76f8\u5173\u70b9\u51fb-\u89c6\u9891\u70b9\u51fb",
									"\u5177\u4f53\u6807\u9898",
									video.getName());
						
						}
					}
					String channelName = null;
					if (mChannel != null) {
						channelName = mChannel.getHeaderTitle();
					}
					AdvertisingManager.makeUpActionForAdvertising(context, 
							AdvertisingManager.ADPosition.VIDEO_HOMEPAGE_LISTITEM, video.adInfo, channelName);
				} else {
					startPlayVideo(video, channel, mParentChannel);
				}
			}
		});
    }
    
    /**
     * Packs the video and both channels as Serializable extras for VideoPlayActivity. A
     * VideoListActivity context also adds its title name and tag id.
     */
    private void startPlayVideo(Video video, Channel channel, Channel parentChannel) {
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("extra_video", video);
    	bundle.putSerializable("extra_channel", channel);
    	bundle.putSerializable("extra_parent_channel", parentChannel);
    	if (context instanceof VideoListActivity) {
			bundle.putString("PAERNT_TITLE", ((VideoListActivity) context).getTitleName());
			bundle.putInt("TAG_ID",((VideoListActivity) context).getTagId());
		}
    	PageCtrl.start(context, VideoPlayActivity.class, false, null, bundle);
    }

	public Channel getChannel() {
		return mChannel;
	}

	/**
	 * Existing click listeners read this field at click time, so a change also affects cells that
	 * are already bound.
	 */
	public void setChannel(Channel channel) {
		this.mChannel = channel;
	}

	public Channel getParentChannel() {
		return mParentChannel;
	}

	public void setParentChannel(Channel mParentChannel) {
		this.mParentChannel = mParentChannel;
	}
    
}
