/*
 * Shows a pull-to-refresh, load-more list of picture groups for the strategy and menu ids passed
 * in the launching intent. onCreate reads the extras, wires the list, empty view and header, then
 * initData uses the age of the cached first page to decide whether to start a refresh. A refresh
 * requests the first page with offset "0" and replaces the list. A load-more passes the pts cursor
 * and appends. Both parse the reply with StrategyParser and mix in ads through AdvertisingManager,
 * sharing mAlbumList, pts, newsMore, mAds and cacheTime. Item clicks either run an ad action or
 * open StrategyPicDetailActivity.
 */
package com.telnovel.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telnovel.game.adapt.StratrgyPhotoGroupAdapter;
import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.CYAgentUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.SortPopUpWindow;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图鉴专辑列表
 */
public class StrategyPicGroupActivity extends ScrollBaseActivity implements View.OnClickListener {

	public static final String FGMT_ARG_SECTION = "fgmt_arg_section";

	/**
	 * Set only by initData just before startRefresh, so that the onRefresh that follows may use
	 * the cache. A manual pull finds it false and passes false instead.
	 */
	private boolean isAutoRefresh = false;

	String lastSection = null;

	private RequestManager dm;
	private static final long CACHEOUTTIME = 3600000 / 2; // 超时时间，默认半小时超时
	private long cacheTime;
	private XListView lvFragmentAlbums;
	private NormalEmptyView vFragmentEmptyView;
	private StratrgyPhotoGroupAdapter adapterAlbums;
	private XListView.IXListViewListener mXListViewListener;
	// 本地数据
	private List<StrategyPicGroup> mAlbumList = new ArrayList<StrategyPicGroup>();
	/**
	 * Ads placed during the last refresh, kept so that load-more can insert the same ads into the
	 * longer list.
	 */
	private HashMap<Integer, ArrayList<Advertising>> mAds;

	private int listSize = 20;
	private String title = "";
	private String strategyId = "";
	private TextView titleTv = null;
	private TextView leftIv = null;
	private TextView rightIv = null;
	private String menuId = null;

	/**
	 * The "more" value from the last parsed reply. A value above zero enables pull-to-load.
	 */
	private int newsMore = 0;
	/**
	 * Cursor for load-more: the orderts of the last item in mAlbumList, or "0" before any page is
	 * loaded.
	 */
	private String pts = "0";
	/**
	 * mContext 当前Activity上下文
	 */
	protected Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView();
		initViews();
		initData();
		// Registered with MainApplication here and removed in onDestroy.
		MainApplication.addAct(this);
	}

	void setContentView() {
		setContentView(R.layout.activity_strategy_picgroup);
		title = getIntent().getStringExtra("title");
		strategyId = getIntent().getStringExtra("strategy_id");
		menuId = getIntent().getStringExtra("strategy_menu_id");
	};

	void initViews() {
		vFragmentEmptyView = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
		vFragmentEmptyView.setEmptyType(3);
		vFragmentEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty view reruns the same cache-age check as at startup.
				initData();
			}
		});

		mXListViewListener = new XListView.IXListViewListener() {

			@Override
			public void onRefresh(XListView view) {
				// The flag is cleared at once, so only the first refresh after initData may be
				// served from the cache.
				if (isAutoRefresh) {
					isAutoRefresh = false;
					sendRequest2RefreshList(true);
				} else {
					sendRequest2RefreshList(false);
				}
			}

			@Override
			public void onLoadMore(XListView view) {
				sendRequest2LoadMore();
			}
		};
		adapterAlbums = new StratrgyPhotoGroupAdapter(this);

		lvFragmentAlbums = (XListView) findViewById(R.id.listview_live_ablums);
		lvFragmentAlbums.setPullRefreshEnable(true);
		// newsMore is still 0 here, so load-more stays off until a parsed reply reports more.
		lvFragmentAlbums.setPullLoadEnable(newsMore > 0);
		lvFragmentAlbums.setScrollable(true);
		lvFragmentAlbums.setXListViewListener(mXListViewListener);
		lvFragmentAlbums.setAdapter(adapterAlbums);
		lvFragmentAlbums.setEmptyView(vFragmentEmptyView);
		vFragmentEmptyView.setEmptyType(1);
		lvFragmentAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The bounds check uses the raw position. The header count is subtracted only
				// afterwards to index mAlbumList.
				if (position <= 0 || position > mAlbumList.size()) {
					return;
				}

				int headerCount = lvFragmentAlbums.getHeaderViewsCount();
				position -= headerCount;

				// Records the click in shared preferences, keyed by the group id, with the id as
				// the value.
				SharedPreferenceManager
						.write(mContext, "sp_name_strategy_albums",
								"pref_key_strategy_albums_item_click" + mAlbumList.get(position).getPicGroupId(),
								mAlbumList.get(position).getPicGroupId());

				if (mAlbumList.get(position) != null) {

					StatisticalDataUtil.setTalkingData("列表类", "图片列表", "图片列表", mAlbumList.get(position).getTitle());
					CYAgentUtil.onEvent(StrategyPicGroupActivity.this, "图片相关点击-图片点击", "具体标题", mAlbumList.get(position)
							.getTitle());

					// Only items flagged as ads that also carry ad info go to AdvertisingManager.
					// All others open the detail screen.
					if (mAlbumList.get(position).isAd() && mAlbumList.get(position).getAdInfo() != null) {// 广告

						StatisticalDataUtil.setTalkingData("广告-图片类", "图片列表原生广告", "广告名称", "广告名称"
								+ mAlbumList.get(position).getAdInfo().words);
						AdvertisingManager.makeUpActionForAdvertising(mContext,
								AdvertisingManager.ADPosition.NEWS_HOMEPAGE_SHOUYOU_LISTITEM, mAlbumList.get(position)
										.getAdInfo(), getString(R.string.app_id));

					} else {
						// 普通图片item点击

						Intent intent = new Intent(mContext, StrategyPicDetailActivity.class);
						intent.putExtra("type", StrategyPicDetailActivity.DATA_CMS_GROUP);
						// The group is passed as a Serializable extra, with type 1.
						intent.putExtra("picGroup", mAlbumList.get(position));
						startActivity(intent);

					}
				}

			}
		});

		leftIv = (TextView) findViewById(R.id.leftIv);
		leftIv.setOnClickListener(this);
		rightIv = (TextView) findViewById(R.id.rightIv);
		rightIv.setBackgroundResource(R.drawable.selector_sort_header_down);

		SortPopUpWindow sortPopUpWindow = new SortPopUpWindow(this);
		sortPopUpWindow.create(menuId, rightIv);

		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText(title);
		// dm must be set before initData runs, because a refresh started there calls
		// dm.requestData.
		dm = RequestManager.getInstance(mContext);
	};

	void initData() {
		// The null check guards calls made before initViews has found the list.
		if (lvFragmentAlbums != null) {
			// Built with the same arguments as in sendRequest2RefreshList, so the cache time read
			// here is that of the first page.
			RequestManager.Request request = RequestBuilder.getStrategyImageGroupsRequest(strategyId, menuId, listSize + "", "0");
			cacheTime = RequestManager.getInstance(mContext).getCacheTime(request);
			// Example: if the cache was written 2,000,000 ms ago, that exceeds 1,800,000, so an
			// auto-refresh starts and its listener callback allows the cache.
			if (System.currentTimeMillis() - cacheTime > CACHEOUTTIME) {
				isAutoRefresh = true;
				lvFragmentAlbums.startRefresh();
				vFragmentEmptyView.setEmptyType(1);
			} else if (mAlbumList.size() == 0) {
				vFragmentEmptyView.setEmptyType(4);
				sendRequest2RefreshList(true);
			}
			lvFragmentAlbums.setCacheTime(cacheTime);
		}
	}

	/**
	 * 发送刷新请求
	 */
	private void sendRequest2RefreshList(final boolean isAllowFromCache) {
		RequestManager.Request request = RequestBuilder.getStrategyImageGroupsRequest(strategyId, menuId, listSize + "", "0");
		RequestManager.DataLoadListener listener = new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// A network reply stamps the current time. A cache hit uses the stored cache time
				// instead.
				StrategyPicGroupActivity.this.cacheTime = System.currentTimeMillis();
				lvFragmentAlbums.setSuccRefreshTime(StrategyPicGroupActivity.this.cacheTime);
				onRefreshSucc(content, this);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				lvFragmentAlbums.stopRefresh();
				vFragmentEmptyView.setEmptyType(2);
				adapterAlbums.notifyDataSetChanged();
				UIHelper.toast(mContext, error);
			}

			@Override
			public void onCacheLoaded(String content) {
				StrategyPicGroupActivity.this.cacheTime = getCacheTime();
				lvFragmentAlbums.setCacheTime(StrategyPicGroupActivity.this.cacheTime);
				onRefreshSucc(content, this);
			}
		};

		// The mode passed depends only on the flag: 500 when the cache may be used, 504 otherwise.
		dm.requestData(request, listener, isAllowFromCache ? RequestManager.CACHE_TYPE_NORMAL : RequestManager.CACHE_TYPE_NOCACHE);
	}

	/**
	 * 发送加载更多请求
	 */
	private void sendRequest2LoadMore() {

		RequestManager.Request request = RequestBuilder.getStrategyImageGroupsRequest(strategyId, menuId, listSize + "", pts);

		RequestManager.DataLoadListener listener = new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) { // 网络加载成功
				onLoadMoreSucc(content, this);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				// A failed page is not saved to the cache. The list keeps its current items.
				setShouldSaveCache(false);
				lvFragmentAlbums.stopLoadMore();
				UIHelper.toast(mContext, error);
			}

			@Override
			public void onCacheLoaded(String content) {
				onLoadMoreSucc(content, this);
			}
		};
		// Load-more always uses mode 504, the same as a forced refresh.
		dm.requestData(request, listener, RequestManager.CACHE_TYPE_NOCACHE);
	}

	/**
	 * 刷新成功回调
	 * 
	 * @param json
	 * @param listener
	 */
	private void onRefreshSucc(final String json, RequestManager.DataLoadListener listener) {
		// 解析数据
		Map<String, Object> datas = StrategyParser.newInstance().parseImageGroup(json);
		if (datas != null) {// 有数据返回时
			// A non-numeric "more" falls back to "0". For example "3" gives 3 and enables
			// load-more, while "x" gives 0.
			newsMore = Integer.valueOf(ToolUtil.isNumericAscii(datas.get("more").toString()) ? datas.get("more")
					.toString() : "0");
			// The parsed list replaces mAlbumList outright. Earlier pages are dropped.
			mAlbumList = (List<StrategyPicGroup>) datas.get("dataList");

			lvFragmentAlbums.setPullLoadEnable(newsMore > 0);

			if (mAlbumList != null && mAlbumList.size() != 0) {

				// Ads are placed from the raw json into mAlbumList. The result is kept in mAds for
				// later pages.
				mAds = AdvertisingManager.fillAdsInPicsHomePage(mContext, mAlbumList, json);
				// 刷新数据
				lvFragmentAlbums.stopRefresh();
				adapterAlbums.clearAll();
				adapterAlbums.addMoreData(mAlbumList);
				// The next load-more continues after the last item of this page, ads included.
				pts = mAlbumList.get(mAlbumList.size() - 1).getOrderts();
			} else {
				// An empty page is not cached, and the empty view switches to type 3.
				listener.setShouldSaveCache(false);
				lvFragmentAlbums.stopRefresh();
				vFragmentEmptyView.setEmptyType(3);
				adapterAlbums.clearAllAndRefresh();
			}

		} else {// 没有数据返回
			/**
			 * 关闭刷新通知
			 */
			lvFragmentAlbums.stopRefresh();
			lvFragmentAlbums.setPullLoadEnable(false);
			vFragmentEmptyView.setEmptyType(3);
			if (adapterAlbums != null) {
				// Clears both the adapter's items and its display, since no data came back.
				adapterAlbums.clearAllAndRefresh();
			}
		}

	}

	/**
	 * 加载成功回调
	 * 
	 * @param json
	 * @param listener
	 */
	private void onLoadMoreSucc(final String json, RequestManager.DataLoadListener listener) {
		Map<String, Object> datas = StrategyParser.newInstance().parseImageGroup(json);
		if (datas != null) {// 有更多数据返回时
			newsMore = Integer.valueOf(ToolUtil.isNumericAscii(datas.get("more").toString()) ? datas.get("more")
					.toString() : "0");

			List<StrategyPicGroup> albumList = (List<StrategyPicGroup>) datas.get("dataList");
			if (albumList != null && albumList.size() != 0) {
				// The new page is appended, and the saved mAds are placed again into the whole
				// list.
				mAlbumList.addAll(albumList);
				AdvertisingManager.fillAdsInPicsHomePage(mContext, mAlbumList, mAds);

				pts = mAlbumList.get(mAlbumList.size() - 1).getOrderts();

				// 刷新数据
				lvFragmentAlbums.stopLoadMore();
				lvFragmentAlbums.setPullLoadEnable(newsMore > 0);
				// Only the new page goes to the adapter, which already holds the earlier items.
				adapterAlbums.addMoreData(albumList);
				adapterAlbums.notifyDataSetChanged();
			} else { // 没有更多数据返回
				// An empty page ends paging: it is not cached and pull-to-load is turned off.
				listener.setShouldSaveCache(false);
				lvFragmentAlbums.stopLoadMore();
				lvFragmentAlbums.setPullLoadEnable(false);
			}

		} else { // 没有更多数据返回
			lvFragmentAlbums.stopLoadMore();
			lvFragmentAlbums.setPullLoadEnable(false);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the left header button is handled here, and it closes the screen.
		if (v.getId() == R.id.leftIv) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		MainApplication.removeAct(this);
	}
}
