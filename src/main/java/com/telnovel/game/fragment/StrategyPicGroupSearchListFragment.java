/*
 * Shows the picture-group search results for one keyword in a pull-to-refresh list that loads
 * further pages on demand. A search, or a tap on the empty view, calls XListView.startRefresh; the
 * list's listener then sends either a first-page request (sendRequest2RefreshList) or a request
 * for the page held in `page` (sendRequest2LoadMore). Network and cache callbacks parse the JSON
 * with StrategyParser and post messages to `handler`, which updates the adapter, the empty view
 * and the load-more switch. The callbacks and the handler share mAlbumList, newsMore, page,
 * cacheTime and mKeyWord. Refresh results are dropped if the keyword has changed since the request
 * was sent.
 */
package com.telnovel.game.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnovel.game.R;
import com.telnovel.game.StrategyPicDetailActivity;
import com.telnovel.game.adapt.StratrgyPhotoGroupAdapter;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.search.Searchable;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StrategyPicGroupSearchListFragment extends Fragment implements
		Searchable {
	private static final String TAG = "StrategyPicGroupSearchListFragment";
	/**
	 * Age of the shown data, passed to the list's refresh header; set from the request cache
	 * before loading, to the current time on network success, or to getCacheTime() when cached
	 * content is used.
	 */
	private long cacheTime = 0;
	private int newsTotal = 0;
	/**
	 * Number of results beyond those already loaded; pull-to-load is enabled only while it is
	 * above zero.
	 */
	private int newsMore = 0;
	/**
	 * Next page number for load-more; refresh always asks for page "1", so this is reset to 2
	 * after a successful refresh and increased after each successful load-more.
	 */
	private int page = 2;
	/**
	 * Page size sent with every request, also used to work out newsMore.
	 */
	private int listSize = 20;

	private Context mContext;

	private NormalEmptyView vEmptyView;
	private XListView listViewNews;
	private StratrgyPhotoGroupAdapter adapterAlbums;

	public static final String REQUEST_KEYWORD = "search_keyword";

	private String gameCode = "";

	private List<StrategyPicGroup> mAlbumList; // 图集列表数据源

	private String mKeyWord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();

		// The fragment must be created with an arguments Bundle, otherwise getArguments() is null
		// and these calls throw.
		mKeyWord = getArguments().getString(REQUEST_KEYWORD);

		gameCode = getArguments().getString("game_code");

		mAlbumList = new ArrayList<StrategyPicGroup>();
		adapterAlbums = new StratrgyPhotoGroupAdapter(getActivity());
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_list, null);
		L.d(TAG, " fragment oncreateview " + "mKeyWord = " + mKeyWord);
		vEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
		vEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.d(TAG, "  vEmptyView onClick 加载数据了啊！！！\t");
				updateListView();
			}
		});

		listViewNews = (XListView) view.findViewById(R.id.news_listview);
		listViewNews.setXListViewListener(new XListViewRefreshListener());
		listViewNews.setAdapter(adapterAlbums);
		listViewNews.setPullRefreshEnable(true);
		// newsMore is still 0 here, so load-more stays off until a refresh reports more results.
		listViewNews.setPullLoadEnable(newsMore > 0);
		listViewNews.setScrollable(true);

		listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is skipped and the list index subtracts the header count, so with one
				// header, position 1 maps to mAlbumList index 0.
				if (position > 0 && position <= mAlbumList.size()) {
					StrategyPicGroup bean = mAlbumList.get(position
							- listViewNews.getHeaderViewsCount());
					if (bean != null) {

						StatisticalDataUtil.setV2Data(bean.getTitle(),
								bean.getPicGroupId(),
								StatisticalDataUtil.ItemType.PICTURE,
								StatisticalDataUtil.OperatorType.VIEW,
								gameCode, "", "", "", "");

						// Records the clicked group id in the "sp_name_strategy_albums"
						// preferences, under a key that ends with that id.
						SharedPreferenceManager.write(mContext,
								"sp_name_strategy_albums",
								"pref_key_strategy_albums_item_click"+bean.getPicGroupId(), bean.getPicGroupId());
						Intent intent = new Intent(
								mContext,
								StrategyPicDetailActivity.class);
						intent.putExtra("type", StrategyPicDetailActivity.DATA_CMS_GROUP);
						intent.putExtra("picGroup", bean);
						startActivity(intent);
						
						/** talkingdata */
						StatisticalDataUtil.setTalkingData(
								"搜索结果点击", String.format(
										"搜索结果/%s",
										"图片列表点击"),"", "");
					}

				}
			}
		});

		listViewNews.setEmptyView(vEmptyView);
		listViewNews.setCacheTime(cacheTime);
		// Empty type 3 is the state this class uses for no keyword or no results; type 1 is set
		// before a refresh and type 2 after a failed one.
		vEmptyView.setEmptyType(3);
		return view;
	}

	@Override
	public void onSearch(String key) {
		// An empty key only resets the empty view. Otherwise a reload happens only when the list
		// is empty or the key differs from mKeyWord, so searching the same key again while results
		// are shown sends no request.
		if (TextUtils.isEmpty(key) && vEmptyView != null) {
			vEmptyView.setEmptyType(3);
		} else if ((listViewNews != null && vEmptyView != null && key != null
				|| vEmptyView != null && vEmptyView.getVisibility() == View.VISIBLE)
				&& (mAlbumList == null || mAlbumList.size() == 0 || !key.equals(mKeyWord))) {
			mKeyWord = key;
			loadListData();
		}
	}

	private void loadListData() {

		if (TextUtils.isEmpty(mKeyWord) && vEmptyView != null) {
			vEmptyView.setEmptyType(3);
		} else {
			RequestManager.Request request = RequestBuilder
					.getStrategyImageGroupsByKeywordRequest(gameCode, "1",
							listSize + "", mKeyWord);
			// Builds the same first-page request the refresh will send, so the list can show the
			// cached age before the refresh starts.
			cacheTime = RequestManager.getInstance(mContext).getCacheTime(
					request);
			listViewNews.setCacheTime(cacheTime);
			updateListView();
		}
	}

	/**
	 * Sends no request itself; the request goes out from XListViewRefreshListener.onRefresh.
	 */
	private void updateListView() {
		if (listViewNews != null) {
			L.d(TAG, "  ####updateListView 获取新闻数据");
			vEmptyView.setEmptyType(1);
			listViewNews.startRefresh();
		}
	}

	public void onResume() {
		super.onResume();

		L.d(TAG, "news list fragment onresume");
		if (mAlbumList != null && mAlbumList.size() > 0) {
			L.d(TAG,
					"onResume ------ myAdapter.notifyDataSetChanged() ");
			if (adapterAlbums != null) {
				adapterAlbums.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapter from the list before the view hierarchy is torn down.
		listViewNews.setAdapter(null);
		super.onDestroyView();
	}

	private void sendRequest2RefreshList() {
		if (TextUtils.isEmpty(mKeyWord)) {
			handler.sendEmptyMessage(MSG_DATA_REFRESH_SUCC_NULL);
			return;
		}
		// Keeps the keyword this request was made for; if the user searches "a" and then "b"
		// before "a" answers, the callbacks see "a" != "b" and discard the result.
		final String curKeyWord = mKeyWord;
		L.d(
				TAG,
				"-------------sendRequest2RefreshList "
				);
		RequestManager.Request request = RequestBuilder
				.getStrategyImageGroupsByKeywordRequest(gameCode, "1",
						listSize + "", mKeyWord);

		cacheTime = RequestManager.getInstance(mContext).getCacheTime(request);
		listViewNews.setCacheTime(cacheTime);
		RequestManager.getInstance(mContext).requestData(request,
				new RequestManager.DataLoadListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						L.d(TAG,
								"    sendRequest2RefreshList  onSuccess");
						if (isContinue(curKeyWord)) {
							// Network data is fresh, so its age is the current time; the cache
							// path below uses the cache's own time instead.
							cacheTime = System.currentTimeMillis();

							L.d(TAG,
									"   sendRequest2RefreshList  onSuccess  " + "cache = "
											+ cacheTime);
							listViewNews.setSuccRefreshTime(cacheTime);
							onRefreshSucc(content, curKeyWord);
						}
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						L
								.d(TAG,
										"   sendRequest2RefreshList  onFailure " + "curKeyWord = "
												+ curKeyWord + ", mKeyWord = " + mKeyWord);
						if (isContinue(curKeyWord)) {
							handler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
							L.e(TAG, "拉取新闻列表数据失败!!!,EMPTY_TYPE_ERROR");
						}
					}

					@Override
					public void onCacheLoaded(String content) {
						L.d(TAG,
								"   sendRequest2RefreshList  onCacheLoaded ");
						if (isContinue(curKeyWord)) {
							cacheTime = getCacheTime();
							L.d(TAG,
									"sendRequest2RefreshList  onCacheLoaded"
											+ " cacheTime = " + cacheTime);
							listViewNews.setCacheTime(cacheTime);
							onRefreshSucc(content, curKeyWord);
						}
					}
				}, RequestManager.CACHE_TYPE_NOCACHE);
	}

	private boolean isContinue(String curKeyWord) {
		// A request made with a null keyword is always accepted.
		return curKeyWord == null || curKeyWord.equals(mKeyWord);
	}

	/**
	 * Drops a page whose keyword no longer matches mKeyWord. On a network failure arg1 is 1, which
	 * leaves load-more enabled so the
	 * user can retry; an empty or unparsable page sends arg1 2, which turns load-more off.
	 */
	private void sendRequest2LoadMore() {
		final String curKeyWord = mKeyWord;
		RequestManager.Request request = RequestBuilder
				.getStrategyImageGroupsByKeywordRequest(gameCode, page + "",
						listSize + "", mKeyWord);
		RequestManager.getInstance(mContext).requestData(request,
				new RequestManager.DataLoadListener() {

					@Override
					public void onSuccess(int statusCode, String content) {

						onLoadMoreResult(content, curKeyWord);
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						handler.sendMessage(handler.obtainMessage(
								MSG_DATA_LOAD_FAIL, 1, 0));
					}

					@Override
					public void onCacheLoaded(String content) {
						onLoadMoreResult(content, curKeyWord);
					}
				}, RequestManager.CACHE_TYPE_NOCACHE);
	}

	private void onLoadMoreResult(String content, String curKeyWord) {
		if (TextUtils.equals(curKeyWord, mKeyWord)) {
			onLoadMoreSucc(content);
		} else {
			handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));
		}
	}

	@SuppressWarnings("unchecked")
	private void onRefreshSucc(String json, String curKeyWord) {
		L.d(TAG, "    onRefreshSucc " + "curKeyWord = " + curKeyWord
				+ ", mKeyWord = " + mKeyWord);
		if (TextUtils.equals(curKeyWord, mKeyWord)) {
			StrategyParser parser = StrategyParser
					.newInstance();
			Map<String, Object> datas = parser.parseImageGroupFromSearch(json);

			if (datas != null) {
				// The "count" entry must be present and an integer, otherwise toString or parseInt
				// throws.
				newsTotal = Integer.parseInt(datas.get("count").toString());
				// With count 45 and listSize 20, newsMore is 25; with count 15 it is clamped to 0.
				newsMore = newsTotal - listSize > 0 ? newsTotal - listSize : 0;

				L.d(TAG, "    onRefreshSucc " + "newsTotal = "
						+ newsTotal + ", newsMore = " + newsMore);

				if (mAlbumList != null) {
					mAlbumList.clear();
				}
				// The parsed list replaces the field and travels in the message, so the handler
				// fills the adapter from the same list object.
				mAlbumList = (List<StrategyPicGroup>) datas.get("dataList");
				if (mAlbumList != null && mAlbumList.size() > 0) {
					handler.sendMessage(handler.obtainMessage(
							MSG_DATA_REFRESH_SUCCESS, mAlbumList));
				} else {
					handler.sendEmptyMessage(MSG_DATA_REFRESH_SUCC_NULL);
				}
			} else {
				handler.sendEmptyMessage(MSG_DATA_REFRESH_SUCC_NULL);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void onLoadMoreSucc(String json) {
		L.d(TAG, "-----------onLoadMoreSucc: " + "page = " + page);

		StrategyParser parser = StrategyParser.newInstance();
		Map<String, Object> datas = parser.parseImageGroupFromSearch(json);
		if (datas != null) {
			newsTotal = Integer.parseInt(datas.get("count").toString());
			// Counts what remains after the page just fetched, since `page` is only increased
			// later in the handler; with count 45, page 2 gives 45 - 40 = 5, and page 3 gives a
			// negative value that is clamped to 0.
			newsMore = newsTotal - listSize * page > 0 ? newsTotal - listSize
					* page : 0;

			L.d(TAG, "    onLoadMoreSucc " + "newsTotal = " + newsTotal
					+ ", newsMore = " + newsMore);

			List<StrategyPicGroup> albumList = (List<StrategyPicGroup>) datas
					.get("dataList");
			if (albumList != null && albumList.size() != 0) {

				L.d(TAG, "    onLoadMoreSucc " + "newsTotal = "
						+ newsTotal + ", newsMore = " + newsMore);

				// The new page is appended to the shared list, and the handler rebuilds the
				// adapter from the whole list.
				mAlbumList.addAll(albumList);
				handler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
			} else {
				handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2,
						0));
			}

		} else {
			handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2,
					0));
		}
	}

	/**
	 * Connects the list's pull gestures to the two request methods.
	 */
	class XListViewRefreshListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh(XListView xlv) {
			L.d(TAG, "XListViewRefreshListener refresh ");
			sendRequest2RefreshList();// 获取下拉刷新的数据
		}

		@Override
		public void onLoadMore(XListView xlv) {
			L.d(TAG, "XListViewRefreshListener  onLoadMore");
			sendRequest2LoadMore();// 获取加载更多的数据
		}

	}

	private static final int MSG_DATA_REFRESH_SUCCESS = 1; // 刷新数据成功
	private static final int MSG_DATA_REFRESH_FAIL = 2; // 刷新数据失败
	private static final int MSG_DATA_LOAD_SUCCESS = 3;// 加载更多数据成功
	private static final int MSG_DATA_LOAD_FAIL = 4;// 加载更多数据失败或没有更多数据
	private static final int MSG_REFRESH = 5;
	private static final int MSG_DATA_REFRESH_SUCC_NULL = 8;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case MSG_DATA_REFRESH_SUCCESS:// 刷新数据成功
				listViewNews.stopRefresh();
				listViewNews.setPullLoadEnable(newsMore > 0 ? true : false);
				// Takes the list from the message so the field and the adapter stay the same list.
				mAlbumList = (ArrayList<StrategyPicGroup>) msg.obj;
				adapterAlbums.clearAll();
				adapterAlbums.addMoreData(mAlbumList);

				if (mAlbumList != null && mAlbumList.size() != 0) {
					// The first page is loaded, so the next load-more asks for page 2.
					page = 2;
				} else {
					vEmptyView.setEmptyType(3);
				}
				// Scrolls back to the top so a new search starts at its first result.
				listViewNews.setSelection(0);
				break;

			case MSG_DATA_REFRESH_FAIL:// 刷新数据失败
				vEmptyView.setEmptyType(2);
				listViewNews.stopRefresh();
				adapterAlbums.notifyDataSetChanged();
				break;
			case MSG_DATA_LOAD_SUCCESS:// 加载更多数据成功
				listViewNews.setPullLoadEnable(newsMore > 0 ? true : false);
				// After page 2 arrives, the next load-more asks for page 3.
				page++;
				listViewNews.stopLoadMore();
				// The adapter is cleared and refilled with the whole accumulated list rather than
				// only the new page.
				adapterAlbums.clearAll();
				adapterAlbums.addMoreData(mAlbumList);

				break;
			case MSG_DATA_LOAD_FAIL:// 加载更多数据失败
				listViewNews.stopLoadMore();
				// arg1 2 means no further data, so load-more is disabled; arg1 1 (network failure)
				// keeps it on.
				if (msg.arg1 == 2) {
					listViewNews.setPullLoadEnable(false);
				}
				break;
			case MSG_REFRESH:
				adapterAlbums.notifyDataSetChanged();
				break;
			case MSG_DATA_REFRESH_SUCC_NULL:
				vEmptyView.setEmptyType(3);
				// Even with no results the header gets a refresh time, using cacheTime as last set
				// by the callbacks.
				listViewNews.setSuccRefreshTime(cacheTime);
				listViewNews.stopRefresh();
				listViewNews.setPullLoadEnable(false);
				if(adapterAlbums!=null){
					adapterAlbums.clearAllAndRefresh();
				}
				break;
			}
		};
	};
}
