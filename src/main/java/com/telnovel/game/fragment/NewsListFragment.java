/*
 * Shows one channel's news as a pull-to-refresh list with a flipping image header above it, inside
 * a NewsListActivity. The arguments pick the channel (header id), the request type and the
 * strategy id. loadListData uses the age of the cached first-page request to choose between a pull
 * refresh and a cache-then-network load. Refresh and load-more callbacks parse the JSON, insert
 * ads, replace or extend dataList and topDataList, update the paging cursor and newsMore, then
 * post a message to the Handler, which updates the adapter and list widgets. Clicks on rows or
 * header images resolve positions in the combined header-then-rows order and open a topic list, a
 * news detail page or an ad action.
 * The news tab's channel pages host it too.
 */
package com.telnovel.game.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnovel.game.NewsDetailActivity;
import com.telnovel.game.NewsListActivity;
import com.telnovel.game.R;
import com.telnovel.game.adapt.NewsListAdapter;
import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.DetailNews;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.NewsChannelInfo;
import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.NewsChannelParser;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.CYAgentUtil;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListFragment extends FlippingHeaderFragment {
    private static final String TAG = "NewsListFragment";

    public static final String FGMT_ARG_PLATFORM_TITLE = "fgmt_arg_platform_title";
    public static final String FGMT_ARG_PLATFORM_POSITION = "fgmt_arg_platform_position";
    /**
     * Argument key for the serialized NewsPlatformInfo; its header id and title become headerId
     * and channelTitle in onCreate.
     */
    public static final String FGMT_ARG_HEADER_OBJECT = "fgmt_arg_header_object";
    //列表类型 
    public static final String FGMT_ARG_REQUEST_TYPE = "fgmt_arg_type";
    /**
     * Argument key for the news type string; it is compared with "2" on clicks and passed on to
     * the detail page as NEWS_TYPE.
     */
    public static final String FGMT_ARG_NEWSTYPE_TYPE = "fgmt_arg_newstype_type";

    /** 数据请求成功 **/
    private static final int MSG_DATA_REFRESH_SUCCESS = 1;
    /** 数据请求失败 **/
    private static final int MSG_DATA_REFRESH_FAIL = 2;
    private static final int MSG_DATA_LOAD_SUCCESS = 3;
    private static final int MSG_DATA_LOAD_FAIL = 4;
    private static final int MSG_REFRESH = 5;
    private static final int MSG_REFRESH_SECTIONS_FAIL = 6;
    private static final int MSG_REFRESH_SECTIONS_SUCC = 7;

    /**
     * Posted when a refresh response cannot be parsed; msg.obj carries the isCache Boolean so the
     * Handler can tell cache results from network results.
     */
    private static final int MSG_DATA_REFRESH_SUCC_NULL = 8;

    private Activity mContext;

    /**
     * Title and tag id of the hosting NewsListActivity (none in the news tab), used in click
     * statistics and detail extras.
     */
    private String titleName;
    private int tagId = 2;

    private NewsPlatformInfo mNewsPlatformSection;
    private XListView listViewNews;

    /**
     * Channel id taken from the header object; loadListData copies it into channelId before each
     * first-page request.
     */
    private String headerId;

    /**
     * Rows of the list below the header. Refreshes replace this reference with the parsed list and
     * load-more appends to it, so the adapter is handed the list again after every change.
     */
    private ArrayList<DetailNews> dataList;
    /**
     * News shown as header images; its order matches topImageIds and topImageThumbnail, which
     * setCurrentHeaderViews rebuilds from it.
     */
    private ArrayList<DetailNews> topDataList;
    private NormalEmptyView vEmptyView;
    
    /**
     * Chooses the request builder: 0 and 1 use the news list request, 3 the game news request and
     * 2 the strategy request. Any other value builds no request.
     */
    private int requestType;

    // 广告数据信息
    private HashMap<Integer, ArrayList<Advertising>> mAds;

    //上一次刷新的时间
    private long cacheTime = 0;

    //所有新闻一共有多少条
    private int newsTotal = 0;

    //指示 是否可以加载更多，0代表不能再加载，大于0代表可以继续往下加载
    private int newsMore = 0;

    /**
     * Paging cursor: after each successful refresh or load-more it holds the orderts of the last
     * row, and it is sent with the next load-more request.
     */
    private String orderts = "0";//排序参数,默认是0
    /**
     * Next page number for load-more. It starts at 2 because a refresh always fetches page 1, a
     * successful refresh resets it to 2, and each successful load-more adds 1.
     */
    private int page = 2;
    private int listSize = 20;
    /**
     * Channel whose request is in flight. Callbacks compare it with the id they captured, so a
     * response that arrives after the channel has changed is dropped.
     */
    private String channelId = null;

    private String channelTitle = null;

    private String newsType = "";
    private String strategyId = "";

    private ArrayList<String> topImageIds;    //headerview中所有新闻的id
    private ArrayList<String> topImageThumbnail;   //headerview中所有新闻的url

    /**
     * Created once in onCreate, so it outlives the view; onDestroyView detaches it and
     * onCreateView attaches it again.
     */
    private NewsListAdapter myAdapter;

    //是否先检查缓存
    private boolean isNeedCheckCache = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (mContext instanceof NewsListActivity) {
            titleName = ((NewsListActivity) mContext).getTitleName();
            tagId = ((NewsListActivity) mContext).getTagId();
        }
        Bundle argments = getArguments();
        // A missing argument bundle leaves every value at its default. Bundle.getString returns
        // null for an absent key, so strategyId and newsType can still be null when the bundle
        // exists.
        mNewsPlatformSection = (argments==null) ? null : (NewsPlatformInfo)argments.getSerializable(FGMT_ARG_HEADER_OBJECT);
        requestType = (argments==null) ? 0 : argments.getInt(FGMT_ARG_REQUEST_TYPE);
        strategyId = (argments==null) ? "" : argments.getString("strategy_id");
        newsType = (argments==null) ? "" : argments.getString(FGMT_ARG_NEWSTYPE_TYPE);
        headerId = (mNewsPlatformSection==null) ? "" : mNewsPlatformSection.getHeaderId();
        channelTitle = (mNewsPlatformSection==null) ? "" : mNewsPlatformSection.getHeaderTitle();
        topImageIds = new ArrayList<String>();
        topImageThumbnail = new ArrayList<String>();

        dataList = new ArrayList<DetailNews>();
        topDataList = new ArrayList<DetailNews>();
        // The adapter wraps the same dataList instance at first; refresh and load-more later pass
        // the current list through setData.
        myAdapter = new NewsListAdapter(getActivity(), dataList, requestType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the header, the adapter, pull behaviour and click handlers, then starts loading.
        // The header views must be added before setAdapter, as ListView usually requires.
        final View layoutView = inflater.inflate(R.layout.fragment_news_list, null);
        L.d(TAG, "news list fragment oncreateview headerId = " + headerId);
        vEmptyView = (NormalEmptyView) layoutView.findViewById(R.id.mobile_empty_view);
        vEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(TAG, "  vEmptyView onClick 加载数据了啊！！！\t");
                updateListView();
            }
        });

        listViewNews = (XListView) layoutView.findViewById(R.id.news_listview);
        listViewNews.setXListViewListener(new XListViewRefreshListener());

        //添加head
        addListViewHeader(listViewNews);
        //更新head view
        setCurrentHeaderViews();

        //添加adapter
        listViewNews.setAdapter(myAdapter);

        listViewNews.setPullRefreshEnable(true);
        // newsMore is still 0 on first creation, so load-more stays off until a refresh reports
        // more items.
        listViewNews.setPullLoadEnable(newsMore > 0 ? true : false);
        listViewNews.setScrollable(true);
        listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = listViewNews.getHeaderViewsCount();
                ArrayList<String> newsIds = getNewsIds();
                // Row positions include the list's own header views, while newsIds lists
                // header-image ids first and then the rows. Example: 2 header views, 3 header
                // images, position 2 gives dataList index 0 and clickPosition 3, the first row id
                // after the three header ids.
                int clickPosition = (topDataList.size() + position) - headerCount;
                // Taps on a header view or a footer give an index outside dataList and are
                // ignored.
                if (position >= headerCount && position - headerCount < dataList.size()) {
                    DetailNews newsDetail = dataList.get(position - headerCount);
                    // Saves a preference keyed by news id, topic id and game code, so that a click
                    // on this item is recorded.
                    SharedPreferenceManager.write(mContext, "sp_name_news_item_click",
                            "pref_key_news_item_click" + newsIds.get(clickPosition) + newsDetail.getTopicId() + newsDetail.getGameCode(),
                            newsIds.get(clickPosition) + newsDetail.getTopicId() + newsDetail.getGameCode());
                    L.d("NewsListFragment", "    listView itemClick headerCount = "
                            + headerCount + ", position = "
                            + position + " topsize = "
                            + topDataList.size() + ", id = "
                            + newsIds.get(clickPosition)
                            + ",  clickPositon = " + clickPosition);
                    // Positions 0 to 9 are reported as "TOP10" events with a 1-based slot number;
                    // this position still counts the list's header views.
                    if (position < 10) {
                        CYAgentUtil.onEvent(getActivity(), (channelTitle + "TOP10-列表-位置" + (position + 1)), "新闻标题", newsDetail.getTitle());
                    }
                    // Ad rows open the ad action and are logged as top or native ads (adInfo.type
                    // 3 counts as the top ad); all other rows open the news item.
                    if (newsDetail.isAd() && newsDetail.getAdInfo() != null) {
                        if (newsDetail.getAdInfo().type == Advertising.TYPE_BANNER_AD) {
                            StatisticalDataUtil.setTalkingData("广告-新闻类", channelTitle + "列表页顶部广告", "广告名称", "广告名称" + newsDetail.getAdInfo().words);
                        } else {
                            StatisticalDataUtil.setTalkingData("广告-新闻类",channelTitle + "列表页原生广告", "广告名称", "广告名称" + newsDetail.getAdInfo().words);
                        }
                        AdvertisingManager.makeUpActionForAdvertising(
                                mContext,
                                AdvertisingManager.ADPosition.PIC_HOMEPAGE_LISTITEM,
                                newsDetail.getAdInfo(), channelTitle);
                    } else {
                        // clickPosition is valid in the combined lists that intentToNewsDetail
                        // indexes, because those also put header items before rows.
                        intentToNewsDetail(newsIds, clickPosition, getNewsNts());
                        if((!TextUtils.isEmpty(newsType))&& newsType.equals("2")){
                            StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/%s", tagId, titleName), channelTitle, "新闻点击", newsDetail.getTitle());
                        }else{
                            StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/%s", tagId, titleName), channelTitle, "新闻点击", newsDetail.getTitle());
                        }
                        CYAgentUtil.onEvent(getActivity(), "新闻相关点击-新闻点击", "具体标题", newsDetail.getTitle());
                    }
                }
            }
        });

        listViewNews.setEmptyView(vEmptyView);
        listViewNews.setCacheTime(cacheTime);

        setOnHeadViewClickedListener(new OnHeadViewClickedListener() {
            @Override
            public void onClicked(int index) {
                L.d(TAG, " setOnHeadViewClickedListener index = " + index);
                // Header indices come one higher than the topDataList position, so index 1 opens
                // entry 0. Anything outside the list after the shift does nothing.
                index = index - 1;
                if (index >= 0 && index < topDataList.size()) {
                    DetailNews newsDetail = topDataList.get(index);
                    if (newsDetail.isAd() && newsDetail.getAdInfo() != null) {
                        // The ad slot depends on whether the current platform title in
                        // NewsFragment is "手游".
                        if ("手游".equals(NewsFragment.getCurrentPlatformTitle())) {
                            AdvertisingManager.makeUpActionForAdvertising(
                                    mContext,
                                    AdvertisingManager.ADPosition.NEWS_HOMEPAGE_SHOUYOU_GALLERY,
                                    newsDetail.getAdInfo(), channelTitle);
                        } else {
                            AdvertisingManager.makeUpActionForAdvertising(
                                    mContext,
                                    AdvertisingManager.ADPosition.NEWS_HOMEPAGE_DUANYOU_GALLERY,
                                    newsDetail.getAdInfo(), channelTitle);
                        }
                    } else {
                        // A header index is also a valid index in the combined id, nts and news
                        // lists, since those lists start with the header items.
                        intentToNewsDetail(getNewsIds(), index, getNewsNts());
                    }
                }

            }
        });

        // 加载数据
        loadListData();

        return layoutView;
    }

    /**
     * Gives the scrollable header base class the platform object that came with the arguments; it
     * is null when the arguments lacked it.
     */
    @Override
    public ScrollableHeader.HeaderObject getHeaderObject() {
        return mNewsPlatformSection;
    }

    @Override
    public void onPageResume() {
        loadListData();
    }

    /**
     * Builds the same first-page request that a refresh would send, so the cache time it reads
     * belongs to this channel and request type.
     */
    private void loadListData(){
    	RequestManager.Request request = null;
        if (requestType == 0 || requestType == 1) {
            request = RequestBuilder.getNewsListRequest(headerId, (long)0, 1, listSize);
        } else if (requestType == 3) {
            request = RequestBuilder.getGameNewsListRequest(headerId, 0L, 1, listSize);
        } else if (requestType == 2) {
            request = RequestBuilder.getStrategyNewsListRequest(strategyId, headerId, this.listSize + "", "0");
        }
        cacheTime = RequestManager.getInstance(mContext).getCacheTime(request);

        listViewNews.setCacheTime(cacheTime);
        // 30 * 60 * 1000 is 1,800,000 ms. A cache older than that triggers a full pull refresh;
        // for example, a cache written 31 minutes ago refreshes, and one written 10 minutes ago
        // does not.
        if (System.currentTimeMillis() - cacheTime > 30 * 60 * 1000) {
        	L.d(TAG,"-------------> 30---------NewsHeaderListener onHeaderClick headerId = " + headerId);
            channelId = headerId;
            updateListView();
        }else {
            // A fresh cache only needs action if nothing is shown yet. Then the old header and
            // rows are cleared and two requests go out: the first reads the cache and the second
            // goes to the network.
            if(dataList == null || dataList.size() == 0){
            	L.d(TAG,"---------< 30 -------------NewsHeaderListener onHeaderClick headerId = " + headerId);
            	clearData();
            	vEmptyView.setEmptyType(4);
                channelId = headerId;
                isNeedCheckCache = true;// 先读缓存
                sendRequest2RefreshList();
                isNeedCheckCache = false;// 再请求网络
                sendRequest2RefreshList();
            }
        }
    }

    /**
     * Clears nothing itself. It shows the loading empty state and starts the list's refresh; the
     * refresh listener registered in onCreateView is what calls sendRequest2RefreshList. It does
     * nothing before the list view exists.
     */
    private void updateListView() {
        isNeedCheckCache = true;
        if (null != listViewNews) {
            L.d(TAG, "  ####updateListView 获取新闻数据");
            vEmptyView.setEmptyType(1);
            listViewNews.startRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        super.startAutoSlipping();
        L.d(TAG, "news list fragment onresume");
        // Redraws existing rows when the fragment returns, without issuing a request.
        if (dataList != null && dataList.size() > 0) {
            L.d(TAG, "onResume ------ myAdapter.notifyDataSetChanged() ");
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        L.d(TAG, "news list fragment onpause");
        super.stopAutoSlipping();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter before the view hierarchy goes away. The adapter is kept in a field
        // and is attached again in the next onCreateView.
        listViewNews.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * 发送请求，去服务器获取数据
     */
    private void sendRequest2RefreshList() {
        // Captures the channel at send time; each callback below passes it to isContinue so that
        // results for an older channel are ignored.
        final String curChannelId = channelId;
        L.d(TAG, "-------------sendRequest2RefreshList ");
        RequestManager.Request request = null;
        if (requestType == 0 || requestType == 1) {
            request = RequestBuilder.getNewsListRequest(channelId, (long)0, 1, this.listSize);
        } else if (requestType == 3) {
            request = RequestBuilder.getGameNewsListRequest(channelId, 0L, 1, this.listSize);
        } else if (requestType == 2) {
            request = RequestBuilder.getStrategyNewsListRequest(strategyId, headerId, this.listSize + "", "0");
        }
        // 更新当前请求对应的缓存时间
        cacheTime = RequestManager.getInstance(mContext).getCacheTime(request);
        listViewNews.setCacheTime(cacheTime);

        // 获取频道对应的新闻列表
        RequestManager.getInstance(mContext).requestData(request, new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                L.d(TAG, "    sendRequest2RefreshList  onSuccess");
                if(isContinue(curChannelId)){
                	// A network success stamps the current time as the refresh time.
                	cacheTime = System.currentTimeMillis();
                	L.d(TAG, "   sendRequest2RefreshList  onSuccess  cache = " + cacheTime);
                	listViewNews.setSuccRefreshTime(cacheTime);
                	onRefreshSucc(content,false,curChannelId);                	
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
            	L.d(TAG, "   sendRequest2RefreshList  onFailure" + " cruChannelId = " + curChannelId + 
            			", channelId = " + channelId);
            	if(isContinue(curChannelId)){
                    UIHelper.toast(NewsListFragment.this.getActivity(), error);
                    // Failure handling is posted to the Handler rather than done inline, so the
                    // list and empty-view changes happen in handleMessage.
                    handler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
                    L.e(TAG, "拉取新闻列表数据失败!!!,EMPTY_TYPE_ERROR");
            	}
            }

            @Override
            public void onCacheLoaded(String content) {
            	L.d(TAG, "   sendRequest2RefreshList  onCacheLoaded ");
            	if(isContinue(curChannelId)){
            		// For a cache hit the time comes from the listener, not from the clock, so the
            		// list shows when the cached copy was saved.
            		cacheTime = getCacheTime();
                	L.d(TAG,"sendRequest2RefreshList  onCacheLoaded cacheTime = " + cacheTime);
                	listViewNews.setCacheTime(cacheTime);
                	onRefreshSucc(content,true,curChannelId);
            	}
            }

        },isNeedCheckCache?RequestManager.CACHE_TYPE_NORMAL:RequestManager.CACHE_TYPE_NETWORK_FIRST);
    }
    
    /**
     * A null captured id accepts any result. Otherwise the result is used only while channelId
     * still matches, e.g. a response for "12" is dropped after channelId has changed to "15".
     */
    private boolean isContinue(String curChannelId){
    	return (curChannelId == null) ? true : curChannelId.equals(channelId);
    }

    /**
     * 发送请求，加载列表更多的数据
     */
    private void sendRequest2LoadMore() {
        RequestManager.Request request = null;
        if (requestType == 0 || requestType == 1) {
            request = RequestBuilder.getNewsListRequest(channelId, Long.valueOf(orderts), page, this.listSize);
        } else if (requestType == 3) {
            request = RequestBuilder.getGameNewsListRequest(channelId, Long.valueOf(orderts), page, this.listSize);
        } else if (requestType == 2) {
            request = RequestBuilder.getStrategyNewsListRequest(strategyId, headerId, this.listSize + "", orderts);
        }
        // 获取频道对应的新闻列表
        RequestManager.getInstance(mContext).requestData(request, new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                onLoadMoreSucc(content,this);
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                UIHelper.toast(NewsListFragment.this.getActivity(), error);
                // arg1 1 marks a request failure, which keeps load-more enabled so the user can
                // pull again.
                handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));
            }

            @Override
            public void onCacheLoaded(String content) {
                onLoadMoreSucc(content,this);
            }
        },RequestManager.CACHE_TYPE_NOCACHE);
    }

    /**
     * 刷新成功，将数据显示
     * @param json 返回的json数据
     * @param isCache 是否是缓存加载的
     * @param cruChannelId 当前的频道id
     */
    private void onRefreshSucc(String json,boolean isCache,String cruChannelId) {
    	L.d(TAG, "    onRefreshSucc cruChannelId = " + cruChannelId + ", channelId = " + channelId);
    	// Checks the channel again before touching any state, so only the current channel's data
    	// is shown.
    	if(cruChannelId.equals(channelId)){
            NewsChannelInfo result = null;
            NewsChannelParser parser = NewsChannelParser.newInstance();
            result = parser.ParserToResultInfoRefresh(json);
            // Once any refresh result has been parsed, later refreshes on this fragment use the
            // 503 mode until updateListView sets the flag again.
            isNeedCheckCache = false;
            if(result == null){
                handler.sendMessage(handler.obtainMessage(MSG_DATA_REFRESH_SUCC_NULL, isCache));
            }else{
                // 将广告填充进新闻数据
                mAds = AdvertisingManager.fillAdsInNewsHomePage(mContext, result.getDatas(),result.getTopImages(), json);

                String nMore = result.getMore();
                // Text that is not ASCII digits counts as 0, so newsMore "12" enables load-more
                // while missing or non-numeric text turns it off.
                newsMore =Integer.valueOf(ToolUtil.isNumericAscii(nMore)?nMore:"0");
                String nTotal = result.getTotal();
                newsTotal =Integer.valueOf(ToolUtil.isNumericAscii(nTotal) ?nTotal:"0");
                L.d(TAG, "    onRefreshSucc newsTotal = " + newsTotal + ", newsMore = " + newsMore);
                // The old lists are cleared and then replaced by the parsed lists. The Handler
                // later hands the new dataList to the adapter through msg.obj.
                if (dataList != null) {
                    dataList.clear();
                }
                if(topDataList != null){
                    topDataList.clear();
                }

                // 填充ListView数据
                dataList = result.getDatas();
                topDataList = result.getTopImages();

                // With header items the header is rebuilt. Without them the id and thumbnail lists
                // are emptied too, so combined positions start directly at the rows.
                if (null != topDataList && topDataList.size() > 0) {
                    //重新设置head
                    setCurrentHeaderViews();
                }
                else{
                    topImageIds.clear();
                    topImageThumbnail.clear();
                    // clear head data and hide head
                    hideHeadView();
                    removeHeaderViews();
                }
                handler.sendMessage(handler.obtainMessage(MSG_DATA_REFRESH_SUCCESS,dataList));
            }
    	}
    }

    /**
     * Rebuilds the header images and the parallel id and thumbnail lists in topDataList order, so
     * that index i means the same news in all three. An empty or null topDataList leaves
     * everything unchanged.
     */
    private void setCurrentHeaderViews() {
        if (null != topDataList && topDataList.size() > 0) {
            topImageIds.clear();
            topImageThumbnail.clear();
            showHeadView();
            removeHeaderViews();
            List<HeaderImageInfo> views= new ArrayList<HeaderImageInfo>();
            for(DetailNews data : topDataList){
                String imageUrl =  data.getBigPicUrl();
                HeaderImageInfo imageInfo = new HeaderImageInfo();
                imageInfo.setTitle(data.getTitle());
                imageInfo.setImageUrl(imageUrl);
                views.add(imageInfo);
                topImageIds.add(data.getId());
                topImageThumbnail.add(imageUrl);
            }
            setHeaderViews(views);
        }
    }

    /**
     * 显示加载更多数据
     * @param json 返回的json数据
     */
    private void onLoadMoreSucc(String json,RequestManager.DataLoadListener listener) {
    	L.d(TAG, "-----------onLoadMoreSucc:");
        NewsChannelInfo result = null;
        NewsChannelParser parser = NewsChannelParser.newInstance();
        result = parser.ParserToResultInfoLode(json);
        if(result == null){
            handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL,2,0));
        }else{
            String nMore = result.getMore();
            newsMore = Integer.valueOf(ToolUtil.isNumericAscii(nMore)?nMore:"0");
            String nTotal = result.getTotal();
            newsTotal = Integer.valueOf(ToolUtil.isNumericAscii(nTotal) ?nTotal:"0");
            ArrayList<DetailNews> newsList = result.getDatas();
            if(newsList == null || newsList.size() == 0){
                handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
            }else{
                L.d(TAG, "    onLoadMoreSucc newsTotal = " + newsTotal + ", newsMore = " + newsMore);
                // The last new row's orderts becomes the cursor for the next page. page itself is
                // only advanced in the Handler after the rows are appended.
                orderts = newsList.get(newsList.size() - 1).getOrderts();
                dataList.addAll(newsList);
                // Places ads into the extended list using the map saved at refresh time.
                AdvertisingManager.fillAdsInNewsHomePage(mContext, dataList, topDataList, mAds);
                handler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
            }
        }
    }

    /**
     * 跳转到新闻详情
     * @param id 新闻id集合
     * @param position 新闻位置
     * @param nts 新闻nts集合
     */
    private void intentToNewsDetail(ArrayList<String> id, int position, ArrayList<String> nts) {
        // position indexes the combined header-then-rows list; the id, thumbnail and nts lists use
        // the same order, so one index selects matching entries.
        DetailNews newsDetail = getNewsList().get(position);
        int topicId = newsDetail.getTopicId();
        // Only for requestType 0: an item with a positive topic id opens that topic as a new
        // NewsListActivity with type 1 instead of the detail page.
        if(topicId > 0 && requestType == 0){
            StatisticalDataUtil.setV2Data(newsDetail.getTopicName(),""+topicId, StatisticalDataUtil.ItemType.NEWS_COLUMN, StatisticalDataUtil.OperatorType.VIEW,
                    newsDetail.getGameCode(),
                    "手游".equals(NewsFragment.getCurrentPlatformTitle())?"1":"2","","","");
            Intent i = new Intent(getActivity(), NewsListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", "" + topicId);
            bundle.putString("title", newsDetail.getTopicName());
            bundle.putInt("type", 1);
            i.putExtras(bundle);
            startActivity(i);
        }else{
            // Any exception while building or starting the detail intent is only logged, so a bad
            // index does not end the click handler with an error.
            try {
                Intent i = new Intent(getActivity(), NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("CHANNEL_TITLE", this.channelTitle);
                bundle.putString("CHANNEL_id", this.channelId);
                bundle.putString("NEWS_IDS", id.get(position));
                bundle.putString("NEWS_THUMBNAIL", getNewsThumbnail().get(position));
                bundle.putString("NEWS_NTS", nts.get(position));
                bundle.putString("PAERNT_TITLE", titleName);
                bundle.putInt("TAG_ID", tagId);
                bundle.putString("NEWS_TYPE", newsType);
                bundle.putInt(NewsListFragment.FGMT_ARG_REQUEST_TYPE, requestType);
                i.putExtras(bundle);

                startActivity(i);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } catch (Exception e) {
                L.d(TAG, "intentToNewsDetail e = " + e.toString());
            }
        }
    }

    /**
     * Returns a new list, header items first, then rows; null lists are skipped.
     */
    private ArrayList<DetailNews> getNewsList(){
        ArrayList<DetailNews> models = new ArrayList<DetailNews>();
        if(topDataList != null){
            models.addAll(topDataList);
        }
        if(dataList != null){
            models.addAll(dataList);
        }
        return models;
    }

    /**
     * Ids are taken from topImageIds rather than topDataList; both have the same length and order
     * after setCurrentHeaderViews or a refresh without header items.
     */
    private ArrayList<String> getNewsIds() {
        ArrayList<String> newsIds = new ArrayList<String>();
        for (String id : topImageIds) {
            newsIds.add(id);
        }
        int sizeOfData = dataList.size();
        for (int i = 0; i < sizeOfData; i++) {
            DetailNews data = dataList.get(i);
            newsIds.add(data.getId());
        }
        return newsIds;
    }
    
    /**
     * Header entries use the big picture url. A row uses its first video picture, else getImage,
     * and the literal text "empty" when that url is empty, so every position has a value.
     */
    private ArrayList<String> getNewsThumbnail() {
        ArrayList<String> newsThumbnail = new ArrayList<String>();
        for (String thumbnail : topImageThumbnail) {
            newsThumbnail.add(thumbnail);
        }
        int sizeOfData = dataList.size();
        for (int i = 0; i < sizeOfData; i++) {
            DetailNews data = dataList.get(i);
            String imageUrl;
            if(data.getContentVpicList()!=null&&data.getContentVpicList().size()>0){
                imageUrl = data.getContentVpicList().get(0);
            }else{
                imageUrl = getImage(data);
            }
            if(TextUtils.isEmpty(imageUrl)){
                imageUrl = "empty";
            }
            newsThumbnail.add(imageUrl);
        }
        return newsThumbnail;
    }

    /**
     * Order of preference: big picture, then small picture, then the first content picture.
     * Example: bigPicUrl empty and picUrl "a.jpg" returns "a.jpg" even if content pictures exist.
     */
    private String getImage(DetailNews newsData) {
        String imageUrl = null;
        if (null!=newsData.getContentPicList() && newsData.getContentPicList().size() > 0) {
            imageUrl = newsData.getContentPicList().get(0);
        }
        if (TextUtils.isEmpty(newsData.getBigPicUrl())) {
            if (!TextUtils.isEmpty(newsData.getPicUrl())) {
                imageUrl = newsData.getPicUrl();
            }
        } else {
            imageUrl = newsData.getBigPicUrl();
        }
        return imageUrl;
    }

    /**
     * Builds nts values in the same header-then-rows order as getNewsIds, for passing to the
     * detail page by index.
     */
    private ArrayList<String> getNewsNts() {
        ArrayList<String> newsNts = new ArrayList<String>();
        int sizeOfTopData = topDataList.size();
        for (int i = 0; i < sizeOfTopData; i++) {
            DetailNews data = topDataList.get(i);
            newsNts.add(data.getNts());
        }
        int sizeOfData = dataList.size();
        for (int i = 0; i < sizeOfData; i++) {
            DetailNews data = dataList.get(i);
            newsNts.add(data.getNts());
        }
        return newsNts;
    }

    /**
     * Hides the header and empties the adapter; dataList and topDataList keep their references.
     */
    private void clearData() {
        hideHeadView();
        if(myAdapter != null){
            myAdapter.clear();
        }
    }

    /**
     * Handler，处理请求结果消息
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //列表刷新
                case MSG_DATA_REFRESH_SUCCESS:
                    listViewNews.stopRefresh();
                    listViewNews.setPullLoadEnable(newsMore > 0 ? true : false);

                    // Takes the list from the message instead of the field, so the adapter gets
                    // exactly the list this refresh parsed.
                    dataList = (ArrayList<DetailNews>) msg.obj;
                    myAdapter.setData(dataList);
                    if (dataList == null || dataList.size() == 0) {
                        vEmptyView.setEmptyType(3);
                    }else{
                        // A non-empty refresh resets paging: the next load-more asks for page 2
                        // with the last row's orderts. An empty result shows empty type 3 and
                        // leaves the cursor as it was.
                        page = 2;
                        orderts = dataList.get(dataList.size() - 1).getOrderts();
                    }
                    myAdapter.notifyDataSetChanged();
                    // Scrolls back to the top after each successful refresh.
                    listViewNews.setSelection(0);
                    if(dataList != null)
                        L.d(TAG, "     MSG_DATA_REFRESH_SUCCESS," + dataList.size());
                    break;
                case MSG_DATA_REFRESH_SUCC_NULL:
                    // The Boolean in msg.obj is the isCache flag: a null parse from the network
                    // clears shown data, while a null parse from the cache keeps the current rows.
                    listViewNews.setSuccRefreshTime(cacheTime);
                    listViewNews.stopRefresh();
                    listViewNews.setPullLoadEnable(false);
                    if(!(Boolean)msg.obj)   clearData();
                    vEmptyView.setEmptyType(3);
                    break;
                case MSG_DATA_REFRESH_FAIL:
                    vEmptyView.setEmptyType(2);
                    listViewNews.stopRefresh();
                    myAdapter.notifyDataSetChanged();
                    L.d(TAG, "     MSG_DATA_REFRESH_FAIL,");
                    break;
                //加载更多
                case MSG_DATA_LOAD_SUCCESS:
                    // The pull-to-load footer follows the newsMore value parsed from this page, so
                    // a page reporting 0 ends paging.
                    listViewNews.setPullLoadEnable(newsMore > 0 ? true : false);
                    page += 1;
                    listViewNews.stopLoadMore();
                    myAdapter.setData(dataList);
                    myAdapter.notifyDataSetChanged();
                    break;
                case MSG_DATA_LOAD_FAIL:
                    listViewNews.stopLoadMore();
                    // arg1 2 (empty or unparseable page) disables load-more; arg1 1 (request
                    // failure) only stops the spinner.
                    if (msg.arg1 == 2) {
                        listViewNews.setPullLoadEnable(false);
                    }
                    break;
                case MSG_REFRESH:
                    myAdapter.notifyDataSetChanged();
                    break;
                //频道列表刷新失败
                case MSG_REFRESH_SECTIONS_FAIL:
                    clearData();
                    vEmptyView.setEmptyType(2);
                    listViewNews.stopRefresh();
                    myAdapter.setData(dataList);
                    myAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Connects the list's pull gestures to the two request methods: pulling down reloads page 1 of
     * channelId and pulling up fetches the next page.
     */
    class XListViewRefreshListener implements XListView.IXListViewListener {
        /**
         * Refresh data from server.
         */
        @Override
        public void onRefresh(XListView view) {
        	L.d(TAG, "XListViewRefreshListener refresh ");
            sendRequest2RefreshList();
        }

        /**
         * Loading more data from server.
         */
        @Override
        public void onLoadMore(XListView view) {
        	L.d(TAG, "XListViewRefreshListener  onLoadMore");
            sendRequest2LoadMore();
        }
    }

}
