/*
 * Puts an auto-sliding image pager at the top of a list as a header and forwards page taps to an
 * optional listener. addListViewHeader must run first, because every other method checks for the
 * pager and does nothing until it exists. Until then canScrollBack returns true. setHeaderViews
 * loads the images and turns looping on, and hideHeadView both hides the pager and stops its
 * sliding.
 */
package com.telnovel.game.fragment;

import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.fragment.headerpage.AbsPageListFragment;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.List;

public class FlippingHeaderFragment extends AbsPageListFragment {
	private AutoSlippingViewPager autoSlippingViewPager;
	private OnHeadViewClickedListener listener;

	public void addListViewHeader(XListView listView) {
		autoSlippingViewPager = new AutoSlippingViewPager(getActivity());//在添加之前，就实列化ViewPager
		autoSlippingViewPager.setOnPageItemClickListener(new AutoSlippingViewPager.OnPageItemClickListener() {

			@Override
			public void onItemClicked(int position) {
				// Taps are dropped while no listener is set, so a listener can be attached after
				// the header is added.
				if (listener != null) {
					listener.onClicked(position);
				}
			}
		});
		listView.addHeaderView(autoSlippingViewPager);
		autoSlippingViewPager.initXlistView(listView);
		// The pager starts hidden, so a list with a header but no images shows nothing until
		// showHeadView is called.
		hideHeadView();
	}

	public interface OnHeadViewClickedListener {
		void onClicked(int position);
	}

	@Override
	public ScrollableHeader.HeaderObject getHeaderObject() {
		return null;
	}

	@Override
	public void onPageResume() {
	}

	public void setOnHeadViewClickedListener(OnHeadViewClickedListener listener) {
		this.listener = listener;
	}

	public void showHeadView() {
		if (autoSlippingViewPager != null)
			autoSlippingViewPager.showRootView();
	}

	public boolean canScrollBack() {
		return autoSlippingViewPager != null ? autoSlippingViewPager.canScrollBack() : true;
	}

	public void hideHeadView() {
		if (autoSlippingViewPager != null) {
			autoSlippingViewPager.hideRootView();
			stopAutoSlipping();
		}
	}

	public void setHeaderViews(List<HeaderImageInfo> views) {
		// A null or empty list only shows a toast and leaves the current pages and sliding state
		// unchanged.
		if (views == null || views.size() == 0) {
			UIHelper.toast(getActivity(), "the arguments views can not be null and the size of views must more than 0");
		} else {
			if (autoSlippingViewPager != null) {
				autoSlippingViewPager.setViews(views);
				// Each new set of pages restarts at the first page with looping and auto-sliding
				// turned on, so a refresh resumes sliding even after hideHeadView stopped it.
				autoSlippingViewPager.setCurrentPage(0);
				autoSlippingViewPager.setAutoLooper(true);
				autoSlippingViewPager.setAutoSlipping(true);
				autoSlippingViewPager.setLooperTime(5000);
				autoSlippingViewPager.setIndicatorPadding(6);
			}
		}
	}

	public void stopAutoSlipping() {
		if (autoSlippingViewPager != null) {
			autoSlippingViewPager.stopAutoSlipping();
		}
	}

	public void startAutoSlipping() {
		if (autoSlippingViewPager != null) {
			// Resumes sliding by re-enabling auto-slipping on the pager, which undoes
			// stopAutoSlipping.
			autoSlippingViewPager.setAutoSlipping(true);
		}
	}

	public void removeHeaderViews() {
		if (autoSlippingViewPager != null) {
			autoSlippingViewPager.removeViews();
		}
	}

}
