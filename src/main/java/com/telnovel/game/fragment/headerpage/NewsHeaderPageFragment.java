/*
 * Feeds the header pager with the news channels of NewsFragment.currentSection, read directly
 * without a request, and creates a NewsListFragment for each. The selection and the header key are
 * scoped per section, so each section remembers its own chosen channel. Selecting a page reports
 * statistics.
 */
package com.telnovel.game.fragment.headerpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.fragment.NewsFragment;
import com.telnovel.game.fragment.NewsListFragment;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.view.scrollableheader.ScrollableHeader.HeaderObject;

import java.util.ArrayList;
import java.util.List;

public class NewsHeaderPageFragment extends AbsHeaderPageFragment {

	public static final String TAG = "NewsHeaderPageFragment";

	@Override
	public AbsPageListFragment getListFragment(HeaderObject headerObject) {
		Bundle args = new Bundle();
		NewsPlatformInfo channel;
		// Headers that are not NewsPlatformInfo are rebuilt from their id and title; the id must
		// parse as a long, or Long.parseLong throws NumberFormatException.
		if (headerObject instanceof NewsPlatformInfo) {
			channel = (NewsPlatformInfo) headerObject;
		} else {
			channel = new NewsPlatformInfo();
			channel.setId(Long.parseLong(headerObject.getHeaderId()));
			channel.setName(headerObject.getHeaderTitle());
		}
		String headerid = headerObject.getHeaderId();
		L.d(TAG,"title = "+ headerObject.getHeaderTitle()+", headerid = " + headerid);
		args.putSerializable(AbsPageListFragment.FGMT_ARG_HEADER_OBJECT, channel);
		args.putInt("fgmt_arg_type", 0);
		AbsPageListFragment pageFragement = (AbsPageListFragment) Fragment
				.instantiate(getActivity(), NewsListFragment.class.getName(),
						args);
		return pageFragement;
	}

	@Override
	public String getHeaderKey() {
		// Example: section id 5 gives "SectionId_5"; with no section the key is "news".
		return NewsFragment.currentSection == null ? "news"
				: "SectionId_" + NewsFragment.currentSection.getId();
	}

	@Override
	public String getHeaderSelection() {
		// Reads the value saved under the same per-section key that onSaveHeaderSelection writes.
		return NewsFragment.currentSection == null ? "0"
				: NewsFragment.getHashMapPosition("SectionId_"
						+ NewsFragment.currentSection.getId());
	}

	@Override
	public void onSaveHeaderSelection(String headerId) {
		if (NewsFragment.currentSection != null) {
			NewsFragment.saveHashMapPosition(
					"SectionId_" + NewsFragment.currentSection.getId(),
					headerId);
		}
	}

	@Override
	public void loadHeaders() {
		if (NewsFragment.currentSection != null) {
			ArrayList<NewsPlatformInfo> channelList = NewsFragment.currentSection
					.getChannels();
			// Synchronous: updateHeaderUI runs before loadHeaders returns, and having no section
			// takes the failure path with a null error.
			updateHeaderUI(false, null, channelList);
		} else {
			updateHeaderUI(true, null, null);
		}
	}

	@Override
	public List<? extends HeaderObject> getHeaderList(String content) {
		// content is ignored; the channel list always comes from the current section.
		return NewsFragment.currentSection != null ? NewsFragment.currentSection
				.getChannels() : null;
	}

	@Override
	public void onPageItemSelected(HeaderObject ho) {
		// The stored index is zero-based and is reported one-based, so the default 0 is sent as
		// "1".
		int position = SharedPreferenceManager.read(getActivity(), "sp_name_default", "pref_key_news_sectionid_click", 0);
		StatisticalDataUtil.setV2Data(
				ho.getHeaderTitle(),
				ho.getHeaderId(),
				StatisticalDataUtil.ItemType.NEWS,
				StatisticalDataUtil.OperatorType.VIEW,
				"",
				""+(position+1),
				"",
				"",
				"");
		// The page label depends on whether the current platform title equals "手游".
		if("手游".equals(NewsFragment.getCurrentPlatformTitle())){
			EventReporter.onPageStatisStartForActivity(getActivity(), "攻略主界面", "新闻手游--"+ho.getHeaderTitle()+"栏目");
		} else{
			EventReporter.onPageStatisStartForActivity(getActivity(), "攻略主界面", "新闻端游--"+ho.getHeaderTitle()+"栏目");
		}
	}
}
