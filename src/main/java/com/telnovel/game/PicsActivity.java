/*
 * Shows a paged, pull-to-refresh list of pictures for the id passed in the launching Intent under
 * EXTEND_GAME_CODE. onCreate builds the views and then requests the first page. Each response,
 * from the network or from cache, is parsed with Gson into picBean and turned into a handler
 * message, and the handler updates the list. The mutable DATA_OBTAIN_TYPE decides which success or
 * failure message a response maps to, so it must be set before getPicsData runs. Later pages are
 * requested by the orderts value of the last item shown.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnovel.game.adapt.PicsAdapter;
import com.telnovel.game.bean.PicsBaseBean;
import com.telnovel.game.bean.PicsBean;
import com.telnovel.game.bean.PicsItemBean;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;

/**
 * 图站-图集下图片页面
 */
public class PicsActivity extends ScrollBaseActivity implements
		View.OnClickListener {

	/**
	 * 获得数据成功
	 */
	private static final int DATA_SUCCESS = 1;

	/**
	 * 获得数据失败
	 */
	private static final int DATA_FAILURE = 0;

	/**
	 * 请求数据，普通加载（缓存策略）
	 */
	private static final int DATA_OBTAIN_NORMAL = 1001;
	/**
	 * 请求数据，将数据集合追加到列表
	 */
	private static final int DATA_OBTAIN_ONLOADMORE = 1002;
	/**
	 * 请求数据，清空列表
	 */
	private static final int DATA_OBTAIN_ONREFRESH = 1003;

	/**
	 * onLoadMore Success
	 */
	private static final int ON_LOADMORE_SUCCESS = 2;

	/**
	 * onRefresh Success
	 */
	private static final int ON_REFRESH_SUCCESS = 3;

	/**
	 * onLoadMore Failure
	 */
	protected static final int ON_LOADMORE_FAILURE = 1004;

	/**
	 * onRefresh Failure
	 */
	protected static final int ON_REFRESH_FAILURE = 1005;

	/**
	 * 请求数据成功后，请求类型
	 */
	private int DATA_OBTAIN_TYPE = 1000;

	private PicsAdapter adapter;

	/**
	 * 每页显示数
	 */
	private String pageSize = "20";
	/**
	 * 图片列表
	 */
	private ArrayList<PicsItemBean> picsList;
	/**
	 * 下一页时为传递的参数
	 */
	private String mOrderts = "0";

	/**
	 * Last parsed result, shared by the handler and onLoadMoreData; getMore() greater than zero is
	 * read as "more pages exist".
	 */
	private PicsBean picBean;

	private RequestManager rm;

	/**
	 * Most recent request sent; handlerSuccessData reads its cache time again when a refresh is
	 * answered from cache.
	 */
	private RequestManager.Request request;

	private XListView lv_list;
	private NormalEmptyView list_empty;

	/**
	 * Cache time read once in initData and shown by updateListView before the first request.
	 */
	private long cacheTime;

	/**
	 * 图集id
	 */
	private String gameCode = "";
	/**
	 * 由外部启动传过来的图集id 的key
	 */
	public static final String EXTEND_GAME_CODE = "Game_code";

	/**
	 * 处理数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DATA_SUCCESS:
				// On a normal first load, the new content is applied, and load-more is enabled only
				// when more is above zero; otherwise load-more is switched off.
				if (picBean != null
						&& Integer.valueOf(picBean.getMore()) > 0) {
					lv_list.setPullLoadEnable(true);// 加载开关
					lv_list.stopLoadMore();
				} else {
					lv_list.setPullLoadEnable(false);// 加载开关
				}
				if (picBean != null) {
					picsList = picBean.getContent();
					adapter.setData(picsList);
					adapter.notifyDataSetChanged();
				}
				list_empty.setEmptyType(3);
				break;
			case DATA_FAILURE:
				lv_list.stopRefresh();
				list_empty.setEmptyType(2);
				adapter.notifyDataSetChanged();
				break;
			case ON_LOADMORE_SUCCESS:
				lv_list.stopLoadMore();
				// picsList starts as an empty list from initData, so appending is the usual path;
				// the null branch only takes the page as the new list.
				if (picsList == null) {
					picsList = picBean.getContent();
				} else {
					picsList.addAll(picBean.getContent());
				}
				adapter.setData(picsList);
				list_empty.setEmptyType(3);
				adapter.notifyDataSetChanged();
				break;
			case ON_LOADMORE_FAILURE:
				lv_list.stopLoadMore();
				adapter.notifyDataSetChanged();
				break;
			case ON_REFRESH_SUCCESS:
				lv_list.stopRefresh();
				// A refresh empties the old list and then replaces the reference with the fresh
				// page, so pages appended by load-more are dropped.
				picsList.clear();
				picsList = picBean.getContent();
				lv_list.setPullLoadEnable(Integer.valueOf(picBean.getMore()) > 0);// 加载开关
				adapter.setData(picsList);
				list_empty.setEmptyType(3);
				adapter.notifyDataSetChanged();
				break;
			case ON_REFRESH_FAILURE:
				lv_list.stopRefresh();
				list_empty.setEmptyType(2);
				adapter.notifyDataSetChanged();
				break;

			}
		}
	};
	/**
	 * xlistView回调
	 */
	private XListView.IXListViewListener xlistener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh(XListView view) {
			switch (view.getId()) {
			case R.id.lv_list:
				// The type is set before the request so that its response is routed to the refresh
				// messages rather than the normal ones.
				DATA_OBTAIN_TYPE = DATA_OBTAIN_ONREFRESH;
				onRefreshData();
				break;
			}
		}

		@Override
		public void onLoadMore(XListView view) {
			switch (view.getId()) {
			case R.id.lv_list:
				DATA_OBTAIN_TYPE = DATA_OBTAIN_ONLOADMORE;
				onLoadMoreData();
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pics_layout);
		initViews();
		initData();

	}

	/**
	 * 初始化视图
	 */
	void initViews() {
		TextView back = (TextView) findViewById(R.id.leftIv);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.titleTv);
		title.setText("图片");

		lv_list = (XListView) findViewById(R.id.lv_list);
		list_empty = (NormalEmptyView) findViewById(R.id.xlist_empty);
		lv_list.addEmptyView(list_empty);
		lv_list.setPullRefreshEnable(true);// 刷新开关
		lv_list.setPullLoadEnable(false);// 加载开关
		lv_list.setScrollable(true);
		lv_list.setXListViewListener(xlistener);
		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					MainApplication.fb.pauseWork(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					MainApplication.fb.pauseWork(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					MainApplication.fb.pauseWork(true);
					break;

				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	void initData() {
		gameCode = getIntent().getStringExtra(EXTEND_GAME_CODE);
		// The list and adapter exist before any request, so handler cases can append to or clear
		// picsList.
		picsList = new ArrayList<PicsItemBean>();
		adapter = new PicsAdapter(this);
		adapter.setData(picsList);
		lv_list.setAdapter(adapter);

		// 根据缓存时间判断是否需要刷新（超过30分钟则刷新）
		RequestManager.Request request = RequestBuilder.getPicsListRequest(gameCode, mOrderts,
				pageSize);
		// Example: a cache written 40 minutes ago gives 2,400,000 ms, which is above 1,800,000 (30
		// minutes), so the refresh header is shown and the response is treated as a refresh; at 10
		// minutes the load is normal.
		cacheTime = RequestManager.getInstance(this).getCacheTime(request);

		if ((System.currentTimeMillis() - cacheTime) > 1800000L) {
			// 如果缓存超过了30分钟，则突出下拉刷新控件
			DATA_OBTAIN_TYPE = DATA_OBTAIN_ONREFRESH;
			updateListView();
		} else {
			DATA_OBTAIN_TYPE = DATA_OBTAIN_NORMAL;
		}

		// The first page always starts from orderts "0" with cache type 503; only DATA_OBTAIN_TYPE
		// differs between the two branches above.
		getPicsData(mOrderts, RequestManager.CACHE_TYPE_NETWORK_FIRST);

	}

	/**
	 * 更新下拉刷新控件
	 */
	private void updateListView() {
		// 把最后更新时间刷新到界面
		if (lv_list != null) {
			lv_list.setCacheTime(cacheTime);
			list_empty.setEmptyType(1);
			lv_list.startRefresh();
		}
	}

	/**
	 * 获取数据，并根据条件刷新UI
	 */
	private void getPicsData(String orderts, int cacheType) {
		// A missing or empty id means no request is made; the page shows a message and closes.
		if (!TextUtils.isEmpty(gameCode)) {
			request = RequestBuilder.getPicsListRequest(gameCode, orderts,
					pageSize);
			rm = RequestManager.getInstance(this);
			// Network and cache successes share handlerSuccessData and differ only in the
			// isFromCache flag; failures show a toast and map the current type to its failure
			// message.
			rm.requestData(request, new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					handlerSuccessData(content, false);
				}

				@Override
				public void onFailure(Throwable error, String errMsg) {
					TestUtils.logI("失败： error" + error + ", errMsg:" + errMsg);
					UIHelper.toast(PicsActivity.this, error);
					switch (DATA_OBTAIN_TYPE) {

					case DATA_OBTAIN_NORMAL:
						handler.sendEmptyMessage(DATA_FAILURE);
						break;
					case DATA_OBTAIN_ONLOADMORE:
						handler.sendEmptyMessage(ON_LOADMORE_FAILURE);
						break;
					case DATA_OBTAIN_ONREFRESH:
						handler.sendEmptyMessage(ON_REFRESH_FAILURE);
						break;

					}
				}

				@Override
				public void onCacheLoaded(String content) {
					handlerSuccessData(content, true);
				}

			}, cacheType);

			// 下拉刷新时需要设置上一次刷新的时间
			long cacheTime = rm.getCacheTime(request);
			// Right after the request is issued, the refresh header shows when this request's data
			// was last cached.
			lv_list.setCacheTime(cacheTime);

		} else {
			// 图集id为空时提示并关闭页面
			ToastUtil.showMessageText(this, "获取图集Id失败");
			finish();

		}
	}

	/**
	 * Null content is ignored, so no message is sent and any running refresh or load-more
	 * indicator stays as it is.
	 */
	private void handlerSuccessData(String content, boolean isFromCache) {
		if (content != null) {
			TestUtils.logI(content);
			Gson gson = new Gson();

			PicsBaseBean picsBaseBean = gson.fromJson(content,
					PicsBaseBean.class);
			picBean = picsBaseBean.getResult();

			switch (DATA_OBTAIN_TYPE) {

			case DATA_OBTAIN_NORMAL:
				
				handler.sendEmptyMessage(DATA_SUCCESS);
				break;
			case DATA_OBTAIN_ONLOADMORE:
				
				handler.sendEmptyMessage(ON_LOADMORE_SUCCESS);
				break;
			case DATA_OBTAIN_ONREFRESH:

				// 更新刷新控件显示的时间
				if (isFromCache) {
					// A refresh answered from cache shows that cache's time, while a network
					// answer stamps the current time.
					long cacheTime = rm.getCacheTime(request);
					lv_list.setCacheTime(cacheTime);
				} else {
					lv_list.setSuccRefreshTime(System.currentTimeMillis());
				}
				handler.sendEmptyMessage(ON_REFRESH_SUCCESS);

				break;
			}

		}
	}

	/**
	 * 点击加载更多,加载下一页
	 */
	private void onLoadMoreData() {
		// The next page is keyed by the last item's orderts; for example, with 20 items shown,
		// item 19's value is sent. This relies on picsList being non-empty whenever more is above
		// zero.
		if (picBean != null && Integer.valueOf(picBean.getMore()) > 0) {
			getPicsData(picsList.get(picsList.size() - 1).getOrderts(),
					RequestManager.CACHE_TYPE_NORMAL);
		} else {
			lv_list.setPullLoadEnable(false);
		}
	}

	/**
	 * 刷新
	 */
	private void onRefreshData() {
		// A refresh restarts from orderts "0" with cache type 504, and ON_REFRESH_SUCCESS then
		// replaces the whole list.
		getPicsData("0", RequestManager.CACHE_TYPE_NOCACHE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Override
	public void onClick(View v) {
		// The back view closes the page, and a tap on the empty view starts the same pull refresh
		// as dragging the list.
		if (v.getId() == R.id.leftIv) { // back
			onBackPressed();
		} else if (v.getId() == R.id.xlist_empty) {
			lv_list.startRefresh();
		}

	}
}
