/*
 * Loads live-video channels over the network and opens a VideoLiveListFragment for each, but
 * reuses the last loaded list while it is under five minutes old. The time of the last parse and
 * the isFirstEnter flag decide which path loadHeaders takes. Showing the empty view resets the
 * flag, so the next load asks the network again.
 */
package com.telnovel.game.fragment.headerpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telnovel.game.bean.VideoLiveChannelInfo;
import com.telnovel.game.fragment.VideoLiveListFragment;
import com.telnovel.game.net.ParamParseUtil;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.VideoLiveChannelParser;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.view.scrollableheader.ScrollableHeader.HeaderObject;

import java.util.List;

public class VideoLiveHeaderPageFragment extends AbsHeaderPageFragment {

	private final static String TAG = "VideoLiveHeaderPageFragment";

	private final static long cacheOutTime = 300000L;	//缓存过期时长 5分钟

	public boolean isFirstEnter = true;
	private long cacheChannelTime =0l;

	@Override
	public void loadHeaders() {

		// Example: with channels parsed at time t, a load at t+200000 ms shows the stored list
		// again, while a load at t+400000 ms sends a new request.
		if(isFirstEnter || (System.currentTimeMillis() - cacheChannelTime) > cacheOutTime){ //第一次进入或缓存过期
			isFirstEnter = false;
			RequestManager.DataLoadListener dataLoadListener = getHeaderLoadListener();
			RequestManager dm = RequestManager.getInstance(getActivity());
			String s = ParamParseUtil.paramsVideoLiveChannel().toString();
			dm.requestData(RequestManager.REQ_TYPE_VIDEO_LIVE, s, dataLoadListener,
					RequestManager.CACHE_TYPE_NOCACHE);
		} else{ //间隔时间小于缓存时间显示缓存
			// refreshData(true) re-posts the stored list and does nothing if no list is stored.
			refreshData(true);
		}
	}

	@Override
	public List<? extends HeaderObject> getHeaderList(String content) {
		List<VideoLiveChannelInfo> list = VideoLiveChannelParser.ParserToLiveChannelList(content);
		// The timestamp is taken whenever content is parsed, cached or fresh; failures leave it
		// unchanged.
		cacheChannelTime = System.currentTimeMillis();
		return list;
	}

	@Override
	public void updateEmptyViewStatus(boolean isVisible, boolean isSuccess) {
		super.updateEmptyViewStatus(isVisible, isSuccess);
		// Only an empty but successful load changes the empty view's type after the base class has
		// set it.
		if(isVisible && isSuccess){
			mEmptyView.setEmptyType(5);
		}
		if(isVisible){
			// Any empty view forces the next loadHeaders call to send a request instead of relying
			// on the stored list.
			isFirstEnter =true;
		}
	}

	@Override
	public AbsPageListFragment getListFragment(HeaderObject headerObject) {
		VideoLiveChannelInfo channel;
		if (headerObject instanceof VideoLiveChannelInfo) {
			channel = (VideoLiveChannelInfo) headerObject;
		} else {
			channel = new VideoLiveChannelInfo();
			channel.setGameId(headerObject.getHeaderId());
			channel.setGameName(headerObject.getHeaderTitle());
		}
		Bundle args = new Bundle();
		args.putSerializable("fgmt_arg_header_id", channel);
		AbsPageListFragment pageFragement = (AbsPageListFragment) Fragment
				.instantiate(getActivity(),
						VideoLiveListFragment.class.getName(), args);
		return pageFragement;
	}

	@Override
	public String getHeaderKey() {
		return null;
	}

	@Override
	public void onPageItemSelected(HeaderObject ho) {
		EventReporter.onPageStatisStartForActivity(getActivity(), "攻略主界面",  "视频直播--" + ho.getHeaderTitle() + "栏目");
		StatisticalDataUtil.setV2Data(
				ho.getHeaderTitle(),
				ho.getHeaderId(),
				StatisticalDataUtil.ItemType.LIVE,
				StatisticalDataUtil.OperatorType.VIEW,
				"",
				"",
				"",
				"",
				"");
	}

}
