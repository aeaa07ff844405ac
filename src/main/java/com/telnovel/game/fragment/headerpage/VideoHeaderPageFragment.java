/*
 * Loads video-on-demand channels over the network through the base class's load listener, parses
 * them with VideoNewsParse and opens a VideoListFragment for each channel. Its header key is
 * fixed. Selecting a page records statistics and keeps that header in mCurrentHeader.
 */
package com.telnovel.game.fragment.headerpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.fragment.VideoListFragment;
import com.telnovel.game.net.ParamParseUtil;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.api.VideoNewsParse;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.view.scrollableheader.ScrollableHeader.HeaderObject;

import java.util.List;

public class VideoHeaderPageFragment extends AbsHeaderPageFragment {
	
	private HeaderObject mCurrentHeader;

	@Override
	public void loadHeaders() {
		// The base listener routes both cached and network content through getHeaderList into
		// updateHeaderUI.
		RequestManager.DataLoadListener dataLoadListener = getHeaderLoadListener();
		RequestManager dm = RequestManager.getInstance(getActivity());
		String requestStr = ParamParseUtil.paramsGetVideoNewsHeader().toString();
		dm.requestData(RequestManager.REQ_TYPE_VIDEO_NEWS, requestStr,
				dataLoadListener, RequestManager.CACHE_TYPE_FIRST_REQUEST);
	}

	@Override
	public List<? extends HeaderObject> getHeaderList(String content) {
		return new VideoNewsParse(content).getChannelList();
	}

	@Override
	public AbsPageListFragment getListFragment(HeaderObject headerObject) {
		Channel channel;
		// Headers that are not a Channel are converted, and their id must parse as a long.
		if (headerObject instanceof Channel) {
			channel = (Channel) headerObject;
		} else {
			channel = new Channel();
			channel.setId(Long.parseLong(headerObject.getHeaderId()));
			channel.setName(headerObject.getHeaderTitle());
		}
		Bundle args = new Bundle();
		// Stored under "fgmt_arg_channel" rather than under FGMT_ARG_HEADER_OBJECT.
		args.putSerializable("fgmt_arg_channel", channel);
		AbsPageListFragment pageFragement = (AbsPageListFragment) Fragment
				.instantiate(getActivity(), VideoListFragment.class.getName(),
						args);
		return pageFragement;
	}

	@Override
	public String getHeaderKey() {
		return "VideoNews";
	}
	
	@Override
	public void onPageItemSelected(HeaderObject ho) {
		addTalkingDataEvent(ho);
		mCurrentHeader = ho;
	}
	
	
	private void addTalkingDataEvent(HeaderObject ho){
		// Unlike the news page, the unused statistic fields are passed as null rather than as
		// empty strings.
		StatisticalDataUtil.setV2Data(
				ho.getHeaderTitle(), 
				ho.getHeaderId(), 
				StatisticalDataUtil.ItemType.VIDEO, 
				StatisticalDataUtil.OperatorType.VIEW, 
				null, 
				null, 
				null, 
				null, 
				null);

		EventReporter.onPageStatisStartForActivity(getActivity(), "攻略主界面", "视频点播-"+ho.getHeaderTitle());
	}
	
}
