/*
 * Inflates the layout for the news page of the video tab and, on tab resume, asks the fragment
 * tagged VideoHeaderPageFragment, if the fragment manager holds one, to refresh its data, passing
 * false.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.game.R;
import com.telnovel.game.fragment.headerpage.AbsHeaderPageFragment;

/**
 *<视频tab->新闻>
 */
public class VideoNewsFragment extends TabContentFragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_videonews, container, false);
		return rootView;
	}

	@Override
	public void onTabResume() {
		AbsHeaderPageFragment ahpf = (AbsHeaderPageFragment) getFragmentManager().findFragmentByTag("VideoHeaderPageFragment");
		if (ahpf != null) {
			ahpf.refreshData(false);
		}
	}
}
