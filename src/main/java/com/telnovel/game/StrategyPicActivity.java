/*
 * Shows a paged, pull-to-refresh list of strategy pictures for one strategy id and menu id taken
 * from the launching intent. Request callbacks parse each response and store the results in
 * fields: mPicDatas, picMore and lastRecordUpdateTime. They then post a message code to handler,
 * which updates the XListView, the adapter and the empty view. A refresh requests page 1 and, on
 * success, sets page to 2. Each non-empty load-more page then advances page by one. initData,
 * which also runs on every resume, checks the age of the cached first page to decide whether to
 * start a visible refresh, request quietly, or do nothing.
 */
package com.telnovel.game;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telnovel.game.adapt.StratrgyPhotoListAdapter;
import com.telnovel.game.bean.Photo;
import com.telnovel.game.net.ParamParseUtil;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyPicActivity extends StrategyBaseActivity {
    private XListView mListView;
    private StratrgyPhotoListAdapter mAdapter = null;
    /**
     * The "more" value from the latest parsed page. Any positive value enables pull-to-load.
     */
    private int picMore = 0;
    /**
     * Time of the stored first page from getCacheTime, or of the last network success. initData
     * compares it with the current time.
     */
    private long cacheTime = 0;
    /**
     * Next page number for load-more. A refresh sends 1, and a successful refresh sets it to 2.
     */
    private int page = 2;
    private int listSize = 20;
    private String menuId = null;
    /**
     * Makes the refresh request pass 500 while true and 503 once onRefreshSucc has parsed a
     * response.
     */
    private boolean isNeedCheckCache = true;
    /**
     * Rows from the latest refresh. Load-more appends each new page to this same list before
     * posting its success message.
     */
    private List<Photo> mPicDatas = null;
    /**
     * Last update time of the final photo on the latest loaded page. Load-more requests send it,
     * while refresh requests send "0".
     */
    private long lastRecordUpdateTime = 0;
    private String title = "";
    private String strategyId = "";
    private TextView leftIv;
    private TextView rightIv;
    private RequestManager dm;
    private TextView titleTv = null;
    private NormalEmptyView vEmptyView;

    private static final int MSG_DATA_REFRESH_SUCCESS = 1;

    private static final int MSG_DATA_REFRESH_FAIL = 2;

    private static final int MSG_DATA_LOAD_SUCCESS = 3;

    private static final int MSG_DATA_LOAD_FAIL = 4;

    private static final int MSG_REFRESH = 5;

    private static final int MSG_REFRESH_SECTIONS_FAIL = 6;
    private static final int MSG_REFRESH_SECTIONS_SUCC = 7;

    private static final int MSG_DATA_REFRESH_SUCC_NULL = 8;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * activity. Every result code below is therefore applied to the views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The refresh result replaces the adapter's contents. A non-empty result resets
                // page to 2 so the next load-more asks for the second page. An empty result shows
                // empty type 3 instead.
                case MSG_DATA_REFRESH_SUCCESS:
                    mListView.stopRefresh();
                    mListView.setPullLoadEnable(picMore > 0 ? true : false);

                    mAdapter.clearAll();
                    mAdapter.addMoreData(mPicDatas);
                    if (mPicDatas != null && mPicDatas.size() != 0) {
                        page = 2;
                    } else {
                        vEmptyView.setEmptyType(3);
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_DATA_REFRESH_FAIL:
                    vEmptyView.setEmptyType(2);
                    mListView.stopRefresh();
                    mAdapter.notifyDataSetChanged();
                    break;
                // Page advances once per successful load-more. After a refresh, the requests go to
                // page 2, then 3, and so on.
                case MSG_DATA_LOAD_SUCCESS:
                    mListView.setPullLoadEnable(picMore > 0 ? true : false);
                    page++;
                    mListView.stopLoadMore();
                    mAdapter.clearAll();
                    mAdapter.addMoreData(mPicDatas);
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_DATA_LOAD_FAIL:
                    mListView.stopLoadMore();
                    // arg1 is 2 when a page parsed to nothing, which turns pull-to-load off. A
                    // network failure sends 1, which leaves pull-to-load on so the user can pull
                    // again.
                    if (msg.arg1 == 2) {
                        mListView.setPullLoadEnable(false);
                    }
                    break;
                case MSG_REFRESH:
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_REFRESH_SECTIONS_FAIL:
                    if (mAdapter != null) {
                        mAdapter.clearAll();
                    }
                    vEmptyView.setEmptyType(2);
                    mListView.stopRefresh();
                    mAdapter.addMoreData(mPicDatas);
                    mAdapter.notifyDataSetChanged();
                    break;
                // Posted when the refresh response cannot be parsed. The list is cleared,
                // pull-to-load is turned off, and the list shows cacheTime as its refresh time.
                case MSG_DATA_REFRESH_SUCC_NULL:
                    mListView.setSuccRefreshTime(cacheTime);
                    mListView.stopRefresh();
                    mListView.setPullLoadEnable(false);
                    if (mAdapter != null) {
                        mAdapter.clearAll();
                    }
                    vEmptyView.setEmptyType(3);
                    break;
            }
        }
    };

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.leftIv:
                finish();
                break;
            case R.id.rightIv:
                break;
            // Tapping the empty view reruns initData, which applies the same age check as on
            // resume.
            case R.id.emptyView:
                initData();
                break;
        }
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_strategypic);
        title = getIntent().getStringExtra("title");
        strategyId = getIntent().getStringExtra("strategy_id");
        menuId = getIntent().getStringExtra("strategy_menu_id");
    }

    @Override
    void initViews() {
        leftIv = (TextView) findViewById(R.id.leftIv);
        leftIv.setOnClickListener(this);
        rightIv = (TextView) findViewById(R.id.rightIv);
        rightIv.setOnClickListener(this);
        vEmptyView = (NormalEmptyView) findViewById(R.id.emptyView);
        vEmptyView.setOnClickListener(this);

        mListView = (XListView) findViewById(R.id.news_listview);
        mListView.setXListViewListener(new XListViewRefreshListener());
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText(title);
        mAdapter = new StratrgyPhotoListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        // picMore is still 0 when the views are first built, so pull-to-load starts disabled until
        // a page reports a positive "more".
        mListView.setPullLoadEnable(picMore > 0 ? true : false);
        mListView.setScrollable(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("", "ID");
            }
        });
        mListView.setEmptyView(vEmptyView);
        mListView.setCacheTime(cacheTime);

    }

    @Override
    void initData() {
        dm = RequestManager.getInstance(mContext);
        // The lookup body uses page "1", listSize and time "0". This is the body
        // sendRequest2RefreshList sends, so it reads the age of the stored first page under
        // request type 35.
        cacheTime = RequestManager
                .getInstance(mContext)
                .getCacheTime(
                        35,
                        ParamParseUtil.paramsGetStrategyImages(strategyId, menuId, "1",
                                String.valueOf(listSize), "0").toString());
        mListView.setCacheTime(cacheTime);

        // 1800000 ms is 30 minutes. An older cache, or a cacheTime of 0, clears the adapter and
        // puts the list into its refresh state.
        if (System.currentTimeMillis() - cacheTime > 1800000L) {
            if (mAdapter != null) {
                mAdapter.clearAll();
            }
            updateListView();
        } else {
            // With a fresh cache, a request is made only when no rows are held. A resume with rows
            // already loaded sends nothing.
            if (mPicDatas == null || mPicDatas.size() == 0) {
                if (mAdapter != null) {
                    mAdapter.clearAll();
                }
                vEmptyView.setEmptyType(4);
                isNeedCheckCache = true;
                sendRequest2RefreshList();
            }
        }
    }

    /**
     * Sets the cache-check flag and empty type 1, then starts the list's pull-refresh state.
     */
    private void updateListView() {
        isNeedCheckCache = true;
        if (mListView != null) {
            vEmptyView.setEmptyType(1);
            mListView.startRefresh();
        }
    }

    private void sendRequest2RefreshList() {
        // The body is built with page 1, so that a refresh always asks for the first
        // page.
        final int refreshPage = 1;
        // The menu id is captured at request time. isContinue compares it in each callback and
        // drops results meant for a different menu.
        final String curmenuId = menuId;
        String bodyContent = ParamParseUtil
                .paramsGetStrategyImages(strategyId, menuId, String.valueOf(refreshPage), String.valueOf(listSize),
                        "0").toString();
        // cacheTime and the list's displayed time are updated before the request. A network
        // success then overwrites them with the current time.
        cacheTime = RequestManager.getInstance(mContext).getCacheTime(
                35, bodyContent);
        mListView.setCacheTime(cacheTime);

        dm.requestData(RequestManager.REQ_TYPE_STRATEGY_PICLIST, bodyContent, new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (isContinue(curmenuId)) {
                    cacheTime = System.currentTimeMillis();
                    mListView.setSuccRefreshTime(cacheTime);
                    onRefreshSucc(content, this, curmenuId);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (isContinue(curmenuId)) {
                    handler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                if (isContinue(curmenuId)) {
                    // A cache hit takes its timestamp from getCacheTime. A network success above
                    // stamps the current time instead.
                    cacheTime = getCacheTime();
                    mListView.setCacheTime(cacheTime);
                    onRefreshSucc(content, this, curmenuId);
                }
            }

        },
                isNeedCheckCache ? RequestManager.CACHE_TYPE_NORMAL
                        : RequestManager.CACHE_TYPE_NETWORK_FIRST);
    }

    /**
     * Shared by the cache and network refresh paths. Clearing isNeedCheckCache makes later
     * refreshes pass 503. A null parse posts the null-success code. An empty list stops the
     * listener from saving this response to cache.
     */
    private void onRefreshSucc(String json, RequestManager.DataLoadListener listener, String crumenuId) {
        Map<String, Object> datas = StrategyParser.newInstance().parseImageList(json);
        isNeedCheckCache = false;
        if (datas == null) {
            handler.sendEmptyMessage(MSG_DATA_REFRESH_SUCC_NULL);
        } else {
            mPicDatas = (List<Photo>) datas.get("dataList");

            String moreStr = datas.get("more").toString();
            // A non-numeric "more" value such as "abc" becomes 0, which leaves pull-to-load off. A
            // value of "5" gives 5 and enables it.
            if (!ToolUtil.isNumericAscii(moreStr)) {
                moreStr = "0";
            }
            picMore = Integer.valueOf(moreStr);
            if (mPicDatas == null || mPicDatas.size() == 0) {
                listener.setShouldSaveCache(false);
            } else {
                lastRecordUpdateTime = mPicDatas.get(mPicDatas.size() - 1).getLastUpdateTime();
            }
            handler.sendMessage(handler.obtainMessage(MSG_DATA_REFRESH_SUCCESS));
        }
    }

    /**
     * Returns true when the captured id is null or equals the current menuId, so callbacks for
     * another menu id are ignored.
     */
    private boolean isContinue(String curmenuId) {
        if (curmenuId == null || curmenuId.equals(menuId)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the current page and lastRecordUpdateTime, and passes 504. Unlike refresh, the
     * callbacks here do not check the menu id.
     */
    private void sendRequest2LoadMore() {

        String bodyContent = ParamParseUtil
                .paramsGetStrategyImages(strategyId, menuId, String.valueOf(page), String.valueOf(listSize),
                        String.valueOf(lastRecordUpdateTime)).toString();
        dm.requestData(RequestManager.REQ_TYPE_STRATEGY_PICLIST, bodyContent, new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                onLoadMoreSucc(content, this);
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                // arg1 1 marks a network failure, so the handler keeps pull-to-load enabled.
                handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));
            }

            @Override
            public void onCacheLoaded(String content) {
                onLoadMoreSucc(content, this);
            }

        }, RequestManager.CACHE_TYPE_NOCACHE);
    }

    /**
     * A null parse or an empty page posts the load failure with arg1 2, which disables
     * pull-to-load, and skips saving the response to cache. Otherwise the new page is appended to
     * mPicDatas before success is posted.
     */
    private void onLoadMoreSucc(String json, RequestManager.DataLoadListener listener) {
        Map<String, Object> datas = StrategyParser.newInstance().parseImageList(json);
        if (datas == null) {
            handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
            listener.setShouldSaveCache(false);
        } else {
            List<Photo> mDatas = (List<Photo>) datas.get("dataList");
            String moreStr = datas.get("more").toString();
            if (!ToolUtil.isNumericAscii(moreStr)) {
                moreStr = "0";
            }
            picMore = Integer.valueOf(moreStr);
            if (mDatas == null || mDatas.size() == 0) {
                handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
                listener.setShouldSaveCache(false);
            } else {
                // For a page of 20 photos, the 20th photo's update time is sent with the next
                // load-more request.
                lastRecordUpdateTime = mDatas.get(mDatas.size() - 1).getLastUpdateTime();
                mPicDatas.addAll(mDatas);
                handler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs only once both views exist. Under its 30-minute rule, returning within 30
        // minutes with rows loaded sends no request.
        if (mListView != null && vEmptyView != null) {
            initData();
        }
    }

    /**
     * Routes the list's pull-down gesture to a page-1 refresh and its pull-up gesture to the
     * next-page request.
     */
    class XListViewRefreshListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh(XListView listView) {
            sendRequest2RefreshList();
        }

        @Override
        public void onLoadMore(XListView listView) {
            sendRequest2LoadMore();
        }
    }
}
