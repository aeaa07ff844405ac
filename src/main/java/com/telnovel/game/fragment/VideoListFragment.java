/*
 * Shows a paged video list for the Channel passed in the fragment arguments, with up to five
 * videos that have a big image moved into an auto-sliding header pager above the rows. Every load
 * goes through mHandler: loadData posts MSG_LOAD_DATA, and loadDataInternal then either starts a
 * pull refresh, only refreshes played marks, or requests page 1. loadVideoList builds a request
 * from the channel type and gives a VideoListDataListener to RequestManager. The listener parses
 * the reply, updates mCurPage, mTotalCount and mHasMore, and posts a success or failure message.
 * The handler for that message rebuilds or appends the adapter data and inserts ads.
 */
package com.telnovel.game.fragment;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.game.R;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.adapt.VideoNewsAdapter;
import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.fragment.headerpage.AbsPageListFragment;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.api.VideoListResult;
import com.telnovel.game.search.Searchable;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.L;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 视频列表fragment
 *
 */
public class VideoListFragment extends AbsPageListFragment implements Searchable {
    public static final String FGMT_ARG_REQUEST_TYPE = "fgmt_arg_type";
    /**
     * Bundle key under which onCreate reads the Serializable Channel; the fragment cannot start
     * without it.
     */
    public static final String FGMT_ARG_CHANNEL = "fgmt_arg_channel";
    private Channel mChannel;// 频道头分类类
    private XListView mList;
    private String mSearchKey;
    /**
     * Time in ms of the last cached or network load; loadDataInternal keeps the newer of this and
     * the request's cache time and compares it with now against a 30 minute limit.
     */
    private long mCacheTime;// 缓存时间
    /**
     * Row count and more flag from the last reply; together they decide whether pull-to-load-more
     * stays enabled.
     */
    private int mTotalCount;// 总数量
    private boolean mHasMore;
    /**
     * All page 1 videos, taken before the big videos are removed, handed to the adapter's channel.
     */
    private List<Video> mTotalVideos;
    private VideoNewsAdapter mAdapter;
    private final int PAGE_SIZE = 20;
    private final int MAX_BIG_COUNT = 5;
    private Handler mHandler;
    private AutoSlippingViewPager mBigVideoView;
    /**
     * Big videos taken out of page 1; also counted in the load-more check.
     */
    private ArrayList<Video> mBigVideos;
    private NormalEmptyView mEmptyView;
    /**
     * Ad map returned when ads are inserted into page 1, passed back when later pages are
     * appended.
     */
    private HashMap<Integer, ArrayList<Advertising>> mAds;

    private static final int MSG_LOAD_DATA = 100;

    private static final int MSG_LOAD_SUCCESS_VIDEO = 101;

    private static final int MSG_LOAD_FAIL_VIDEO = 102;

    private static final String MSG_ARG_CACHETIME = "msg_arg_cachetime";

    /**
     * arg1 values that mark a success message as coming from cache or from the network; only the
     * network case stops the refresh animation.
     */
    private static final int MSG_ARG_VALUE_CACHE = 1;

    private static final int MSG_ARG_VALUE_SUCCESS = 2;

    /**
     * 1-based page last shown; the listener sets it before posting the success message, so the
     * handler reads the new value.
     */
    private int mCurPage = 1;

    private XListView.IXListViewListener mXListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh(XListView listView) {
            // A pull refresh starts again at page 1 and asks the request manager not to use the
            // cache.
            mCurPage = 1;
            loadVideoList(mChannel, mCurPage, false);
        }

        // mCurPage only advances when a reply arrives in notifyUI, so two pulls before a reply ask
        // for the same page.
        @Override
        public void onLoadMore(XListView listView) {
            // load more
            loadVideoList(mChannel, mCurPage + 1, false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new VideoNewsAdapter(getActivity());
        mAdapter.setType(100);
        // Reads the required channel argument; with no arguments getArguments() returns null and
        // this line throws.
        mChannel = (Channel) getArguments().getSerializable(FGMT_ARG_CHANNEL);
        mAdapter.setChannel(mChannel);

        // Created in onCreate, so it runs on the main thread and all list and adapter changes
        // happen there, whatever thread the listener callbacks use.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOAD_DATA:
                        Channel channel = (Channel) msg.obj;
                        loadDataInternal(channel);
                        break;
                    case MSG_LOAD_SUCCESS_VIDEO:
                        VideoListResult videosResult = (VideoListResult) msg.obj;
                        ArrayList<Video> videos = videosResult.getVideos();// 获取视频列表数据
                        // 处理视频分页的数据
                        if (mCurPage <= 1) {
                            // 刷新视频列表
                            if (mAdapter.getChannel() != null) {
                                mTotalVideos = new ArrayList<Video>();
                                mTotalVideos.addAll(videos);
                                mAdapter.getChannel().setVideos(mTotalVideos);
                            }
                            // For example, 25 videos of which 7 have a big image: the first 5 of
                            // those go to the header and 20 stay as rows.
                            ArrayList<Video> bigVideoList = getBigVideoList(videos);// 设置大视频列表
                            mBigVideos = bigVideoList;
                            videos.removeAll(bigVideoList);

                            // Inserts ads into the rows and keeps the returned map for later
                            // pages.
                            mAds = AdvertisingManager.fillAdsInVideosHomePage(
                                    getActivity(), videos, bigVideoList, videosResult.getJsonStr());
                            initBigVideoView(bigVideoList);// 设置大视频view

                            // 下拉刷新结束
                            if (msg.arg1 == MSG_ARG_VALUE_SUCCESS) {
                                mList.stopRefresh();
                            }
                            // 刷新视频列表
                            mAdapter.setData(videos.subList(0,
                                            videos.size() < PAGE_SIZE ? videos.size() : PAGE_SIZE)
                            );
                        } else {
                            // 取出原始数据，添加本页数据，最后显示（冲刷新adapter）

                            ArrayList<Video> dataSet = (ArrayList<Video>) mAdapter
                                    .getData();
                            dataSet.addAll(videos);
                            // 插入广告
                            AdvertisingManager.fillAdsInVideosHomePage(mContext,
                                    dataSet, mBigVideos, mAds);

                            // stop
                            mList.stopLoadMore();
                            mAdapter.setData(dataSet);

                            if (mAdapter.getChannel() != null) {
                                mAdapter.getChannel().setVideos(dataSet);
                            }
                        }

                        // 视频列表保存后，刷新
                        if (mCurPage <= 1) {
                            // After a page 1 load the list scrolls back to the top.
                            mList.setSelection(0);
                        }

                        // 返回数据为空的时候,显示空显示信息
                        if (videos == null || videos.size() < 1) {
                            if (msg.arg1 == MSG_ARG_VALUE_CACHE) {
                                mEmptyView.setEmptyType(3);
                            } else if (msg.arg1 == MSG_ARG_VALUE_SUCCESS) {
                                mEmptyView.setEmptyType(3);
                            }
                        }
                        // 设置是否上拉加载更多
                        mList.setPullLoadEnable(mTotalCount > mCurPage * PAGE_SIZE + (mBigVideos == null ? 0 : mBigVideos.size()) || mHasMore);

                        // Re-reads watch history so new rows get their played marks.
                        updatePlayedListAsync();
                        break;
                    // A failure shows the error empty state and ends both pull animations.
                    case MSG_LOAD_FAIL_VIDEO:
                        mEmptyView.setEmptyType(2);
                        mAdapter.notifyDataSetChanged();
                        mList.stopRefresh();
                        mList.stopLoadMore();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        mList = (XListView) view.findViewById(R.id.list);
        mList.setXListViewListener(mXListener);
        // A recreated view gets back the last load time.
        mList.setCacheTime(mCacheTime);
        // A new header pager is made for each view and bound to the list before it is added as a
        // header.
        mBigVideoView = new AutoSlippingViewPager(getActivity());
        mBigVideoView.initXlistView(mList);
        // When the view is recreated after data was loaded, restores the load-more state from the
        // saved counts.
        if (mBigVideos != null) {
            mList.setPullLoadEnable(mTotalCount > mBigVideos.size() + mCurPage * PAGE_SIZE);
        }
        // With no big videos yet, this hides the header.
        initBigVideoView(mBigVideos);
        mList.addHeaderView(mBigVideoView);

        mEmptyView = (NormalEmptyView) view.findViewById(R.id.empty_view);
        // 重新加载头;
        mEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                L.d("Empty view clicked, no data in header, reload the header");
                loadData(mChannel);
            }
        });
        // Starting empty type, kept until a load result sets another.
        mEmptyView.setEmptyType(4);
        mList.setEmptyView(mEmptyView);
        mList.setAdapter(mAdapter);
        // Each view creation queues a load; loadDataInternal may skip the network if data is
        // recent.
        loadData(mChannel);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates played marks so videos watched while the fragment was paused show as played.
        updatePlayedListAsync();
    }

    @Override
    public ScrollableHeader.HeaderObject getHeaderObject() {
        return mChannel;
    }

    @Override
    public void onPageResume() {
        L.d("VideoListFragment page resumed, reload list data");
        loadData(mChannel);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Uses the video's game code, or the channel's when that is empty, and records a view with the
     * video id and length.
     */
    private void reportVideoPlayEvent(Video video, Channel channel) {
        String gameCode = video.gameCode;
        if (TextUtils.isEmpty(gameCode) && channel != null) {
            gameCode = channel.gameCode;
        }
        StatisticalDataUtil.setV2Data("视频",
                String.valueOf(video.id),
                StatisticalDataUtil.ItemType.VIDEO,
                StatisticalDataUtil.OperatorType.VIEW,
                gameCode,
                null,
                String.valueOf(video.length),
                null, null);
    }

    /**
     * Opens VideoPlayActivity with the video and channel under fixed extra keys, then records the
     * play.
     */
    private void startPlayVideo(Video video, Channel channel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_video", video);
        bundle.putSerializable("extra_channel", channel);
        PageCtrl.start(getActivity(), VideoPlayActivity.class, false, null,
                bundle);
        reportVideoPlayEvent(video, channel);
    }

    /**
     * Scans in list order and takes videos with a non-empty big image until MAX_BIG_COUNT is
     * reached; the input list is not changed.
     */
    private ArrayList<Video> getBigVideoList(List<Video> videos) {
        ArrayList<Video> videoList = new ArrayList<Video>();
        int count = 0;
        for (Video video : videos) {
            if (!TextUtils.isEmpty(video.getBigImg())) {
                videoList.add(video);
                count++;
            }
            if (count >= MAX_BIG_COUNT)
                break;
        }
        return videoList;
    }

    /**
     * An empty or null list hides the header; otherwise each video becomes a slide titled with its
     * big title, or its name when that is empty.
     */
    private void initBigVideoView(final List<Video> videos) {
        if (videos == null || videos.size() <= 0) {
            mBigVideoView.hideRootView();
            return;
        }
        List<HeaderImageInfo> bigList = new ArrayList<HeaderImageInfo>();
        for (Video video : videos) {
            HeaderImageInfo headerImageInfo = new HeaderImageInfo();
            // 标题展示优先大标题
            String bigTitle = video.getBigTitle();
            if (TextUtils.isEmpty(bigTitle)) {
                bigTitle = video.getName();
            }
            headerImageInfo.setTitle(bigTitle);
            headerImageInfo.setImageUrl(video.getBigImg());
            bigList.add(headerImageInfo);
        }
        mBigVideoView.setViews(bigList);
        mBigVideoView.setCurrentPage(0);
        mBigVideoView.setAutoLooper(true);
        mBigVideoView.setAutoSlipping(true);
        // Slides advance every 5000 ms and loop.
        mBigVideoView.setLooperTime(5000);
        mBigVideoView.setIndicatorPadding(6);

        mBigVideoView
                .setOnPageItemClickListener(new AutoSlippingViewPager.OnPageItemClickListener() {

                    @Override
                    public void onItemClicked(final int position) {
                        // Position is read as 1-based here; any value above the list size picks
                        // the last video.
                        final Video video = videos.get((position > videos.size() ? (videos.size() - 1) : position - 1));

                        String channelName = null;
                        if (mChannel != null) {
                            channelName = mChannel.getHeaderTitle();
                        }
                        // Ad entries run the ad action for the gallery position with the channel's
                        // title; other entries start playback.
                        if (video.ad) {
                            AdvertisingManager.makeUpActionForAdvertising(mContext,
                                    AdvertisingManager.ADPosition.VIDEO_HOMEPAGE_GALLERY, video.adInfo, channelName);
                        } else {
                            startPlayVideo(video, mChannel);
                        }
                    }
                });

        mBigVideoView.showRootView();
    }

    private void loadVideoList(final Channel channel, final int page, boolean useCache) {
        int cacheType;
        // Later pages and channel types 5 and 6 always use cache type 504; page 1 of other types
        // uses 500 with cache, 501 without.
        if (page > 1 || mChannel.getChannelType() == 5 || mChannel.getChannelType() == 6) {
            cacheType = RequestManager.CACHE_TYPE_NOCACHE;
        } else {
            cacheType = useCache ? RequestManager.CACHE_TYPE_NORMAL : RequestManager.CACHE_TYPE_IGNORE_TIME;
        }
        loadVideoList(channel, page, cacheType);
    }

    /**
     * Builds the request for one page and sends it with a listener that knows whether this is a
     * refresh or a load-more.
     */
    private void loadVideoList(final Channel channel, final int page, final int cacheType) {

        long vts = 0;

        List<Video> data = mAdapter.getData();
        Video lastVideo = null;
        // Uses the vts of the last non-ad row as the paging cursor; with fewer than two rows it
        // stays 0, and if every row is an ad the loop ends on index 0.
        if (data != null && data.size() > 1) {
            int last = data.size() - 1;
            for (int i = last; i >= 0; i--) {
                lastVideo = data.get(i);
                if (!lastVideo.ad) {
                    break;
                }
            }
            if (lastVideo != null) {
                vts = lastVideo.getVts();
            }
        }

        int pageSize = PAGE_SIZE;
        // Page 1 drops the cursor and asks for 25 rows for type 1 channels (or no channel) and 20
        // for the rest.
        if (page <= 1) {
            vts = 0;
            pageSize = channel == null || channel.getChannelType() == 1 ? 25 : 20;
        }

        RequestManager.Request req = getRequestByChannel(channel, page, pageSize, vts);
        // A channel with no matching request shows the empty state and sends nothing.
        if (req == null) {
            mEmptyView.setEmptyType(3);
            return;
        }
        VideoListDataListener listener = new VideoListDataListener();
        if (page <= 1) {
            listener._loadType = VideoListDataListener.LOAD_TYPE_REFRESH;
        } else {
            listener._loadType = VideoListDataListener.LOAD_TYPE_LOADMORE;
        }

        RequestManager.getInstance(getActivity()).requestData(req, listener, cacheType);
    }

    /**
     * Dropping queued MSG_LOAD_DATA messages means several calls in a row give one load, run after
     * the current callback returns.
     */
    private void loadData(Channel headerChannel) {
        mHandler.removeMessages(MSG_LOAD_DATA);
        Message msg = mHandler.obtainMessage(MSG_LOAD_DATA);
        msg.obj = headerChannel;
        mHandler.sendMessage(msg);
    }

    /**
     * Picks the builder by channel type: 1 by header id, 2 by strategy id, 4 by game code, 5 by
     * name, 6 by name and game code when the name is not empty; any other type gives null.
     */
    private RequestManager.Request getRequestByChannel(final Channel channel,
                                        final int page, final int pageSize, long vts) {
        RequestManager.Request req = null;
        if (channel.getChannelType() == 1) {
            req = RequestBuilder.getChannelVideoListRequest(channel.getHeaderId(), page, pageSize, vts);
        } else if (channel.getChannelType() == 2) {
            req = RequestBuilder.getStrategyVideoListRequest(
                    channel.getStrategyId(), String.valueOf(channel.getId()), String.valueOf(pageSize), String.valueOf(vts));
        } else if (channel.getChannelType() == 4) {
            req = RequestBuilder.getGameVideoListRequest(channel.gameCode, vts, page, pageSize);
        } else if (channel.getChannelType() == 5) {
            req = RequestBuilder.getSearchVideoRequest(channel.getName(), page, pageSize);
        } else if (channel.getChannelType() == 6) {
            if (!TextUtils.isEmpty(channel.getName())) {
                req = RequestBuilder.getStrategyVideoSearchRequest(channel.getName(), page + "", pageSize + "", channel.getGameCode());
            }
        }
        return req;
    }

    private void loadDataInternal(final Channel channel) {
        if (channel == null) {
            L.d("HeaderChannel is null, no need to load the data");
            return;
        }
        L.d("VideoListFragment load data, channel: " +
                channel.getHeaderTitle());
        // Builds a page 1 request only to read its cache time.
        RequestManager.Request req = getRequestByChannel(channel, 1, 25, 0);
        if (req == null) {
            mEmptyView.setEmptyType(3);
            return;
        }
        long cacheTime = RequestManager.getInstance(
                getActivity()).getCacheTime(req);
        mCacheTime = cacheTime > mCacheTime ? cacheTime
                : mCacheTime;
        mList.setCacheTime(mCacheTime);
        long during = System.currentTimeMillis() - mCacheTime;
        // If the newest data is older than 30 minutes the list starts a pull refresh; if rows
        // exist and there is no search key only the played marks are refreshed; otherwise page 1
        // is requested allowing cache.
        if (during > 30 * 60 * 1000) {
            mList.startRefresh();
        } else if (mAdapter != null && mAdapter.getCount() > 0 && TextUtils.isEmpty(mSearchKey)) {
            updatePlayedListAsync();
        } else {
            loadVideoList(mChannel, 1, true);
        }
    }

    /**
     * 刷新视频观看记录
     */
    private void updatePlayedListAsync() {
        // Skips the query when the fragment is detached.
        if (getActivity() == null || getActivity().getContentResolver() == null) {
            return;
        }
        QueryHandler qh = new QueryHandler(getActivity().getContentResolver());
        // Reads only the video_id column of all history rows; the token and cookie are unused.
        qh.startQuery(0, null, HistoryProvider.CONTENT_URI, new String[]{"video_id"},
                null, null, null);
    }

    private class QueryHandler extends AsyncQueryHandler {

        public QueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            Set<Long> videoIds = new HashSet<Long>();
            while (cursor != null && cursor.moveToNext()) {
                long videoId = cursor.getLong(cursor.getColumnIndex("video_id"));
                videoIds.add(videoId);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (mAdapter != null) {
                mAdapter.setPlayedIds(videoIds);
                mAdapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void onSearch(String key) {
        mChannel.setName(key);
        if (key == null || key.equals(mSearchKey)) {
            if (mAdapter != null && mAdapter.getCount() > 0) {
                L.d("Search for video list with the same key, "
                        + "abandon this search request, key: " + key);
                return;
            } else {
                L.d("Search for video list with the same key, "
                        + "but no result returned, trying to search it again, key: " + key);
            }
        }
        L.d("Search for video list with the key: " + key);
        mSearchKey = key;
        loadData(mChannel);
    }

    /**
     * _loadType must be set before the request is sent, because notifyUI reads it to set the page.
     */
    private class VideoListDataListener extends RequestManager.DataLoadListener {

        public static final int LOAD_TYPE_REFRESH = 1;

        public static final int LOAD_TYPE_LOADMORE = 2;

        public int _loadType;

        @Override
        public void onCacheLoaded(String content) {
            notifyUI(content, getCacheTime(), true);
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            notifyUI(content, System.currentTimeMillis(), false);
        }

        /**
         * Posts the failure message and shows a toast with the error.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            Message msg = mHandler.obtainMessage(MSG_LOAD_FAIL_VIDEO);
            Bundle dataBundle = new Bundle();
            msg.setData(dataBundle);
            mHandler.sendMessage(msg);
            UIHelper.toast(getActivity(), error);
        }

        /**
         * Runs before the handler: it sets the load time, page and counts, then posts the parsed
         * result. Cache and refresh results set page 1; a load-more takes the server's page, or
         * adds one when that is 0, so page 2 becomes 3.
         */
        private void notifyUI(String content, long cacheTime,
                              boolean fromCache) {
            mCacheTime = cacheTime;
            if (fromCache) {
                mList.setCacheTime(mCacheTime);
            } else {
                mList.setSuccRefreshTime(mCacheTime);
            }
            Message msg = mHandler.obtainMessage(MSG_LOAD_SUCCESS_VIDEO);
            VideoListResult videosResult = new VideoListResult(content);
            msg.obj = videosResult;

            if (fromCache || _loadType == LOAD_TYPE_REFRESH) {
                mCurPage = 1;
            } else {
                if (videosResult.getCurPage() > 0) {
                    mCurPage = videosResult.getCurPage();
                } else {
                    mCurPage++;
                }
            }
            mTotalCount = videosResult.getRowCount();
            mHasMore = videosResult.getMore() > 0 ? true : false;
            // 传递时间，进行刷新
            Bundle dataBundle = new Bundle();
            if (fromCache) {
                msg.arg1 = MSG_ARG_VALUE_CACHE;
                dataBundle.putLong(MSG_ARG_CACHETIME, getCacheTime());
            } else {
                msg.arg1 = MSG_ARG_VALUE_SUCCESS;
                dataBundle.putLong(MSG_ARG_CACHETIME,
                        System.currentTimeMillis());
            }
            msg.setData(dataBundle);
            mHandler.sendMessage(msg);
        }
    }
}
