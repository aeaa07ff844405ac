/*
 * Shows a pull-to-refresh, paged list of strategy images for the game and channel passed in the
 * intent. `initData` runs on create, on resume and on an empty-view tap. If the cached first page
 * is older than 30 minutes it starts a list refresh; if the cache is fresh but nothing is held in
 * memory it requests directly. Refresh and load-more requests go through the `RequestManager`
 * singleton. Their callbacks parse the result, update `mPicDatas`, `picMore`, `page` and
 * `lastRecordUpdateTime`, then post a message to `handler`, which updates the list view, adapter
 * and empty view on the activity's looper.
 */
package com.telnovel.game;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telnovel.game.adapt.StratrgyPhotoListAdapter;
import com.telnovel.game.bean.NewsChannelInfo;
import com.telnovel.game.bean.Photo;
import com.telnovel.game.net.ParamParseUtil;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.NewsChannelParser;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 攻略的图片tab展示类
 * 
 */
public class StrategyPicListActivity extends ScrollBaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes dispatched by `handler`; refresh results arrive as 0x01, 0x02 or 0x08, and
	 * load-more results as 0x03 or 0x04.
	 */
	private static final int MSG_DATA_REFRESH_SUCCESS = 0x01;
	private static final int MSG_DATA_REFRESH_FAIL = 0x02;
	private static final int MSG_DATA_LOAD_SUCCESS = 0x03;
	private static final int MSG_DATA_LOAD_FAIL = 0x04;
	private static final int MSG_REFRESH = 0x05;// 展示缓存数据
	private static final int MSG_REFRESH_SECTIONS_FAIL = 0x06;// 上拉刷新失败事件完成
	private static final int MSG_REFRESH_SECTIONS_SUCC = 0x07;// 上拉刷新成功事件完成
	private static final int MSG_DATA_REFRESH_SUCC_NULL = 0x08;// 刷新成功为空

	/**
	 * 展示图片的listView
	 */
	private XListView mListView = null;

	/**
	 * 展示图片数据的适配器
	 */
	private StratrgyPhotoListAdapter mAdapter = null;

	/**
	 * 展示图片更多数字
	 */
	private int picMore = 0;

	/**
	 * 数据更新时间
	 */
	private long cacheTime = 0;

	/**
	 * 加载更多页数
	 */
	private int page = 2;

	/**
	 * 加载更多条数
	 */
	private int listSize = 20;

	/**
	 * 展示图片的频道id
	 */
	private String channelId = null;

	/**
	 * 游戏id
	 */
	private String gameId = null;

	/**
	 * 图片数据 是否需要从缓存中加载
	 */
	private boolean isNeedCheckCache = true;

	/**
	 * 展示图片的数据集合
	 */
	private List<Photo> mPicDatas = null;

	/**
	 * 更新的时间
	 */
	private long lastRecordUpdateTime = 0;

	/**
	 * 空数据提示view
	 */
	private NormalEmptyView vEmptyView = null;

	/**
	 * 左边按钮
	 */
	private TextView leftIv = null;

	/**
	 * 刷新View
	 */
	private TextView rightIv = null;

	/**
	 * 上下文
	 */
	protected Context mContext = null;

	/**
	 * The order matters: `setContentView` reads the intent extras and sets the layout before
	 * `initViews` looks up views, and `initData` needs `mListView` and `vEmptyView` to exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView();
		initViews();
		initData();
	}

	@Override
	public void onClick(View arg0) {
		// Only a tap on the empty view does anything here; it re-runs `initData` as a retry.
		if (arg0.getId() == R.id.leftIv) {
		} else if (arg0.getId() == R.id.rightIv) {
		} else if (arg0.getId() == R.id.emptyView) {
			initData();
		}
	}

	/**
	 * 设置布局并读取参数
	 */
	void setContentView() {
		setContentView(R.layout.activity_strategypic);
		// Both ids may be null if the extra is missing; `isContinue` lets callbacks captured with
		// a null channel through unconditionally.
		channelId = getIntent().getStringExtra("channelId");
		gameId = getIntent().getStringExtra("gameId");
	}

	/**
	 * 初始化View
	 */
	void initViews() {
		leftIv = (TextView) findViewById(R.id.leftIv);
		leftIv.setOnClickListener(this);
		rightIv = (TextView) findViewById(R.id.rightIv);
		rightIv.setOnClickListener(this);

		vEmptyView = (NormalEmptyView) findViewById(R.id.emptyView);
		mListView = (XListView) findViewById(R.id.news_listview);
		mListView.setXListViewListener(new XListViewRefreshListener());
		mAdapter = new StratrgyPhotoListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		// `picMore` is still 0 here, so load-more stays disabled until a refresh reports more
		// pages.
		mListView.setPullLoadEnable(picMore > 0 ? true : false);
		mListView.setScrollable(true);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("", "ID");
					}
				});
		mListView.setEmptyView(vEmptyView);
		// `cacheTime` is still 0 at this point; `initData` replaces it with the stored cache time.
		mListView.setCacheTime(cacheTime);
	}

	private RequestManager requestManager;

	/**
	 * 加载展示图片数据
	 */
	void initData() {
		requestManager = RequestManager.getInstance(mContext);
		// The cache key is built with page "1" and the same parameters as the refresh request
		// body, so it finds the first-page cache entry.
		cacheTime = RequestManager.getInstance(mContext).getCacheTime(
				35,
				ParamParseUtil.paramsGetStrategyImages(gameId, channelId, "1",
						listSize + "", "0").toString());
		mListView.setCacheTime(cacheTime);
		// For example, a cache written 40 minutes ago gives 2,400,000 ms, which exceeds 1,800,000:
		// the list is cleared and a refresh starts. With no cache at all, `cacheTime` is 0 and
		// always counts as stale. A 10-minute-old cache triggers a direct request only when no
		// data is held, so resuming with data loaded does nothing.
		if (System.currentTimeMillis() - cacheTime > 30 * 60 * 1000) {
			if (mAdapter != null) {
				mAdapter.clearAll();
			}
			updateListView();
		} else if (mPicDatas == null || mPicDatas.size() == 0) {
			if (mAdapter != null) {
				mAdapter.clearAll();
			}
			vEmptyView.setEmptyType(4);
			isNeedCheckCache = true;
			sendRequest2RefreshList();
		}
	}

	/**
	 * 从网络加载数据
	 */
	private void updateListView() {
		// Setting this flag makes the next refresh request use back state 500 rather than 503.
		isNeedCheckCache = true;
		if (mListView != null) {
			vEmptyView.setEmptyType(1);
			// The request itself is sent from `XListViewRefreshListener.onRefresh`, which calls
			// `sendRequest2RefreshList`.
			mListView.startRefresh();
		}
	}

	/**
	 * 发送刷新图片信息
	 */
	private void sendRequest2RefreshList() {
		// Refresh always asks for the first page; `handler` moves `page` to 2 only if that page is
		// non-empty.
		int page = 1;
		// The channel is captured so that responses arriving after `channelId` has changed are
		// dropped by `isContinue`.
		final String curChannelId = channelId;
		String bodyContent = ParamParseUtil.paramsGetStrategyImages(gameId,
				channelId, page + "", listSize + "", "0").toString();
		cacheTime = RequestManager.getInstance(mContext).getCacheTime(
				35, bodyContent);
		mListView.setCacheTime(cacheTime);
		RequestManager.DataLoadListener list = new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int backState, String result) {
				if (isContinue(curChannelId)) {
					// A network success stamps the current time, while a cache hit uses the stored
					// cache time instead.
					cacheTime = System.currentTimeMillis();
					mListView.setSuccRefreshTime(cacheTime);
					onRefreshSucc(result, this, curChannelId);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (isContinue(curChannelId)) {
					handler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
				}
			}

			@Override
			public void onCacheLoaded(String result) {
				if (isContinue(curChannelId)) {
					cacheTime = getCacheTime();
					mListView.setCacheTime(cacheTime);
					onRefreshSucc(result, this, curChannelId);
				}
			}
		};
		// The flag is true for the first refresh after `initData`/`updateListView` and is cleared
		// once any result has been parsed in `onRefreshSucc`.
		int backState = isNeedCheckCache ? RequestManager.CACHE_TYPE_NORMAL : RequestManager.CACHE_TYPE_NETWORK_FIRST;
		requestManager.requestData(RequestManager.REQ_TYPE_STRATEGY_PICLIST,
				bodyContent, list, backState);
	}

	/**
	 * 成功刷新的回调
	 */
	private void onRefreshSucc(String result, RequestManager.DataLoadListener list,
			String cruChannelId) {
		// A null parse result is posted as 0x08, which clears the adapter, disables load-more and
		// shows empty type 3.
		Map<String, Object> datas = StrategyParser.newInstance().parseImageList(
				result);
		isNeedCheckCache = false;
		if (datas == null) {
			handler.sendEmptyMessage(MSG_DATA_REFRESH_SUCC_NULL);
		} else {
			mPicDatas = (List<Photo>) datas.get("dataList");
			String more = datas.get("more").toString();
			// A non-numeric "more" value is replaced with "0", so `Integer.valueOf` does not get
			// letters and load-more ends up disabled.
			more = ToolUtil.isNumericAscii(more) ? more : "0";
			picMore = Integer.valueOf(more);

			if (mPicDatas == null || mPicDatas.size() == 0) {
				// An empty first page tells the listener not to store this response as the cached
				// result.
				list.setShouldSaveCache(false);
			}
			// UI changes are deferred to `handler`, so the list and adapter are only touched on
			// the activity's looper.
			handler.sendMessage(handler.obtainMessage(MSG_DATA_REFRESH_SUCCESS));
		}
	}

	/**
	 * 判断是否继续
	 */
	private boolean isContinue(String curChannelId) {
		// This returns true when the captured id is null, or when it still equals the current
		// `channelId`.
		return curChannelId == null || curChannelId.equals(channelId);
	}

	/**
	 * 加载更多
	 */
	private void sendRequest2LoadMore() {
		// Load-more sends the current `page` and, as a cursor, the update time of the last item
		// appended by an earlier load-more.
		String bodyContent = ParamParseUtil.paramsGetStrategyImages(gameId,
				channelId, page + "", listSize + "", lastRecordUpdateTime + "")
				.toString();
		RequestManager.DataLoadListener list = new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int backState, String result) {
				onLoadMoreSucc(result, this);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// `arg1` 1 marks a network failure: the footer stops, but load-more stays enabled
				// so the user can pull again.
				handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL,
						1, 0));
			}

			@Override
			public void onCacheLoaded(String result) {
				onLoadMoreSucc(result, this);
			}
		};
		requestManager.requestData(RequestManager.REQ_TYPE_STRATEGY_PICLIST,
				bodyContent, list,
				RequestManager.CACHE_TYPE_NOCACHE);
	}

	/**
	 * 加载更多成功回调
	 */
	private void onLoadMoreSucc(String result, RequestManager.DataLoadListener listener) {
		// A null response is treated as having no further data (`arg1` 2) and is not cached.
		if (result == null) {
			handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
			listener.setShouldSaveCache(false);
		} else {
			Map<String, Object> datas = StrategyParser.newInstance()
					.parseImageList(result);
			if (datas == null) {
				handler.sendMessage(handler
						.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
				listener.setShouldSaveCache(false);
			} else {
				List<Photo> mDatas = (List<Photo>) datas.get("dataList");
				String more = datas.get("more").toString();
				more = ToolUtil.isNumericAscii(more) ? more : "0";
				picMore = Integer.valueOf(more);
				if (mDatas == null || mDatas.size() == 0) {
					handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
					listener.setShouldSaveCache(false);
				} else {
					// The last item's update time becomes the timestamp parameter of the next
					// load-more request.
					lastRecordUpdateTime = mDatas.get(mDatas.size() - 1).getLastUpdateTime();
					// This appends to the list set by the last refresh. Load-more is only enabled
					// after a refresh success with `picMore` above 0.
					mPicDatas.addAll(mDatas);
					handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_SUCCESS, mDatas));
				}
			}
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_REFRESH_SUCCESS:// 01
				mListView.stopRefresh();
				mListView.setPullLoadEnable(picMore > 0 ? true : false);
				mAdapter.clearAll();
				mAdapter.addMoreData(mPicDatas);
				lastRecordUpdateTime = 0;
				// 数据是第一页，且不为空
				if (mPicDatas == null || mPicDatas.size() == 0) {
					vEmptyView.setEmptyType(3);
					page = 1;
				} else {
					// For example, a non-empty first page sets 2, so the next load-more requests
					// page 2; an empty page leaves `page` at 1.
					page = 2;
				}
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_DATA_REFRESH_FAIL:// 02
				vEmptyView.setEmptyType(2);
				mListView.stopRefresh();
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_DATA_LOAD_SUCCESS:
				mListView.setPullLoadEnable(picMore > 0 ? true : false);
				// `page` advances only after a successful append, e.g. 2 becomes 3.
				page += 1;
				mListView.stopLoadMore();
				mAdapter.addMoreData((List<Photo>) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_DATA_LOAD_FAIL:// 04
				mListView.stopLoadMore();
				// `arg1` 2 (no parsable or non-empty data) permanently disables load-more until a
				// refresh re-enables it from `picMore`.
				switch (msg.arg1) {
				case 2:
					mListView.setPullLoadEnable(false);
					break;
				default:
					break;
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
			case MSG_DATA_REFRESH_SUCC_NULL:
				// A refresh that parsed to null still records the refresh time, stops the spinner
				// and shows the empty state.
				mListView.setSuccRefreshTime(cacheTime);
				mListView.stopRefresh();
				mListView.setPullLoadEnable(false);
				if (mAdapter != null) {
					mAdapter.clearAll();
				}
				vEmptyView.setEmptyType(3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Routes the list's pull-down gesture to `sendRequest2RefreshList` and its pull-up gesture to
	 * `sendRequest2LoadMore`.
	 */
	class XListViewRefreshListener implements
			XListView.IXListViewListener {

		@Override
		public void onRefresh(XListView xListView) {
			sendRequest2RefreshList();
		}

		@Override
		public void onLoadMore(XListView xListView) {
			sendRequest2LoadMore();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both views are set in `onCreate`, so every resume re-runs `initData` and the 30-minute
		// staleness rule decides whether to reload.
		if (mListView != null && vEmptyView != null) {
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
