/*
 * Lays out a video list as rows of two cells, with an optional large header video above the first
 * row. setData and setBigData supply the videos, and notifyDataSetChanged reloads the played-video
 * ids from the database so that watched titles are drawn in a read color. getView fills each row's
 * cells from the flat list at index mcolumn*row+i. A click on a cell or on the header opens the
 * play screen with that video and with whatever channel and parent channel the fields hold at the
 * moment of the click.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Video;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.StringUtils;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public  class DoubleVideoAdapter extends BaseAdapter{

    /**
     * Flat list of videos: each row reads mcolumn consecutive entries from it, so list order
     * decides cell placement.
     */
    private List<Video> videoList = new ArrayList<Video>();

    /**
     * Shown only in the header of row 0; when null, row 0 hides its header.
     */
    private Video bigVideo;
    public static final int TYPE_VIDEO_NEWS = 100;
    private Context context;
    private LayoutInflater mInflater;
    private Bitmap def_bitmap;
    public boolean isScolling = false;
    public int firstItem = 0;
    public int bottmItem = 0;
	/**
	 * Used both for the row count and for the size of each row's cell array, so the row layout's
	 * ll_column must have at least this many children.
	 */
	private int mcolumn = 2; // 对应一行展现几个项目
	private int mType;
	private Channel mChannel;
	private Channel mParentChannel;
	/**
	 * Stays null until the first notifyDataSetChanged call; while it is null, every title uses the
	 * unread color.
	 */
	private Set<Long> mVIDs; // 存储播放过的视频id

	public DoubleVideoAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Decoded once and shared by every cell as the placeholder while its picture loads.
        def_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_channel);
    }

    public void clearData(){
        videoList.clear();
    }

    /**
     * A null argument is ignored and the current list kept; otherwise the entries are copied, so
     * later changes to the caller's list don't reach the rows. No refresh is triggered here.
     */
    public void setData(List<Video> demoEntities){
        if(demoEntities != null)
            this.videoList = new ArrayList<Video>(demoEntities);
    }

    public List<Video> getData()
    {
    	return videoList;
    }
    public void setBigData(Video demoEntity)
    {
    	bigVideo = demoEntity;
    }

    public int getType() {
		return mType;
	}

	public void setType(int mType) {
		this.mType = mType;
	}
	private class ViewChildHolder{
        public ImageLoadView iv_pic;
        public TextView tv_title;
        public TextView tv_play_count;
        public View view;
    }

    private  class ViewHolder{
        public View headerView;
        public ViewChildHolder[] childs=new ViewChildHolder[mcolumn];
    }

    @Override
    public int getCount() {
    	//-1.不足的项目也要计算进去
        return videoList.size() == 0 ? 0 : ((videoList.size()-1) / mcolumn) + 1 ;
    }

    @Override
    public Object getItem(int position) {
        int start = mcolumn * position;
        return new ArrayList<Video>(videoList.subList(start, Math.min(start + mcolumn, videoList.size())));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 has its own view type, so a view built for row 0 with its header visible is never
        // recycled into another row, and views of type 1 keep the header hidden that they got when
        // they were created.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if(convertView==null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_double_video, parent, false);
            holder.headerView = convertView.findViewById(R.id.include_header_video);
            // The header is sized to half the app width each time a view is created.
            holder.headerView.getLayoutParams().height = ToolUtil.getAppWidth(context) /2;
            ViewGroup ll = (ViewGroup) convertView.findViewById(R.id.ll_column);
            // Binds the first mcolumn children of ll_column as the row's cells, in order.
            for (int i = 0; i < holder.childs.length; i++) {
                holder.childs[i] = holdViews(ll.getChildAt(i));
            }
            convertView.setTag(holder);
            // For other rows the header is hidden only here, once, which holds because only type-1
            // views reach those rows; row 0 decides it again below on every bind.
            if(position == 0){
                if(bigVideo!=null){
                    holder.headerView.setVisibility(View.VISIBLE);
                }
            }else{
                holder.headerView.setVisibility(View.GONE);
            }
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == 0) {
            if(bigVideo!=null){
                holder.headerView.setVisibility(View.VISIBLE);
                data2Header(holder.headerView,bigVideo);
            }else{
                holder.headerView.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < holder.childs.length; i++) {
            // Maps a cell to the flat list, e.g. row 2, column 1 reads index 2*2+1 = 5; indexes
            // past the end and null entries leave the cell hidden.
            if(mcolumn * position + i<videoList.size()&&videoList.get(mcolumn * position + i)!=null){
	            Video demoEntity = videoList.get(mcolumn * position + i);
	            data2ChildHolder(position, holder.childs[i], demoEntity);
	            holder.childs[i].view.setVisibility(View.VISIBLE);
            }else{
            	//最后的项目,若不足，要不显示
               holder.childs[i].view.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private ViewChildHolder holdViews(View view) {
        ViewChildHolder viewChildHolder = new ViewChildHolder();
        viewChildHolder.view = view;
        viewChildHolder.iv_pic = (ImageLoadView) view.findViewById(R.id.iv_pic);
        viewChildHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        viewChildHolder.tv_play_count = (TextView) view.findViewById(R.id.tv_play_count);
        return viewChildHolder;
    }

    private void data2ChildHolder(int position, ViewChildHolder holder, final Video video) {
        String imageUrl = video.getImg();
        final String title = video.getName();
        final int playCount = video.getPnum();

        holder.iv_pic.setDefaultBitmap(def_bitmap);
        holder.iv_pic.setTargetWH(280, 157);
        holder.iv_pic.loadImage(imageUrl);
        holder.tv_title.setText(title);
        // A video counts as played when its id is in the set loaded by notifyDataSetChanged.
        if(mVIDs!=null&&mVIDs.contains(video.getId())){
			holder.tv_title.setTextColor(
					context.getResources().getColor(R.color.item_single_video_title_text_read_color));
		}else{
			holder.tv_title.setTextColor(
					context.getResources().getColor(R.color.item_single_video_title_text_color));
		}
		holder.tv_play_count.setVisibility(View.VISIBLE);
		holder.tv_play_count.setText(StringUtils.getFormatedPnum(playCount));
        // A new listener is set on every bind, replacing the old one, so a recycled cell always
        // opens the video it now shows.
        holder.view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startPlayVideo(video,mChannel,mParentChannel);
            }
        });
    }

    private void data2Header(View headerView,final Video video){
    	ImageLoadView iv_pic = (ImageLoadView) headerView.findViewById(R.id.iv_pic);
        TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        // The header uses the big image, while cells use the normal image from getImg.
        String imageUrl = video.getBigImg();
        String title = video.getName();
        int playCount = video.getPnum();

        iv_pic.loadImage(imageUrl, new Handler());
        tv_title.setText(title);

        // The header uses fixed gray and white instead of the color resources used for the cells.
        if(mVIDs!=null&&mVIDs.contains(video.getId())){
			tv_title.setTextColor(Color.GRAY);
		}else{
			tv_title.setTextColor(Color.WHITE);
		}


        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayVideo(video, mChannel, mParentChannel);
            }
        });

    }

    /**
     * The play screen gets the video and both channels under these bundle keys; the channels may
     * be null if they were never set.
     */
    private void startPlayVideo(Video video, Channel channel, Channel parentChannel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_video", video);
        bundle.putSerializable("extra_channel", channel);
        bundle.putSerializable("extra_parent_channel", parentChannel);
        PageCtrl.start(context, VideoPlayActivity.class, false, null, bundle);
        addTCEvent(video, channel);
    }

    private void addTCEvent(Video video, Channel channel) {

        if(getType() == TYPE_VIDEO_NEWS){
            if(video!=null&&channel!=null){
                Map<String, Object> mVideoClick = new HashMap<String, Object>();
                mVideoClick.put(channel.getName(), "ID" + video.getId());
            }
        }

    }

    public Channel getChannel() {
		return mChannel;
	}

	public void setChannel(Channel mChannel) {
		this.mChannel = mChannel;
	}

	public Channel getParentChannel() {
		return mParentChannel;
	}

	public void setParentChannel(Channel mParentChannel) {
		this.mParentChannel = mParentChannel;
	}
	@Override
	public void notifyDataSetChanged() {
		// The played ids are reloaded before the redraw so that a video watched since the last
		// refresh shows in the read color; this runs a database query on every call.
		mVIDs = DBUtil.getPlayedIds(context.getContentResolver());
		super.notifyDataSetChanged();
	}

}
