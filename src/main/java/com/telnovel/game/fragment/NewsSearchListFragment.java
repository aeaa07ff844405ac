/*
 * Shows news search results for a keyword in a pull-to-refresh list and opens a detail screen when
 * an item is tapped. onSearch, or a tap on the empty view, calls loadListData, which clears the
 * adapter and starts a list refresh. The list's listener then sends a page-1 request, and
 * load-more sends the later pages. Network and cache callbacks parse the JSON and post messages to
 * a handler, which is the only place that updates the list, the adapter, the empty view and the
 * page counter. A refresh response is dropped if the keyword changed while its request was in
 * flight.
 */
package com.telnovel.game.fragment;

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

import com.telnovel.game.NewsDetailActivity;
import com.telnovel.game.R;
import com.telnovel.game.adapt.NewsListAdapter;
import com.telnovel.game.bean.DetailNews;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.api.SearchResultNewsListInfo;
import com.telnovel.game.parse.api.SearchResultParse;
import com.telnovel.game.search.Searchable;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;

public class NewsSearchListFragment extends Fragment implements Searchable
{
	/**
	 * Current search keyword; set from the arguments and replaced by onSearch, and compared
	 * against the keyword captured when a refresh request was sent.
	 */
	private String mKeyWord;
	public static final String REQUEST_KEYWORD = "search_keyword";
	public static final String FGMT_ARG_REQUEST_TYPE = "fgmt_arg_type";
	/**
	 * Picks the request builder: 4 uses getSearchNewsRequest and 6 uses
	 * getStrategyNewSearchRequest with gameCode; it is also passed to the adapter and to the
	 * detail screen.
	 */
	private int requestType;
	private static final String TAG = "NewsSearchListFragment";
	private Context mContext;
	private ArrayList<DetailNews> dataList;
	private NewsListAdapter myAdapter;
	private XListView listViewNews;
	private NormalEmptyView vEmptyView;
	/**
	 * Timestamp handed to the list for its refresh-time display. It is kept in a field so
	 * onCreateView can restore it when the view is rebuilt.
	 */
	private long cacheTime = 0;
	/**
	 * Total hit count reported by the last parsed response.
	 */
	private int newsTotal = 0;
	/**
	 * Results not yet fetched. It is greater than zero only while another page exists, and it
	 * drives setPullLoadEnable.
	 */
	private int newsMore = 0;
	/**
	 * Next page to request on load-more. It starts at 2 because a refresh always fetches page 1,
	 * and the handler resets it to 2 after every non-empty refresh.
	 */
	private int page = 2;
	/**
	 * Page size sent with every request and used in the newsMore arithmetic.
	 */
	private int listSize = 20;
	private static final int MSG_DATA_REFRESH_SUCCESS = 1;
	private static final int MSG_DATA_REFRESH_FAIL = 2;
	private static final int MSG_DATA_LOAD_SUCCESS = 3;
	private static final int MSG_DATA_LOAD_FAIL = 4;
	private static final int MSG_REFRESH = 5;
	private static final int MSG_REFRESH_SECTIONS_FAIL = 6;
	private static final int MSG_REFRESH_SECTIONS_SUCC = 7;
	private static final int MSG_DATA_REFRESH_SUCC_NULL = 8;
	private String gameCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		Bundle args = getArguments();
		// Missing arguments fall back to type 0 and an empty keyword, so neither request builder
		// branch is taken later.
		this.requestType = args == null ? 0 : args.getInt(FGMT_ARG_REQUEST_TYPE);
		this.mKeyWord = args == null ? "" : args.getString(REQUEST_KEYWORD);
		this.gameCode = args == null ? "" : args.getString("game_code");
		dataList = new ArrayList<DetailNews>();
		// The adapter outlives the view and is reattached in onCreateView, so data survives view
		// recreation.
		myAdapter = new NewsListAdapter(getActivity(), dataList, requestType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_news_list, null);
		L.d(TAG, "news list fragment oncreateview mKeyWord = " + mKeyWord);

		vEmptyView = (NormalEmptyView) v.findViewById(R.id.mobile_empty_view);
		vEmptyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				L.d(TAG, "  vEmptyView onClick 加载数据了啊！！！\t");
				loadListData();
			}
		});
		listViewNews = (XListView) v.findViewById(R.id.news_listview);
		listViewNews.setXListViewListener(new XListViewRefreshListener());
		listViewNews.setAdapter(myAdapter);
		listViewNews.setPullRefreshEnable(true);
		// Restores the load-more state from newsMore when the view is recreated after results were
		// already loaded.
		listViewNews.setPullLoadEnable(newsMore > 0);
		listViewNews.setScrollable(true);
		listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions reported by the list include header rows, so the header count is
				// subtracted to index dataList.
				int headerCount = listViewNews.getHeaderViewsCount();
				int clickPosition = position - headerCount;
                // Clicks on rows beyond the data, such as a footer, are ignored.
                if(clickPosition < dataList.size()){
                    final DetailNews newsDetail = dataList.get(clickPosition);
                    // Stores the item under a key built from id, topicId and gameCode
                    // concatenated; the stored value is that same concatenation.
                    SharedPreferenceManager.write(mContext, "sp_name_news_item_click", "pref_key_news_item_click" + newsDetail.getId() + newsDetail.getTopicId() + newsDetail.getGameCode(), newsDetail.getId() + newsDetail.getTopicId() + newsDetail.getGameCode());
                    L.d(TAG, "    listView itemClick headerCount = " + headerCount + ", position = " + position + ", id = " + newsDetail.getId() + ",  clickPositon = " +clickPosition);
                    intentToNewsDetail(newsDetail, clickPosition);
                    StatisticalDataUtil.setTalkingData("搜索结果点击", String.format("搜索结果/%s", "新闻列表点击"),"","");
                }
			}
		});

		listViewNews.setEmptyView(vEmptyView);
		listViewNews.setCacheTime(cacheTime);
		vEmptyView.setEmptyType(3);

		return v;
	}

	@Override
	public void onSearch(String query)
	{
		// If the query is empty but the view already exists, the empty view is reset instead. If
		// the view does not exist yet, nothing happens, because both inner conditions need
		// vEmptyView.
		if (!TextUtils.isEmpty(query) || vEmptyView == null)
		{
			// Loading proceeds for request types 4 and 6, or when the empty view is showing.
			if ((listViewNews != null && vEmptyView != null && query != null && (requestType == 4 || requestType == 6)) || vEmptyView != null && vEmptyView.getVisibility() == View.VISIBLE)
			{
				// Repeating the same keyword does not reload when results are already present; a
				// new keyword or an empty list triggers a reload.
				if (dataList == null || dataList.size() == 0 || !query.equals(mKeyWord))
				{
					mKeyWord = query;
					loadListData();
				}
			}
		} else
		{
			vEmptyView.setEmptyType(3);
		}
	}

	/**
	 * Prepares a fresh page-1 search. It reads the cached-time for the request, clears the adapter
	 * and then starts the list's refresh. The request itself is sent by sendRequest2RefreshList
	 * from the listener's onRefresh.
	 */
	private void loadListData()
	{
		RequestManager.Request request = null;
		if (requestType == 4)
		{

			request = RequestBuilder.getSearchNewsRequest(this.mKeyWord, 1, this.listSize);
		} else if (requestType == 6)
		{
			request = RequestBuilder.getStrategyNewSearchRequest(mKeyWord, "1", "" + listSize, gameCode);
		}
		cacheTime = RequestManager.getInstance(mContext).getCacheTime(request);
		listViewNews.setCacheTime(cacheTime);
		clearData();
		updateListView();
	}

	private void updateListView()
	{
		// Guards calls made before onCreateView has built the list.
		if (listViewNews != null)
		{
			L.d(TAG, "  ####updateListView 获取新闻数据");
			vEmptyView.setEmptyType(1);
			listViewNews.startRefresh();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		L.d(TAG, "news list fragment onresume");
		if (dataList != null)
		{
			if (dataList.size() > 0)
			{
				L.d(TAG, "onResume ------ myAdapter.notifyDataSetChanged() ");
				if (myAdapter != null)
				{
					myAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		// Detaches the adapter so the destroyed list no longer holds it; the fragment keeps the
		// adapter for the next view.
		listViewNews.setAdapter(null);
		super.onDestroyView();
	}

	/**
	 * 发送请求,开始刷新数据
	 */
	private void sendRequest2RefreshList()
	{
		// Captures the keyword at send time so callbacks can tell whether a newer search has
		// replaced it.
		final String curKeyWord = mKeyWord;
		L.d(TAG, "-------------sendRequest2RefreshList ");
		RequestManager.Request request = null;
		if (requestType == 4)
		{

			request = RequestBuilder.getSearchNewsRequest(this.mKeyWord, 1, this.listSize);
		} else if (requestType == 6)
		{
			request = RequestBuilder.getStrategyNewSearchRequest(mKeyWord, "1", "" + listSize, gameCode);
		}
		cacheTime = RequestManager.getInstance(mContext).getCacheTime(request);
		listViewNews.setCacheTime(cacheTime);
		RequestManager.getInstance(mContext).requestData(request, new RequestManager.DataLoadListener()
		{
			@Override
			public void onSuccess(int cid, String json)
			{
				L.d(TAG, "    sendRequest2RefreshList  onSuccess");
				if (!isContinue(curKeyWord))
				{
					return;
				}
				// Fresh network data is stamped with the current time; cached data instead uses
				// getCacheTime() in onCacheLoaded.
				cacheTime = System.currentTimeMillis();
				L.d(TAG, "   sendRequest2RefreshList  onSuccess  cache = " + cacheTime);
				listViewNews.setSuccRefreshTime(cacheTime);
				onRefreshSucc(json, curKeyWord);
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				L.d(TAG, "   sendRequest2RefreshList  onFailure curKeyWord = " + curKeyWord + ", mKeyWord = " + mKeyWord);
				if (!isContinue(curKeyWord))
				{
					return;
				}
				UIHelper.toast(getActivity(), error);

				handler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);

				L.e(TAG, "拉取新闻列表数据失败!!!,EMPTY_TYPE_ERROR");
			}

			@Override
			public void onCacheLoaded(String data)
			{
				L.d(TAG, "   sendRequest2RefreshList  onCacheLoaded ");
				if (!isContinue(curKeyWord))
				{
					return;
				}
				cacheTime = getCacheTime();
				L.d(TAG, "sendRequest2RefreshList  onCacheLoaded cacheTime = " + cacheTime);
				listViewNews.setCacheTime(cacheTime);
				onRefreshSucc(data, curKeyWord);
			}
		}, RequestManager.CACHE_TYPE_NOCACHE);
	}

	/**
	 * Returns true when the captured keyword is null or still matches mKeyWord. Callbacks use this
	 * to drop responses from superseded searches.
	 */
	private boolean isContinue(String curKeyWord)
	{
		if (curKeyWord == null || curKeyWord.equals(mKeyWord))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Fetches the page at the current page value. The page counter advances only in the handler
	 * after a non-empty result, so a failed load retries the same page.
	 */
	private void sendRequest2LoadMore()
	{
		final String curKeyWord = mKeyWord;
		RequestManager.Request request = null;
		if (requestType == 4)
		{

			request = RequestBuilder.getSearchNewsRequest(this.mKeyWord, this.page, this.listSize);
		} else if (requestType == 6)
		{
			request = RequestBuilder.getStrategyNewSearchRequest(mKeyWord, "" + page, "" + listSize, gameCode);
		}
		RequestManager.getInstance(mContext).requestData(request, new RequestManager.DataLoadListener()
		{
			@Override
			public void onSuccess(int cid, String data)
			{
				if (!isContinue(curKeyWord))
				{
					handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));
					return;
				}
				onLoadMoreSucc(data);
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				UIHelper.toast(getActivity(), error);
				// arg1 1 marks a network failure, which keeps load-more enabled; parse failures
				// and empty pages send 2.
				handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));
			}

			@Override
			public void onCacheLoaded(String data)
			{
				if (!isContinue(curKeyWord))
				{
					handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));
					return;
				}
				onLoadMoreSucc(data);
			}
		}, RequestManager.CACHE_TYPE_NOCACHE);
	}

	private void onRefreshSucc(String json, String curKeyWord)
	{
		L.d(TAG, "    onRefreshSucc curKeyWord = " + curKeyWord + ", mKeyWord = " + mKeyWord);
		// Repeats the keyword check for callers that skip isContinue.
		if (curKeyWord == null || !curKeyWord.equals(mKeyWord))
		{
			return;
		} else
		{
			SearchResultNewsListInfo news = SearchResultParse.newInstance().SearchResultNewsParse(json);
			if (news == null)
			{
				handler.sendEmptyMessage(MSG_DATA_REFRESH_SUCC_NULL);
			} else
			{
				newsTotal = news.getCount();
				// Example: a count of 45 with listSize 20 leaves newsMore 25, so load-more is
				// enabled; a count of 15 clamps it to 0.
				newsMore = newsTotal - listSize > 0 ? newsTotal - listSize : 0;
				L.d(TAG, "    onRefreshSucc newsTotal = " + newsTotal + ", newsMore = " + newsMore);
				if (dataList != null)
				{
					// Empties the previous list before dataList points at the parsed list, which
					// the handler then gives to the adapter.
					dataList.clear();
				}
				dataList = news.getResultList();
				handler.sendMessage(handler.obtainMessage(MSG_DATA_REFRESH_SUCCESS, dataList));
			}
		}
	}

	private void onLoadMoreSucc(String json)
	{

		L.d(TAG, "-----------onLoadMoreSucc: page = " + page);
		SearchResultNewsListInfo news = SearchResultParse.newInstance().SearchResultNewsParse(json);
		if (news == null)
		{
			handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
		} else
		{
			newsTotal = news.getCount();
			// Counts every page fetched so far, including this one. Example: with 45 total, page 2
			// gives 45 - 40 = 5, so load-more stays on; page 3 gives 45 - 60, clamped to 0, which
			// turns it off.
			newsMore = newsTotal - listSize * page > 0 ? newsTotal - listSize * page : 0;
			L.d(TAG, "    onLoadMoreSucc newsTotal = " + newsTotal + ", newsMore = " + newsMore);
			ArrayList<DetailNews> list = news.getResultList();
			if (list == null || list.size() == 0)
			{
				handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
			} else
			{
				L.d(TAG, "    onLoadMoreSucc newsTotal = " + newsTotal + ", newsMore = " + newsMore);
				// Appends to dataList on the callback thread; the handler then hands the list to
				// the adapter.
				dataList.addAll(list);
				handler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
			}
		}
	}

    private void intentToNewsDetail(final DetailNews newsDetail, int position)
	{

        try
		{
            // Only type 4 adds the search item type to the statistics record.
            if(requestType == 4){
                StatisticalDataUtil.setV2Data(newsDetail.getTitle(), newsDetail.getId(), StatisticalDataUtil.ItemType.NEWS, StatisticalDataUtil.OperatorType.VIEW, newsDetail.getGameCode(), "", "", "" + StatisticalDataUtil.ItemType.SEARCH, "");
            }else{
                StatisticalDataUtil.setV2Data(newsDetail.getTitle(), newsDetail.getId(), StatisticalDataUtil.ItemType.NEWS, StatisticalDataUtil.OperatorType.VIEW, newsDetail.getGameCode(), "", "", "","");
            }

            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("NEWS_IDS", newsDetail.getId());
            // The thumbnail list is index-aligned with dataList, so the click position selects
            // this item's image.
            bundle.putString("NEWS_THUMBNAIL", getNewsThumbnail().get(position));
            bundle.putString("NEWS_NTS", newsDetail.getNts());
            bundle.putString("NEWS_URI", newsDetail.getUri());
            bundle.putInt(FGMT_ARG_REQUEST_TYPE, requestType);
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} catch (Exception e)
		{
			L.d(TAG, "intentToNewsDetail e = " + e.toString());
		}
	}

	/**
	 * Builds one entry per item in dataList order. An item's first vertical picture wins,
	 * otherwise getImage is used, and an empty result becomes the literal "empty" so that indexes
	 * stay aligned.
	 */
	private ArrayList<String> getNewsThumbnail()
	{
		ArrayList<String> newsThumbnail = new ArrayList<String>();
		String thumbnailPath = null;
		int sizeOfData = dataList.size();
		for (int i = 0; i < sizeOfData; i++)
		{
			DetailNews data = dataList.get(i);
			if (data.getContentVpicList() != null && data.getContentVpicList().size() > 0)
			{
				thumbnailPath = data.getContentVpicList().get(0);
			} else
			{
				thumbnailPath = getImage(data);
			}

			if (TextUtils.isEmpty(thumbnailPath))
			{
				thumbnailPath = "empty";
			}
			newsThumbnail.add(thumbnailPath);
		}
		return newsThumbnail;
	}

	/**
	 * Precedence is bigPicUrl, then picUrl, then the first content picture. The content picture is
	 * read first and overwritten by either URL when that URL is non-empty.
	 */
	private String getImage(final DetailNews newsData)
	{
		String imagePath = null;
		if (newsData.getContentPicList() != null && newsData.getContentPicList().size() > 0)
		{
			imagePath = newsData.getContentPicList().get(0);
		}
		if (TextUtils.isEmpty(newsData.getBigPicUrl()))
		{
			if (!TextUtils.isEmpty(newsData.getPicUrl()))
			{
				imagePath = newsData.getPicUrl();
			}
		} else
		{
			imagePath = newsData.getBigPicUrl();
		}
		return imagePath;
	}

	/**
	 * Bound to the looper of the thread that creates the fragment. Request callbacks post here so
	 * view and adapter changes run on that thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_DATA_REFRESH_SUCCESS:
				listViewNews.stopRefresh();
				listViewNews.setPullLoadEnable(newsMore > 0);
				// The parsed list travels in msg.obj and becomes dataList before the adapter
				// receives it.
				dataList = (ArrayList<DetailNews>) msg.obj;
				myAdapter.setData(dataList);

				if (dataList == null || dataList.size() == 0)
				{
					vEmptyView.setEmptyType(3);
				} else
				{
					page = 2;
				}
				myAdapter.notifyDataSetChanged();
				// Scrolls back to the top so a new search starts at its first result.
				listViewNews.setSelection(0);
				if (dataList != null)
					L.d(TAG, "     MSG_DATA_REFRESH_SUCCESS," + dataList.size());

				break;
			case MSG_DATA_LOAD_SUCCESS:
				listViewNews.setPullLoadEnable(newsMore > 0);
				// Advances only after a non-empty page was appended.
				page++;
				listViewNews.stopLoadMore();
				myAdapter.setData(dataList);
				myAdapter.notifyDataSetChanged();
				break;
			case MSG_REFRESH:
				myAdapter.notifyDataSetChanged();
				break;
			case MSG_DATA_REFRESH_FAIL:
				vEmptyView.setEmptyType(2);
				listViewNews.stopRefresh();
				myAdapter.notifyDataSetChanged();
				L.d(TAG, "     MSG_DATA_REFRESH_FAIL,");
				break;
			case MSG_DATA_LOAD_FAIL:
				listViewNews.stopLoadMore();
				// arg1 == 2: no more data to load
				if (msg.arg1 == 2)
				{
					listViewNews.setPullLoadEnable(false);
				}
				break;
			case MSG_REFRESH_SECTIONS_FAIL:
				clearData();
				vEmptyView.setEmptyType(2);
				listViewNews.stopRefresh();
				myAdapter.setData(dataList);
				myAdapter.notifyDataSetChanged();
				break;
			case MSG_DATA_REFRESH_SUCC_NULL:
				listViewNews.setSuccRefreshTime(cacheTime);
				listViewNews.stopRefresh();
				listViewNews.setPullLoadEnable(false);
				// A parse result of null leaves no valid data, so the adapter is cleared and
				// load-more is disabled.
				clearData();
				vEmptyView.setEmptyType(3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Bridges the list's pull gestures to the request methods: a pull-down refresh sends page 1,
	 * and a pull-up load sends the current page.
	 */
	class XListViewRefreshListener implements XListView.IXListViewListener
	{

		@Override
		public void onRefresh(XListView view)
		{
			L.d(TAG, "XListViewRefreshListener refresh ");
			sendRequest2RefreshList();
		}

		@Override
		public void onLoadMore(XListView view)
		{
			L.d(TAG, "XListViewRefreshListener  onLoadMore");
			sendRequest2LoadMore();
		}

	}

	/**
	 * Clears only through the adapter, and does nothing before onCreate has created it.
	 */
	private void clearData()
	{
		if (myAdapter != null)
		{
			myAdapter.clear();
		}
	}
}
