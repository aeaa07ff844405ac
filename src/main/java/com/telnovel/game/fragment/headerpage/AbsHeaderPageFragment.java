/*
 * Shows a strip of headers above a ViewPager that holds one list fragment per selected header, and
 * keeps the two in step. Subclasses supply the headers through loadHeaders, usually by passing
 * getHeaderLoadListener to a request. Every outcome ends in updateHeaderUI, which posts a message
 * to mHandler. The handler then fills the strip, builds or refreshes the pager adapter, restores
 * the selection and tells the visible page to refresh. Pager swipes and header taps each move the
 * other view, and both report the chosen header through onPageItemSelected.
 */
package com.telnovel.game.fragment.headerpage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.game.R;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;
import com.telnovel.game.view.scrollableheader.ScrollableHeader.HeaderObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含标题色块的页面 Fragment
 * <p>
 * 如 news 频道以及 video 频道
 * <p>
 * 将 标题色块 与 ViewPager 以组合形式提供
 */
public abstract class AbsHeaderPageFragment extends Fragment {


    //加载列表成功
    private static final int MSG_LOAD_SUCCESS_HEADER = 1;
    //加载列表失败
    private static final int MSG_LOAD_FAIL_HEADER = 2;

    private ScrollableHeader mHeaders;
    private ViewPager mViewPager;
    public NormalEmptyView mEmptyView;
    private HeaderPageAdapter mPagerAdapter;
    /**
     * Updated only in onPageSelected, so it stays 0 until the user changes page.
     */
    private int mCurPageIndex;              //当前选定的页面索引

    /**
     * 所有的标题
     */
    private List<? extends HeaderObject> mAllHeaderObjects;

    /**
     * 被选定的标题
     */
    private List<? extends HeaderObject> mSelectedHeaderObjects;

    /**
     * Created in onCreate, before the views exist, yet its message handling uses mHeaders and
     * mViewPager, so messages must only be posted after onCreateView has run.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread, so the view updates below run where views may be touched.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                L.d("HeaderPageFragment handler reveive msg: " + msg.what);
                switch (msg.what) {
                    case MSG_LOAD_SUCCESS_HEADER:
                        ArrayList<? extends HeaderObject> headerObjects = (ArrayList<? extends HeaderObject>) msg.obj;
                        if (headerObjects != null && headerObjects.size() > 0) {
                            mHeaders.setHeaderData(headerObjects);
                            // The selected subset read back from the strip, not the incoming list,
                            // drives the pager, so the pages match what the strip shows.
                            mSelectedHeaderObjects = mHeaders.getHeaderData(true);

                            // Restores the previous selection: subclasses can override
                            // getHeaderSelection to return a saved id, otherwise the strip's
                            // current id is reused.
                            mHeaders.setSelection(getHeaderSelection());

                            // The adapter is created once; later lists replace its headers, and
                            // notifyDataSetChanged makes the pager call getItemPosition for each
                            // existing fragment.
                            if (mPagerAdapter == null) {
                                mPagerAdapter = new HeaderPageAdapter(getChildFragmentManager());
                                mPagerAdapter.setPageHeaders(mSelectedHeaderObjects);
                                mViewPager.setAdapter(mPagerAdapter);
                            } else {
                                mPagerAdapter.setPageHeaders(mSelectedHeaderObjects);
                                mPagerAdapter.notifyDataSetChanged();
                            }
                            // Jumps without animation to the page of the restored header.
                            mViewPager.setCurrentItem(mHeaders.getSelectedPosition(), false);
                            //通知列表已经选定
                            if (mSelectedHeaderObjects != null && mSelectedHeaderObjects.size() > 0) {
                                onPageItemSelected(mSelectedHeaderObjects.get(mHeaders.getSelectedPosition()));
                                refreshPageData(mHeaders.getSelectedPosition());
                            }
                            // Headers were received, so the pager is shown and the empty view
                            // hidden.
                            updateEmptyViewStatus(false, true);
                        } else {
                            // An empty or null list, which is also what a parser returning null
                            // produces, clears the strip and shows the empty view with isSuccess
                            // true.
                            mHeaders.setHeaderData(null);
                            updateEmptyViewStatus(true, true);
                        }
                        break;
                    case MSG_LOAD_FAIL_HEADER:
                        //如果选定的标题为空，那么首次加载Page时读取所有标题
                        if (mSelectedHeaderObjects == null || mSelectedHeaderObjects.size() <= 0) {
                            mHeaders.setHeaderData(null);
                            mSelectedHeaderObjects = mHeaders.getHeaderData(true);
                        }
                        //如果选定的标题不为空，则加载选定的页面
                        if (mSelectedHeaderObjects != null && mSelectedHeaderObjects.size() > 0) {
                            // A failed load still shows pages when headers are known: the selected
                            // list is re-posted as a success message, replacing any pending one.
                            mHandler.removeMessages(MSG_LOAD_SUCCESS_HEADER);
                            msg = mHandler.obtainMessage(MSG_LOAD_SUCCESS_HEADER);
                            msg.obj = mSelectedHeaderObjects;
                            mHandler.sendMessage(msg);
                        } else {
                            // Nothing to show, so the empty view appears with isSuccess false.
                            updateEmptyViewStatus(true, false);
                        }

                        break;
                }
            }
        };
    }

    /**
     * Toggles between pager and empty view; isSuccess is unused here but lets subclasses tell an
     * empty result from a failure.
     */
    public void updateEmptyViewStatus(boolean isVisible, boolean isSuccess) {
        if (isVisible) {
            mViewPager.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setEmptyType(2);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = getActivity();
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.headerpage, container, false);
        mHeaders = (ScrollableHeader) rootView.findViewById(R.id.headers);
        mViewPager = (ViewPager) rootView.findViewById(R.id.contentpages);
        mEmptyView = (NormalEmptyView) rootView.findViewById(R.id.empty_view);
        mEmptyView.setEmptyType(1);
        // Tapping the empty view resets its type and loads the headers again, which is the retry
        // path after a failure or an empty result.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyView.setEmptyType(1);
                loadHeaders();
            }
        });
        //设置 ViewPager 的滑动监听器
        //更新选定的标题
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mSelectedHeaderObjects != null && mSelectedHeaderObjects.size() >= position) {
                    HeaderObject selectedChannel = mSelectedHeaderObjects
                            .get(position);
                    mHeaders.setSelection(selectedChannel.getHeaderId(), false);
                    // The index and the chosen header id are recorded before the selection
                    // callback and the page refresh run.
                    mCurPageIndex = position;
                    onSaveHeaderSelection(mHeaders.getSelectedId());
                    onPageItemSelected(selectedChannel);

                    refreshPageData(position);
                }
            }
        });
        mHeaders.setHeaderListener(new PageHeaderListener());
        // Loading starts as soon as the views exist; the result arrives later through mHandler.
        loadHeaders();
        return rootView;
    }

    @Override
    public void onResume() {
        // Coming back re-posts the last loaded headers, so the strip and pages are rebuilt from
        // memory without a request; before the first successful load nothing happens.
        if (mAllHeaderObjects != null && mAllHeaderObjects.size() > 0)
            updateHeaderUI(false, null, mAllHeaderObjects);
        super.onResume();
    }

    /**
     * 请求该界面中的标题列表
     */
    public abstract void loadHeaders();

    /**
     * 标题对应的列表 Fragment
     *
     * @param channel HeaderObject
     * @return Fragment 继承自 AbsPageListFragment
     */
    public abstract AbsPageListFragment getListFragment(HeaderObject channel);


    /**
     * Pager adapter whose fragments are tagged by header id instead of position, so a page keeps
     * its fragment when the header order changes.
     */
    private class HeaderPageAdapter extends FragmentPagerAdapter {
        private List<? extends HeaderObject> headerObjects;
        /**
         * The list in use before the last setPageHeaders call, which getItemPosition needs to
         * detect moved pages.
         */
        private List<? extends HeaderObject> oldHeaderObjects;
        private FragmentManager mFm;

        public HeaderPageAdapter(FragmentManager fm) {
            super(fm);
            mFm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            HeaderObject headerObject = headerObjects.get(position);
            L.d("In ViewPager#getItem, header: "
                    + headerObject.getHeaderTitle() + ", position: " + position);
            return getListFragment(headerObject);
        }

        @Override
        public int getCount() {
            return headerObjects == null ? 0 : headerObjects.size();
        }

        /**
         * Keeps the previous list for getItemPosition; once the adapter is attached,
         * notifyDataSetChanged must follow this call.
         */
        public void setPageHeaders(List<? extends HeaderObject> headerObjects) {
            this.oldHeaderObjects = this.headerObjects;
            this.headerObjects = headerObjects;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is an AbsPageListFragment because getListFragment creates them; its
            // header is found with indexOf, so HeaderObject equality decides the match.
            AbsPageListFragment aplf = (AbsPageListFragment) object;
            HeaderObject fho = aplf.getHeaderObject();

            int newPosition = (headerObjects == null) ? -1 : headerObjects.indexOf(fho);
            int oldPosition = (oldHeaderObjects == null) ? -1 : oldHeaderObjects.indexOf(fho);

            // Example: with old [A, B, C] and new [B, C], A gives POSITION_NONE and is removed, B
            // moves from 1 to 0 and returns 0, and C returns 1; a header at the same index in both
            // lists returns POSITION_UNCHANGED.
            if (newPosition == -1) {
                return POSITION_NONE;
            } else if (oldPosition == newPosition) {
                return POSITION_UNCHANGED;
            } else {
                return newPosition;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The tag is the header id, so two headers with the same id would share one fragment.
            String name = makeFragmentName(position);

            Fragment fragment = mFm.findFragmentByTag(name);

            FragmentTransaction ft = mFm.beginTransaction();
            if (fragment != null) {
                ft.attach(fragment);
            } else {
                fragment = getItem(position);
                ft.add(container.getId(), fragment, makeFragmentName(position));
            }

            // Committing and executing at once means the returned fragment is already added or
            // attached when refreshPageData calls onPageResume on it; commitAllowingStateLoss lets
            // this run even after the state was saved.
            ft.commitAllowingStateLoss();
            mFm.executePendingTransactions();

            return fragment;
        }

        private String makeFragmentName(int position) {
            return headerObjects.get(position).getHeaderId();
        }
    }


    /**
     * A header tap moves the pager, with animation, to the strip's selected position; the pager's
     * page listener then updates the rest.
     */
    private class PageHeaderListener extends ScrollableHeader.CommonHeaderListener {
        public void onHeaderClick(String headerId) {
            mViewPager.setCurrentItem(mHeaders.getSelectedPosition());
        }
    }


    /**
     * 获取 标题 的前缀
     *
     * @return 获取标题前缀
     */
    public abstract String getHeaderKey();

    /**
     * 获取用户已选定的标题
     *
     * @return 获取用户选定的标题
     */
    public String getHeaderSelection() {
        // By default the selection is whatever the strip already holds, or null before the view is
        // created.
        return mHeaders == null ? null : mHeaders.getSelectedId();
    }

    /**
     * 用户选定的标题
     *
     * @param headerId
     */
    public void onSaveHeaderSelection(String headerId) {
    }

    /**
     * 自定义解析器，从 json 中获取频道列表
     *
     * @param content json 字符串
     * @return 频道列表
     */
    public abstract List<? extends HeaderObject> getHeaderList(String content);

    /**
     * 当用户选定某个标题后的回调
     *
     * @param ho ScrollHeader.HeaderObject
     */
    public void onPageItemSelected(HeaderObject ho) {

    }

    /**
     * 获取当前下面列表的索引
     * @return
     */
    public int getCurPageIndex() {
        return mCurPageIndex;
    }

    /**
     * 刷新数据
     *
     * @param reloadHeader 是否重载标题
     */
    public void refreshData(boolean reloadHeader) {
        L.d("HeaderPage resumed start to reload the data, HeaderKey: " + getHeaderKey() + ", reloadHeader: " + reloadHeader);
        // true re-posts the stored header list as onResume does; false only tells the current page
        // to reload.
        if (reloadHeader) {
            if (mAllHeaderObjects != null && mAllHeaderObjects.size() > 0)
                updateHeaderUI(false, null, mAllHeaderObjects);
        } else {
            int currentPosition = mViewPager.getCurrentItem();
            refreshPageData(currentPosition);
        }
    }


    public void refreshPageData(int position) {
        // Nothing can be refreshed until the handler has created an adapter with at least one
        // page.
        if (mPagerAdapter == null || mViewPager == null || mPagerAdapter.getCount() < 1) {
            return;
        }

        // instantiateItem finds the existing fragment by its header-id tag, or creates it, and
        // attaches it before onPageResume is called.
        AbsPageListFragment apf = (AbsPageListFragment) mPagerAdapter.instantiateItem(mViewPager, position);
        apf.onPageResume();
    }

    private class HeaderLoadListener extends RequestManager.DataLoadListener {

        @Override
        public void onCacheLoaded(String content) {
            // Cached and network content take the same path; if both arrive, updateHeaderUI drops
            // an earlier message that has not yet been handled.
            updateHeaderUI(false, null, getHeaderList(content));
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            updateHeaderUI(false, null, getHeaderList(content));
        }

        @Override
        public void onFailure(Throwable error, String errMsg) {
            updateHeaderUI(true, error, null);
        }

    }

    public void updateHeaderUI(boolean isFail, Throwable error, List<? extends HeaderObject> headerObjects) {

        // The key is set on every call, before either message is posted.
        mHeaders.setHeaderKey(getHeaderKey());

        if (isFail) {
            mHandler.removeMessages(MSG_LOAD_FAIL_HEADER);
            Message msg = mHandler.obtainMessage(MSG_LOAD_FAIL_HEADER);
            mHandler.sendMessage(msg);
            // The error toast appears only while the fragment is not hidden, but the failure
            // message is posted either way.
            if (!isHidden()) {
                UIHelper.toast(getActivity(), error);
            }
        } else {
            // Stored even when null, so onResume and refreshData(true) only reuse the latest list.
            mAllHeaderObjects = headerObjects;
            mHandler.removeMessages(MSG_LOAD_SUCCESS_HEADER);
            Message msg = mHandler.obtainMessage(MSG_LOAD_SUCCESS_HEADER);
            msg.obj = headerObjects;
            mHandler.sendMessage(msg);
        }
    }

    public RequestManager.DataLoadListener getHeaderLoadListener() {
        // Returns a new listener on each call; all of its callbacks feed updateHeaderUI.
        return new HeaderLoadListener();
    }


}
