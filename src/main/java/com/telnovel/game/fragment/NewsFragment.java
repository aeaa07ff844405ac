/*
 * Shows the news tab: a title bar of platform tabs, search and settings buttons, an empty or
 * loading view, and a child fragment for the chosen platform. On tab resume it requests the
 * platform list through RequestManager. Both the network and the cache callbacks feed
 * onRefreshSectionsSucc, which parses the list, rebuilds the tab titles and selects the saved tab.
 * selectSectionItem publishes the choice through static fields, saves its index in shared
 * preferences and adds or refreshes the child fragment. Handler messages switch the empty view,
 * and isReflushTeminal decides whether the next resume fetches again.
 */
package com.telnovel.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnovel.game.AppSettingActivity;
import com.telnovel.game.R;
import com.telnovel.game.SearchActivity;
import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.fragment.headerpage.NewsHeaderPageFragment;
import com.telnovel.game.net.ParamParseUtil;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.NewsPlatformListParser;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsFragment extends TabContentFragment implements View.OnClickListener {

	private static String TAG = "NewsFragment";
	private static final int MSG_DATA_REFRESH_SUCC = 1;// 更新当前频道数据完成
	private static final int MSG_REFRESH_SECTIONS_FAIL = 6;
	private static final int MSG_DATA_REFRESH_SUCC_NULL = 8;
	/**
	 * Caps the title bar, so getTitle never returns more than this many tabs however many
	 * platforms the server sends.
	 */
	private static final int maxHeraderConut = 5;// 最大顶部按钮数
	private String[] titles;
	private ArrayList<NewsPlatformInfo> newsPlatformSection;
	private TitleView titleView;
	/**
	 * Static so other classes can read the selection; onCreate resets it to a blank object so
	 * selectSectionItem can clear its flag even before the first real selection.
	 */
	public static NewsPlatformInfo currentSection;
	private NormalEmptyView vEmptyView;
	/**
	 * Starts true so the first resume fetches network-first; a non-empty parse clears it, and a
	 * failure or a platform with no channels sets it again.
	 */
	private boolean isReflushTeminal = true;
	private ImageView searchView;// 搜索
	private ImageView userView;// 用户中心
	private NewsHeaderPageFragment nhpf;
	/**
	 * Written only by selectSectionItem from the selected platform; the id is stored as its string
	 * form.
	 */
	public static String currentPlatformTitle;
	public static String currentPlatformId;

	public static String getCurrentPlatformTitle() {
		return currentPlatformTitle;
	}

	public static void setCurrentPlatformTitle(String currentPlatformTitle) {
		NewsFragment.currentPlatformTitle = currentPlatformTitle;
	}

	public static String getCurrentPlatformId() {
		return currentPlatformId;
	}

	public static void setCurrentPlatformId(String currentPlatformId) {
		NewsFragment.currentPlatformId = currentPlatformId;
	}

	/**
	 * Applies empty-view changes as messages; the empty-result case also clears the held sections,
	 * so onTabResume fetches again on the next resume.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_REFRESH_SUCC: {
				vEmptyView.setVisibility(View.GONE);
			}
				break;
			case MSG_REFRESH_SECTIONS_FAIL: {
				vEmptyView.setVisibility(View.VISIBLE);
				vEmptyView.setEmptyType(2);
			}
				break;
			case MSG_DATA_REFRESH_SUCC_NULL: {
				newsPlatformSection.clear();
				vEmptyView.setVisibility(View.VISIBLE);
				vEmptyView.setEmptyType(3);
			}
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Two placeholder tab titles are shown until a platform list arrives, after which getTitle
		// replaces them.
		titles = new String[] { getResources().getString(R.string.strategy_syou),
				getResources().getString(R.string.strategy_dyou) };
		newsPlatformSection = new ArrayList<NewsPlatformInfo>();
		currentSection = new NewsPlatformInfo();
	}

	/**
	 * Maximum length of each tab title cut in getTitle.
	 */
	private static final int H = 2;

	/**
	 * Takes titles from the first maxHeraderConut platforms, each trimmed and cut to at most H
	 * characters. For example, seven platforms give a five-element array, and the name " Mobile "
	 * becomes "Mo". A null list returns the previous titles unchanged.
	 */
	private String[] getTitle(ArrayList<NewsPlatformInfo> newsPlatformSection) {
		if (newsPlatformSection != null) {
			int newsPlatformSize = newsPlatformSection.size();
			titles = new String[newsPlatformSize > maxHeraderConut ? maxHeraderConut : newsPlatformSize];
			for (int i = 0; i < maxHeraderConut; i++) {
				if (i < newsPlatformSize) {
					String name = newsPlatformSection.get(i).getName().trim();
					titles[i] = name.substring(0, Math.min(H, name.length()));// 字符串截取
				}
			}
			return titles;
		} else {
			return titles;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		searchView = (ImageView) view.findViewById(R.id.iv_search);
		searchView.setOnClickListener(this);

		userView = (ImageView) view.findViewById(R.id.iv_user);
		userView.setOnClickListener(this);

		titleView = (TitleView) view.findViewById(R.id.titleView);
		// Restores the tab last saved by selectSectionItem; stored values above 1 fall back to 0,
		// matching the two placeholder titles.
		int position = SharedPreferenceManager.read(mContext, "sp_name_default",
				"pref_key_news_sectionid_click", 0);
		if (position > 1) {
			position = 0;
		}
		titleView.setCurrentIndex(position);
		titleView.addItems(titles);
		titleView.setTitleItemOnclickLisener(new TitleView.TitleItemOnclickLisener() {

			@Override
			public void onTitleItemClick(int preIndex, int postIndex) {
				L.i(TAG, "onTitleItemClick:" + "pre=" + preIndex + "postIndex=" + postIndex);
				NewsPlatformHeaderClick(preIndex, postIndex);
				ToastUtil.showToast(mContext, postIndex + "");
			}
		});
		vEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
		vEmptyView.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_search) {
			L.d(TAG, "iv_search");
			Intent searchIntent = new Intent(mContext, SearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("search_category", "news");
			searchIntent.putExtras(bundle);
			startActivity(searchIntent);
			// Any exception from the slide transition is ignored, so the search screen still
			// opens.
			try {
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} catch (Exception e) {

			}
		} else if (v.getId() == R.id.iv_user) {
			L.d(TAG, "iv_user");
			Intent intent = new Intent(getActivity(), AppSettingActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.mobile_empty_view) {// 再获取所有的平台数据
			L.d(TAG, "  vEmptyView onClick ！！！\t");
			getAllNewsPlatform();

		}

	}

	private void NewsPlatformHeaderClick(int position, int newPostion) {
		selectSectionItem(newPostion);
		// Reports the view with the chosen tab title and a 1-based position, so tab index 2 is
		// sent as "3"; titles must already hold that index.
		StatisticalDataUtil.setV2Data(titles[newPostion], "", StatisticalDataUtil.ItemType.NEWS,
				StatisticalDataUtil.OperatorType.VIEW, "", "" + (newPostion + 1),
				"", "", "");
	}

	@Override
	public void onTabResume() {
		L.d(TAG, "reflush");
		// Fetches the platform list when none is held or a refresh is flagged; otherwise only the
		// child fragment reloads its data.
		if (newsPlatformSection.size() == 0 || isReflushTeminal) {
			getAllNewsPlatform();
		} else {
			if (nhpf != null) {
				nhpf.refreshData(true);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 获取资讯中的全部平台及分区名
	 */
	private void getAllNewsPlatform() {
		L.d(TAG, "  getAllNewsPlatform ");
		// Shows empty type 1 while the request runs; a handler message or a successful parse then
		// replaces it.
		vEmptyView.setVisibility(View.VISIBLE);
		vEmptyView.setEmptyType(1);
		RequestManager dm = RequestManager.getInstance(mContext);
		String requestStr = ParamParseUtil.paramsGetNews().toString();
		L.d(TAG, "  getAllNewsTeminal requestStr = " + requestStr);
		// The cache policy follows isReflushTeminal: network-first on the first load and after a
		// failure, CACHE_TYPE_FIRST_REQUEST otherwise.
		dm.requestData(RequestManager.REQ_TYPE_ALL_NEWS, requestStr, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				L.d(TAG, "getAllNewsTeminal onSuccess  ");
				// Network and cached content take the same path, so either one can rebuild the
				// tabs.
				onRefreshSectionsSucc(content, this);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.d(TAG, "getAllNewsTeminal   onFailure ");
				// Flags the next resume to retry network-first; the failure view appears only when
				// no sections are held, so a list already on screen stays visible.
				isReflushTeminal = true;
				if (newsPlatformSection == null || newsPlatformSection.size() <= 0) {
					if (vEmptyView != null) {
						handler.sendEmptyMessage(MSG_REFRESH_SECTIONS_FAIL);
					}
				}

			}

			@Override
			public void onCacheLoaded(String content) {
				L.d(TAG, "getAllNewsTeminal onCacheLoaded  = ");
				onRefreshSectionsSucc(content, this);
			}
		}, (isReflushTeminal ? RequestManager.CACHE_TYPE_NETWORK_FIRST : RequestManager.CACHE_TYPE_FIRST_REQUEST));
	}

	private void onRefreshSectionsSucc(String content, RequestManager.DataLoadListener listener) {
		ArrayList<NewsPlatformInfo> list = NewsPlatformListParser.parseToSectionList(content);
		// A null or empty parse posts the empty-result message. Otherwise the list replaces the
		// held sections, the tab bar is rebuilt from it, and the saved tab is selected, clamped as
		// in onCreateView.
		if (list == null || list.size() <= 0) {
			handler.sendEmptyMessage(MSG_DATA_REFRESH_SUCC_NULL);
		} else {
			vEmptyView.setVisibility(View.GONE);
			isReflushTeminal = false;// 把加载情况恢复正常
			newsPlatformSection = list;
			int position = SharedPreferenceManager.read(mContext, "sp_name_default",
					"pref_key_news_sectionid_click", 0);
			position = position > 1 ? 0 : position;
			titleView.setCurrentIndex(position);
			titleView.addItems(getTitle(newsPlatformSection));
			selectSectionItem(position);// 刷新当前按钮所在的条目数
		}

	}

	/**
	 * Static map shared by all instances through the two accessors below; no method of this class
	 * reads or writes it directly.
	 */
	private static HashMap<String, String> hashPostion = new HashMap<String, String>();

	public static void saveHashMapPosition(String key,String value){
		hashPostion.put(key, value);
	}

	public static String getHashMapPosition(String key){
		return hashPostion.get(key);
	}

	private void selectSectionItem(int position) {
		L.d(TAG, "----------selectSectionItem-----------");
		// An index past the end of the list is ignored, so a saved tab that no longer exists
		// selects nothing.
		if (position < newsPlatformSection.size()) {
			// Clears the flag on the previous selection first, so only one platform is marked
			// chosen.
			currentSection.setIsChoosed(false);
			currentSection = newsPlatformSection.get(position);
			currentSection.setIsChoosed(true);
			NewsFragment.setCurrentPlatformTitle(currentSection.getName());
			NewsFragment.setCurrentPlatformId(""+currentSection.getId());
			SharedPreferenceManager.write(mContext, "sp_name_default",
					"pref_key_news_sectionid_click", position);// 记录当前资讯选中的按钮的位置

			ArrayList<NewsPlatformInfo> channelList = currentSection.getChannels();
			// An empty channel list shows the failure view and forces a refetch on the next
			// resume; a null channel list still goes to the else branch and loads the fragment.
			if (channelList != null && channelList.size() == 0) {
				isReflushTeminal = true;
				handler.sendEmptyMessage(MSG_REFRESH_SECTIONS_FAIL);
			} else {
				addFragment(currentSection);
				handler.sendEmptyMessage(MSG_DATA_REFRESH_SUCC);
			}
			
		}
	}

	public void addFragment(NewsPlatformInfo currentSection){
		// Looks up the child fragment in content_pager_news by id when this instance holds no
		// reference to it.
		if(nhpf == null) nhpf = (NewsHeaderPageFragment) getChildFragmentManager().findFragmentById(R.id.content_pager_news);
		if(nhpf == null){
			// A newly added child is not asked to loadHeaders here; if the transaction throws, the
			// reference is cleared so the next call tries again.
			nhpf = new NewsHeaderPageFragment();
			try{
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				ft.add(R.id.content_pager_news, nhpf).commitAllowingStateLoss();
			}catch(Exception e){
				nhpf = null;
			}
		}else{
			// An existing child reloads its headers for the new selection.
			nhpf.loadHeaders();
		}
	}
}
