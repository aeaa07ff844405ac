/*
 * Base type for every page in the header pager: the host calls onPageResume whenever the page is
 * shown, and matches pages by getHeaderObject.
 */
package com.telnovel.game.fragment.headerpage;

import com.telnovel.game.fragment.TabContentFragment;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

public abstract class AbsPageListFragment extends TabContentFragment {
	
	public static final String FGMT_ARG_HEADER_OBJECT = "fgmt_arg_header_object";
	
	/**
	 * 当页面可见时调用的方法
	 */
	public abstract void onPageResume();

	/**
	 * 获取传过来的headerObject参数
	 * 
	 * @return
	 */
	public abstract ScrollableHeader.HeaderObject getHeaderObject();

}
