/*
 * Shows a pull-to-refresh, paged list of live video entries, fetched either for a section (taken
 * from the header argument) or for a game code when the request type is 2. On page resume it
 * checks the age of the cached first-page response and either requests directly or starts the
 * list's refresh animation. Refresh fetches page 1 and replaces the rows, while load-more fetches
 * the next page and appends only new entries. Network callbacks parse the JSON and post messages
 * to a Handler, which updates the adapter, list view and empty view. Only the most recently
 * created listener acts, so responses from superseded requests are dropped.
 */
package com.telnovel.game.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnovel.game.LiveVideoActivity;
import com.telnovel.game.R;
import com.telnovel.game.adapt.VideoLiveListAdapter;
import com.telnovel.game.bean.VideoLiveChannelInfo;
import com.telnovel.game.bean.VideoLiveDetailInfo;
import com.telnovel.game.bean.VideoLiveListInfo;
import com.telnovel.game.fragment.headerpage.AbsPageListFragment;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.VideoLiveListParser;
import com.telnovel.game.util.CYAgentUtil;
import com.telnovel.game.util.L;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class VideoLiveListFragment extends AbsPageListFragment
{

    private static final String TAG = "VideoLiveListFragment";

    /**
     * Argument key for a serializable VideoLiveChannelInfo; it becomes the header object and the
     * source of sectionId.
     */
    public static final String FGMT_ARG_HEADER_ID = "fgmt_arg_header_id";

    /**
     * Argument key for an int; 2 selects the game-code request, and any other value, including 0
     * when absent, selects the section request.
     */
    public static final String FGMT_ARG_REQUEST_TYPE = "fgmt_arg_type";

    /**
     * In milliseconds: 300 * 1000 = 300000 ms. loadListData treats a cached first page younger
     * than this as still fresh.
     */
    private static final long cacheOutTime = 300 * 1000;// 5分钟过期

    /**
     * Codes for messages posted to handler by the request callbacks.
     */
    private static final int MSG_DATA_REFRESH_SUCCESS = 1;

    private static final int MSG_DATA_REFRESH_FAIL = 2;

    private static final int MSG_DATA_LOAD_SUCCESS = 3;

    private static final int MSG_DATA_LOAD_FAIL = 4;

    /**
     * Cache time passed to requestData on refresh, in milliseconds as RequestManager compares it;
     * the same span as cacheOutTime.
     */
    private static final int RQE_CACHE_TIME = 300 * 1000;// 300s

    private static final int MSG_REFRESH = 5;

    /**
     * Rows currently shown. Refresh replaces this reference and load-more appends to it, so the
     * handler passes it to the adapter each time.
     */
    private ArrayList<VideoLiveDetailInfo> liveDetailList;

    private ArrayList<VideoLiveChannelInfo> liveChannelList;

    private VideoLiveListAdapter adapterVideoLive;

    /**
     * Static, so it is shared by every instance; onCreate sets it to true.
     */
    public static boolean isFirstEnter = false;

    private XListView lvliveList;

    private VideoLiveChannelInfo mVideoLiveChannelInfo;

    public static String currentSelctionSectionId;

    /**
     * Stays -1 without a header argument and is then sent as the string "-1".
     */
    private long sectionId = -1;

    /**
     * Time of the last network success or of the cached content, shown by the list view.
     */
    private long cacheTime = 0;

    /**
     * page is the next page load-more asks for; page 1 comes from refresh, so a refresh with rows
     * resets it to 2. Example with rowCount 45 and listSize 20: refresh sets loadEnable (45 > 20);
     * loading page 2 keeps it (45 > 40) and page becomes 3; loading page 3 clears it (45 > 60 is
     * false).
     */
    private int page = 2, listSize = 20, liveTotal = 0;// 默认当前页为1,加载以及刷新页面默认是2的数据

    /**
     * Whether the server reports more rows than are loaded; applied to the list's pull-load only
     * after a successful load.
     */
    private boolean loadEnable = false;

    private int requestType;

    private NormalEmptyView vEmptyView;

    /**
     * Each new request replaces this, and every callback compares itself with it, so when refresh
     * and load-more overlap only the newer one's response is used.
     */
    private RequestManager.DataLoadListener lastRequestDataLoadListener;

    private String gameCode = "";

    /**
     * True when loadListData issues the request itself on an empty list; it selects mode 500 over
     * 503, and the first refresh with rows then scrolls to the top and clears it.
     */
    private boolean isSwitchedNewTab = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments may be absent; every field then keeps a default.
        mVideoLiveChannelInfo = arguments == null ? null : (VideoLiveChannelInfo) arguments
                .getSerializable(FGMT_ARG_HEADER_ID);
        if (mVideoLiveChannelInfo != null)
        {
            sectionId = Long.valueOf(mVideoLiveChannelInfo.getHeaderId());
        }
        requestType = arguments == null ? 0 : arguments.getInt(FGMT_ARG_REQUEST_TYPE);
        gameCode = arguments == null ? "" : arguments
                .getString("game_code");
        liveDetailList = new ArrayList<VideoLiveDetailInfo>();
        // The adapter starts with this list; since the reference is later replaced, the handler
        // hands the current list over through setData.
        adapterVideoLive = new VideoLiveListAdapter(getActivity(), liveDetailList);
        liveChannelList = new ArrayList<VideoLiveChannelInfo>();
        isFirstEnter = true;
    }

    private void clearListData()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_video_live_list, null);
        initView(view);
        clearListData();
        // lvliveList is set by now, so onPageResume starts the first load here.
        onPageResume();
        return view;

    }

    private void initView(View view)
    {
        vEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
        vEmptyView.setEmptyType(3);
        // Tapping the empty view starts the list's refresh, which reaches sendRequest2RefreshList
        // through XListViewRefreshListener.
        vEmptyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (lvliveList != null)
                {
                    lvliveList.startRefresh();
                }
            }
        });

        lvliveList = (XListView) view.findViewById(R.id.listview_live_video);
        lvliveList.setPullRefreshEnable(true);
        // Load-more stays off until a response reports more rows than one page.
        lvliveList.setPullLoadEnable(loadEnable);
        lvliveList.setScrollable(true);
        lvliveList.setXListViewListener(new XListViewRefreshListener());
        lvliveList.setAdapter(adapterVideoLive);
        lvliveList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {

                int headerCount = lvliveList.getHeaderViewsCount();

                // pos counts header rows; with one header, pos 1 maps to index 0, and a tap on a
                // header gives a negative index and is ignored.
                int clickPosition = (int) (pos - headerCount);

                if (clickPosition < 0)
                    return;

                // Guards against the list having been replaced by a shorter one between render and
                // tap.
                if (liveDetailList != null && clickPosition < liveDetailList.size()
                        && liveDetailList.get(clickPosition) != null)
                {
                    livePlay(liveDetailList.get(clickPosition));
                    StatisticalDataUtil.setTalkingData("列表类", "直播列表", "直播列表", liveDetailList
                            .get(clickPosition).getLiveTitle());
                    CYAgentUtil.onEvent(getActivity(), "直播相关点击-直播点击", "具体标题", liveDetailList.get(
                            clickPosition).getLiveTitle());
                }
            }
        });
        lvliveList.setEmptyView(vEmptyView);
    }

    /**
     * Always returns false, which onItemClick ignores.
     */
    private Boolean livePlay(VideoLiveDetailInfo liveDetailInfo)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_live_bean", liveDetailInfo);
        Intent intent = new Intent(getActivity(), LiveVideoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_DATA_REFRESH_SUCCESS:
                    lvliveList.stopRefresh();
                    lvliveList.setPullLoadEnable(loadEnable);
                    // msg.obj is the list built in onRefreshSucc and may be null; it becomes the
                    // list that load-more appends to.
                    liveDetailList = (ArrayList<VideoLiveDetailInfo>) msg.obj;
                    adapterVideoLive.setData(liveDetailList);
                    if (liveDetailList == null || liveDetailList.size() == 0)
                    {
                        updateEmptyViewType(5);
                    }
                    else
                    {
                        // page resets to 2 only when rows came back; an empty result leaves it and
                        // shows the empty view instead.
                        page = 2;
                    }
                    adapterVideoLive.notifyDataSetChanged();
                    // Scrolls to the top once after a load started by loadListData, then clears
                    // the flag.
                    if (isSwitchedNewTab && adapterVideoLive.getCount() > 0)
                    {
                        lvliveList.setSelection(0);
                        isSwitchedNewTab = false;
                    }
                    break;

                case MSG_DATA_REFRESH_FAIL:
                    lvliveList.stopRefresh();
                    updateEmptyViewType(2);
                    adapterVideoLive.notifyDataSetChanged();
                    break;

                case MSG_DATA_LOAD_SUCCESS:
                    // page moves on only after new rows were appended, so a failed page is asked
                    // for again next time.
                    page++;
                    lvliveList.stopLoadMore();
                    lvliveList.setPullLoadEnable(loadEnable);
                    adapterVideoLive.setData(liveDetailList);
                    adapterVideoLive.notifyDataSetChanged();
                    break;

                case MSG_DATA_LOAD_FAIL:
                    lvliveList.stopLoadMore();
                    // arg1 is 2 when the response parsed to nothing or an empty page, and 1 on
                    // network failure, which leaves pull-load as it was.
                    if ((int) msg.arg1 == 2)
                    {
                        lvliveList.setPullLoadEnable(loadEnable);
                    }
                    break;

                case MSG_REFRESH:
                    adapterVideoLive.notifyDataSetChanged();
                    break;

            }
        }
    };

    /**
     * 更新EmptyView的属性
     */
    private void updateEmptyViewType(int type)
    {
        vEmptyView.setEmptyType(type);
    }

    /**
     * 加载数据（初始化时）
     */
    private void loadListData()
    {
        // Builds the same page-1 request as sendRequest2RefreshList, only to look up its cache
        // timestamp.
        RequestManager.Request request;
        if (requestType == 2)
        {
            request = RequestBuilder.getStrategyVideoLiveListRequest(gameCode, "1", listSize + "");
        }
        else
        {
            request = RequestBuilder.getVideoLiveListRequest("1", listSize + "", sectionId + "");
        }

        long ct = RequestManager.getInstance(getActivity()).getCacheTime(request);
        // Example: cached 200 s ago gives 200000 < 300000, so the cache counts as fresh.
        if ((System.currentTimeMillis() - ct) < cacheOutTime)
        {// 未失效，加载成功即可
            // Fresh cache with rows already shown does nothing; with no rows it requests directly,
            // without the refresh animation.
            if ((liveDetailList == null || liveDetailList.size() == 0))
            {
                isSwitchedNewTab = true;
                updateEmptyViewType(4);
                sendRequest2RefreshList();
            }
        }
        else
        {// 失效时亲去发起刷新
            isSwitchedNewTab = false;
            // startRefresh leads to XListViewRefreshListener.onRefresh, which requests with the
            // flag cleared.
            lvliveList.startRefresh();
        }
    }

    /**
     * 准备向服务端发请求
     */
    private void sendRequest2RefreshList()
    {

        L.e(TAG, "请求列表:" + "sectionId=" + sectionId);

        RequestManager.Request request;
        if (requestType == 2)
        {
            request = RequestBuilder.getStrategyVideoLiveListRequest(gameCode, "1", listSize + "");
        }
        else
        {
            request = RequestBuilder.getVideoLiveListRequest("1", listSize + "", sectionId + "");
        }
        // A new listener per call; callbacks for earlier listeners fail the identity check and do
        // nothing.
        lastRequestDataLoadListener = new RequestManager.DataLoadListener()
        {
            /** 加载到数据时放回调 */
            @Override
            public void onSuccess(int statusCode, String content)
            {
                L.e(TAG, "onSuccess" + this);
                if (this == lastRequestDataLoadListener)
                {
                    // A network response stamps the current time as the refresh time.
                    cacheTime = System.currentTimeMillis();
                    lvliveList.setSuccRefreshTime(cacheTime);
                    onRefreshSucc(content, this);
                }

            }

            @SuppressLint("UseValueOf")
            @Override
            public void onFailure(Throwable error, String content)
            {
                if (this == lastRequestDataLoadListener)
                {
                    updateEmptyViewType(2);
                    handler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
                    if (getActivity() != null)
                    {
                        UIHelper.toast(getActivity(), error);
                    }
                    L.e("拉取直播数据失败!!!,EMPTY_TYPE_ERROR" + this);
                }
            }

            @Override
            public void onCacheLoaded(String content)
            {
                L.e(TAG, "onCacheLoaded" + this);
                if (this == lastRequestDataLoadListener)
                {
                    // Cached content takes the timestamp the listener reports instead of the
                    // current time.
                    cacheTime = getCacheTime();
                    lvliveList.setCacheTime(cacheTime);
                    onRefreshSucc(content, this);
                }
            }
        };
        // 使用缓存
        RequestManager.getInstance(getActivity()).requestData(request, lastRequestDataLoadListener,
                isSwitchedNewTab ? RequestManager.CACHE_TYPE_NORMAL : RequestManager.CACHE_TYPE_NETWORK_FIRST, RQE_CACHE_TIME);
    }

    /**
     * 处理数据
     */
    private void onRefreshSucc(String json, RequestManager.DataLoadListener listener)
    {
        L.e(TAG, "onRefreshSucc");
        VideoLiveListInfo mVideoLiveListInfo = VideoLiveListParser.parserToChannelInfo(json);

        // An unparsable response clears the shown rows and posts them as an empty refresh, which
        // switches the empty view.
        if (mVideoLiveListInfo == null)
        {
            if (liveDetailList != null)
            {
                liveDetailList.clear();
            }
            handler.sendMessage(handler.obtainMessage(MSG_DATA_REFRESH_SUCCESS, liveDetailList));
        }
        else
        {
            liveTotal = Integer.valueOf(ToolUtil.isNumericAscii(mVideoLiveListInfo.getRowCount()) ? mVideoLiveListInfo.getRowCount() : "0");
            // True only beyond one page: rowCount 20 gives false, 21 gives true.
            loadEnable = liveTotal > (listSize);
            liveDetailList = mVideoLiveListInfo.getDataList();
            handler.sendMessage(handler.obtainMessage(MSG_DATA_REFRESH_SUCCESS, liveDetailList));
        }
    }

    /**
     * 请求下一页的数据
     */
    private void sendRequest2LoadMore()
    {

        RequestManager.Request request;
        if (requestType == 2)
        {
            // page is sent as text, together with the page size.
            request = RequestBuilder.getStrategyVideoLiveListRequest(gameCode, "" + page,
                    "" + listSize);
        }
        else
        {
            request = RequestBuilder.getVideoLiveListRequest("" + page, "" + listSize,
                    sectionId + "");
        }
        lastRequestDataLoadListener = new RequestManager.DataLoadListener()
        {

            @Override
            public void onSuccess(int statusCode, String content)
            {
                if (this == lastRequestDataLoadListener)
                {
                    onLoadMoreSucc(content, this);
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                if (this == lastRequestDataLoadListener)
                {
                    handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));
                    if (getActivity() != null)
                    {
                        UIHelper.toast(getActivity(), error);
                    }
                }
            }

            @Override
            public void onCacheLoaded(String content)
            {
                if (this == lastRequestDataLoadListener)
                {
                    onLoadMoreSucc(content, this);
                }
            }
        };
        // 使用缓存
        RequestManager.getInstance(getActivity()).requestData(request, lastRequestDataLoadListener,
                RequestManager.CACHE_TYPE_NOCACHE);

    }

    /**
     * 处理数据
     */
    @SuppressLint("UseValueOf")
    private void onLoadMoreSucc(String json, RequestManager.DataLoadListener listener)
    {
        L.d("onLoadMoreSucc:" + json);
        VideoLiveListInfo mVideoLiveListInfo = VideoLiveListParser.parserToChannelInfo(json);

        if (mVideoLiveListInfo == null)
        {
            handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
        }
        else
        {
            liveTotal = Integer.valueOf(ToolUtil.isNumericAscii(mVideoLiveListInfo.getRowCount()) ? mVideoLiveListInfo.getRowCount() : "0");
            // page is still the page just requested; the handler increments it later.
            loadEnable = liveTotal > page * listSize;
            ArrayList<VideoLiveDetailInfo> list = mVideoLiveListInfo.getDataList();
            if (list == null || list.size() == 0)
            {
                handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
                return;
            }
            // Drops entries equal to ones already shown, using VideoLiveDetailInfo's equals, so
            // pages shifted by new entries add no duplicates.
            list.removeAll(liveDetailList);
            // Appends to the same list object the adapter holds; the handler then notifies it.
            liveDetailList.addAll(list);
            handler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
        }
    }

    @Override
    public void onDestroyView()
    {
        L.i(TAG, "onDestroyView");
        // Detaches the adapter from the list view before the view hierarchy is released.
        lvliveList.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public ScrollableHeader.HeaderObject getHeaderObject()
    {
        // The channel info from the arguments; null when none was given.
        return mVideoLiveChannelInfo;
    }

    @Override
    public void onPageResume()
    {
        L.e(TAG, "video live list fragment--onPageResume");
        // Before onCreateView the list view is null and this does nothing; onCreateView calls it
        // once the view exists.
        if (lvliveList != null)
        {
            loadListData();
            lvliveList.setCacheTime(cacheTime);
        }
    }

    private class XListViewRefreshListener implements XListView.IXListViewListener
    {
        @Override
        public void onRefresh(XListView lv)
        {
            // A user-started refresh clears the flag, so it uses mode 503 and does not jump to the
            // top.
            isSwitchedNewTab = false;
            sendRequest2RefreshList();
        }

        @Override
        public void onLoadMore(XListView lv)
        {
            sendRequest2LoadMore();
        }
    }
}
