/*
 * Builds the main strategy tab: a title bar with a settings button, a search box, an auto-sliding
 * image carousel and a grid of menu items that show bubble counts. Loading runs as a chain.
 * initData calls requestAdvData, whose result goes to updateAdvView. That parses the carousel and
 * strategy info, sets gameCode, then calls requestMenuData. Its result goes to updateMenuView,
 * which merges menus and hands off to updateGiftAndMenuPage, which builds the widgets and calls
 * loadBubbles. When the device is offline or a request fails, the bundled strategy_info.json and
 * strategy_menus.json assets are parsed instead.
 */
package com.telnovel.game.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.AppSettingActivity;
import com.telnovel.game.MainApplication;
import com.telnovel.game.NewsDetailActivity;
import com.telnovel.game.R;
import com.telnovel.game.SearchResultActivity;
import com.telnovel.game.StrategyPicDetailActivity;
import com.telnovel.game.StrategyWebViewActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.bean.Bubble;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.net.RequestManager.DataLoadListener;
import com.telnovel.game.net.RequestManager.Request;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.parse.api.BubbleParse;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.AssetUtil;
import com.telnovel.game.util.CYAgentUtil;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.GsonUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.CYouMenuItem;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager.OnPageItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StrategyMainFragment extends TabContentFragment implements
		OnClickListener {

	/**
	 * Extra key set to STRATEGY when the carousel starts VideoPlayActivity.
	 */
	public static final String FROM_PAGE = "from_page";
	public static final String SHORTCUT_PAGE = "shortcut_page";

	public static String STRATEGY = "strategy";

	/**
	 * Passed as the last argument of requestData, with network-first caching, for both the info
	 * and the menu requests.
	 */
	private static int DEFAULT_REQ_TIME_SPACE = 5000;

	private RequestManager dm;

	private RelativeLayout searchRl = null;
	private TextView rightIv;
	private View mContentView;
	private NormalEmptyView vEmptyView;
	private LinearLayout contentLl;
	private AutoSlippingViewPager mPageAdapter;
	/**
	 * Filled from R.string.app_id in initViews; while it is empty, initData loads nothing and
	 * onResume fetches no bubbles.
	 */
	private String strategyId = "";
	/**
	 * The carousel click listener reads this field at click time, so a later updateAdvView changes
	 * what a tap opens.
	 */
	private ArrayList<HeaderImageInfo> headerImageInfos = null;
	/**
	 * Server menus, possibly merged with local asset menus; updateGiftAndMenuPage removes the gift
	 * entry from this same list.
	 */
	private ArrayList<StrategyMenu> menuDatas = null;
	/**
	 * Stays null until updateGiftAndMenuPage builds the grid; onResume fetches bubbles only once
	 * it is non-null.
	 */
	private List<CYouMenuItem> menuWidgets = null;
	/**
	 * Copied from the parsed strategy info; while it is empty, search taps and menu item taps are
	 * ignored.
	 */
	private String gameCode = "";
	/**
	 * Once set, a failed info request no longer replaces the screen with asset data.
	 */
	private Strategy mStrategyInfo = null;

	private String appName = "";
	/**
	 * Cache time of the bubble request, reset to the current time after a network reply is parsed.
	 */
	private long cacheTime = 0;

	/**
	 * Built once, on the first menu click, and reused on every later click even if menuDatas
	 * changes afterwards.
	 */
	private ArrayList<StrategyMenu> passData = null;

	/**
	 * Holds the menu asset text after its first read, so later fallbacks reuse it instead of
	 * reading the asset again.
	 */
	private String strategyMenus = "";
	private String strategyInfo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passed to AdvertisingManager when an ad in the carousel is tapped.
		appName = getString(R.string.app_name);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_strategymain_tab,
				container, false);
		mContentView = view;
		// initViews must run first: initData and the request methods use vEmptyView, strategyId
		// and mPageAdapter, which it assigns.
		initViews(view);
		initData();
		return view;
	}

	void initViews(View view) {
		// 设置
		rightIv = (TextView) view.findViewById(R.id.rightIv);
		rightIv.setOnClickListener(this);
		rightIv.setBackgroundResource(R.drawable.selector_header_setting);
		((TextView) view.findViewById(R.id.titleTv))
				.setText(getString(R.string.app_name));
		((TextView) view.findViewById(R.id.leftIv)).setVisibility(View.INVISIBLE);

		strategyId = getResources().getString(R.string.app_id);
		searchRl = (RelativeLayout) view.findViewById(R.id.searchRl);
		searchRl.setOnClickListener(this);
		vEmptyView = (NormalEmptyView) view.findViewById(R.id.emptyView);
		// Tapping the empty view reruns the whole load chain.
		vEmptyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		contentLl = (LinearLayout) view.findViewById(R.id.contentLl);
		mPageAdapter = (AutoSlippingViewPager) view.findViewById(R.id.advVp);

	}

	void initData() {
		// dm is assigned only here, so requestAdvData and requestMenuData must not run before
		// initData.
		dm = RequestManager.getInstance(mContext);
		if (!TextUtils.isEmpty(strategyId)) {
			// 请求网络
			if (CheckNetWorkStatus.isNetworkAvailable(mContext)) {
				requestAdvData();
			} else {
				UIHelper.toast(getActivity(), R.string.no_net);
				if (TextUtils.isEmpty(strategyInfo)) {
					strategyInfo = AssetUtil.readJsonFromAsset(getActivity(), "strategy_info.json");
				}
				updateAdvView(strategyInfo);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_search) {
			// 搜索图标不做处理
		} else if (v.getId() == R.id.rightIv) {
			// 设置
			CYAgentUtil.onEvent(getActivity(), "1级Tab设置");
			Intent intent = new Intent(getActivity(), AppSettingActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.searchRl) {
			StatisticalDataUtil.setTalkingData("攻略首页", "攻略首页", "攻略首页", "搜索框");
			CYAgentUtil.onEvent(getActivity(), "1级Tab大搜索");
			// The search page opens only after strategy info has supplied a gameCode.
			if (!TextUtils.isEmpty(gameCode)) {
				SearchResultActivity.startPage(mContext, false, null, "strategy_side", gameCode);

			}
		} else if (v.getId() == R.id.emptyView) {
			initData();
		} else if (v instanceof CYouMenuItem && !TextUtils.isEmpty(gameCode)) {

			CYouMenuItem view = (CYouMenuItem) v;
			StrategyMenu strategyMenu = view.getmStrategyMenu();
			if (strategyMenu != null) {
				// 除以下类型外，清除菜单的小红点
				if (!strategyMenu.getMenuType().equals("4") && !strategyMenu.getMenuType().equals("5")
						&& !strategyMenu.getMenuType().equals("3") && !strategyMenu.getMenuType().equals("12")
						&& !strategyMenu.getMenuType().equals("11")) {
					DBUtil.updateStrategyMenuAndChildrenBubble(getActivity().getContentResolver(), strategyId, strategyMenu.getMenuId());
				}
				// The menu is stamped with this tab's strategyId before CommonUtils builds its
				// intent.
				strategyMenu.setStrategyId(strategyId);
				// passData keeps every menu except those of type "8"; for example, menus of types
				// 1, 8 and 2 give a passData of types 1 and 2.
				if (passData == null && menuDatas != null) {
					passData = new ArrayList<StrategyMenu>();
					for (StrategyMenu bean : menuDatas) {
						if (!bean.getMenuType().equals("8"))
							passData.add(bean);
					}
				}
				// The filtered menu list is published as JSON on MainApplication.passData before
				// the intent is started.
				MainApplication.passData = GsonUtil.toJson(passData);
				Intent intent = CommonUtils.readyIntent(getActivity(), strategyMenu);
				// readyIntent can return null, and then the tap starts nothing.
				if (intent != null) {
					startActivity(intent);
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The carousel resumes sliding only while the fragment is visible to the user.
		if (getUserVisibleHint() && mPageAdapter != null) {
			mPageAdapter.setAutoSlipping(true);
		}

		// Bubble counts are refreshed on every resume once the menu grid exists.
		if (!TextUtils.isEmpty(strategyId) && menuWidgets != null) {
			loadBubbles();

		}
	}

	private void loadBubbles() {
		// Timestamp saved from the previous successful bubble reply, "0" if none; it is sent with
		// the request.
		String ts = SharedPreferenceManager.read(mContext, "sp_name_strategy", "pref_key_strategy_updatebubble_time", "0");
		Request req = RequestBuilder.getStrategyBubbleRequest(strategyId, ts);
		cacheTime = RequestManager.getInstance(mContext).getCacheTime(req);
		// When isAfter30Min accepts the request's cache time, the network is asked; otherwise
		// bubbles come straight from the local database.
		if (isAfter30Min(cacheTime)) {
			DataLoadListener loadBubbles = new DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					// Only network replies are handled; cached content in onCacheLoaded is
					// ignored.
					sendMessage(false, content);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					UIHelper.toastAsync(mContext, error);
				}

				@Override
				public void onCacheLoaded(String content) {
				}

				private void sendMessage(boolean isFromCache, String content) {
					try {
						BubbleParse strategyParse = new BubbleParse(content);
						List<Strategy> strategys = strategyParse.getStrategys();
						if (strategys != null && strategys.size() > 0) {
							// Only the first returned Strategy is written to the database, and its
							// bts becomes the timestamp for the next request.
							DBUtil.updateBubblesApplyBatch(mContext.getContentResolver(), strategys.get(0));
							SharedPreferenceManager.write(mContext, "sp_name_strategy", "pref_key_strategy_updatebubble_time", strategys.get(0).getBts());

							List<Bubble> bubbles = DBUtil.getStrategyBubbles(mContext.getContentResolver(), strategyId, "0");
							refreshCYouMenuItem(bubbles);
						}
						// Runs even when the reply holds no strategies, so an empty reply also
						// restarts the cache timer.
						cacheTime = System.currentTimeMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			RequestManager.getInstance(mContext).requestData(req, loadBubbles, RequestManager.CACHE_TYPE_IGNORE_TIME);
		} else {
			List<Bubble> bubbles = DBUtil.getStrategyBubbles(mContext.getContentResolver(), strategyId, "0");
			refreshCYouMenuItem(bubbles);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sliding stops here and in onDestroyView, which pairs with the restart in onResume.
		if (mPageAdapter != null) {
			mPageAdapter.stopAutoSlipping();
		}
	}

	@Override
	public void onDestroyView() {
		if (mPageAdapter != null) {
			mPageAdapter.stopAutoSlipping();
		}
		super.onDestroyView();
	}

	public void requestAdvData() {
		// Type 1 is set before each request; updateGiftAndMenuPage sets type 2 when no menus
		// remain, or hides the view.
		vEmptyView.setEmptyType(1);
		Request request = RequestBuilder.getStrategyInfoRequest(strategyId, "0");
		dm.requestData(request, new DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// An empty body becomes "success" so that updateAdvView does not skip it; if
				// parsing yields no data, its fallback to the asset applies.
				content = TextUtils.isEmpty(content) ? "success" : content;
				updateAdvView(content);
			}

			@Override
			public void onCacheLoaded(String content) {
				// Cached and network content can both arrive, and each delivery rebuilds the
				// carousel and issues another menu request.
				updateAdvView(content);
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				// Asset data is used only when nothing has been shown yet, so a failed refresh
				// keeps the current screen.
				if (mStrategyInfo == null) {
					if (TextUtils.isEmpty(strategyInfo)) {
						strategyInfo = AssetUtil.readJsonFromAsset(
								getActivity(), "strategy_info.json");
					}
					updateAdvView(strategyInfo);
				}
			}
		}, RequestManager.CACHE_TYPE_NETWORK_FIRST, DEFAULT_REQ_TIME_SPACE);
	}

	public void updateAdvView(String content) {
		// A reply that arrives after the page has left its activity has no screen to fill.
		if (!TextUtils.isEmpty(content) && isAdded()) {
			Map<String, Object> datas = StrategyParser.newInstance().parseMainPageAdv(content);
			// If either key is missing, the whole asset result replaces the parse, while the ad
			// fill below still receives the original content.
			if (datas == null || datas.get("headerImageInfos") == null || datas.get("strategyInfo") == null) {
				String strategyInfo = AssetUtil.readJsonFromAsset(getActivity(), "strategy_info.json");
				datas = StrategyParser.newInstance().parseMainPageAdv(strategyInfo);
			}
			headerImageInfos = (ArrayList<HeaderImageInfo>) datas.get("headerImageInfos");
			AdvertisingManager.fillAdsInStrategyDetailPage(mContext, headerImageInfos, content);
			// With images, the carousel loops every 5000 and slides on its own; with none, a
			// single default image is shown that does not move.
			if (headerImageInfos != null && headerImageInfos.size() > 0) {
				mPageAdapter.setViews(headerImageInfos);
				mPageAdapter.setCurrentPage(0);
				mPageAdapter.setAutoLooper(true);
				mPageAdapter.setAutoSlipping(true);
				mPageAdapter.setLooperTime(5000);
				mPageAdapter.setIndicatorPadding(6);
				mPageAdapter.setOnPageItemClickListener(new OnPageItemClickListener() {

					@Override
					public void onItemClicked(int index) {
						// Indices are treated as 1-based. With 3 images, index 1 gives pos 0 and
						// index 4 gives pos 2 (the last image); index 0 gives -1 and is ignored.
						if (headerImageInfos != null && headerImageInfos.size() > 0) {
							int pos = -1;
							if (index > headerImageInfos.size()) {
								pos = headerImageInfos.size() - 1;
							} else {
								pos = index - 1;
							}
							if (pos >= 0) {
								HeaderImageInfo bean = headerImageInfos.get(pos);
								if (bean != null) {
									CYAgentUtil.onEvent(getActivity(), "首页轮播图-第" + (pos + 1) + "位", "第" + (pos + 1) + "位",
											bean.getTitle());
									StatisticalDataUtil.setTalkingData(String.format("首页轮播图%s位 ", (pos + 1)), String.format("首页轮播图%s位 ", (pos + 1)),
											"首页轮播图内容 ", bean.getTitle());
									// Ads go to AdvertisingManager; other items are dispatched by
									// type: "2" news, "3" video, "1" web page, "4" picture group.
									// Any other type, or an empty type or image data, opens
									// nothing.
									if (bean.isAd()) {
										StatisticalDataUtil.setTalkingData("广告-轮播式", "攻略首页轮播式广告", "广告名称", "广告名称" + bean.getAdInfo().words);
										AdvertisingManager.makeUpActionForAdvertising(mContext, AdvertisingManager.ADPosition.STRATEGY_DETAIL_GALLERY,
												bean.getAdInfo(), appName);
									} else {
										String type = bean.getType();
										if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(bean.getImageData())) {
											Intent intent = new Intent();
											String data = bean.getImageData();
											if (type.equals("2")) {
												StatisticalDataUtil.setV2Data(
														data,
														bean.getId(),
														StatisticalDataUtil.ItemType.NEWS,
														StatisticalDataUtil.OperatorType.VIEW,
														mStrategyInfo.getGamecode(),
														"", "", "", "");
												// Records the tapped news id in preferences under a
												// key that ends in that id.
												SharedPreferenceManager.write(mContext, "sp_name_news_item_click", "pref_key_news_item_click" + data, data);
												intent.setClass(mContext, NewsDetailActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("NEWS_IDS", data);
												bundle.putString("NEWS_THUMBNAIL", bean.getImageUrl());
												bundle.putString("NEWS_NTS", "0");
												bundle.putInt("fgmt_arg_type", 2);
												intent.putExtras(bundle);
												startActivity(intent);
												getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
											} else if (type.equals("3")) {
												StatisticalDataUtil.setV2Data(
														data,
														bean.getId(),
														StatisticalDataUtil.ItemType.VIDEO,
														StatisticalDataUtil.OperatorType.VIEW,
														mStrategyInfo.getGamecode(),
														"", "", "", "");
												intent.setClass(mContext, VideoPlayActivity.class);
												intent.putExtra("i", data);
												intent.putExtra("t", bean.getTitle());
												intent.putExtra(FROM_PAGE, STRATEGY);
												intent.putExtra("s", "/cont/strategy/video/");
												startActivity(intent);
												getActivity().overridePendingTransition(R.anim.in_from_right,
														R.anim.out_to_left);
											} else if (type.equals("1")) {
												StatisticalDataUtil.setV2Data(
														data,
														bean.getId(),
														StatisticalDataUtil.ItemType.WALKTHROUGH_CONTENT,
														StatisticalDataUtil.OperatorType.VIEW,
														mStrategyInfo.getGamecode(),
														"", "", "", "");
												intent.setClass(mContext, StrategyWebViewActivity.class);
												// Only the web page branch adds
												// FLAG_ACTIVITY_NEW_TASK.
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												if (!TextUtils.isEmpty(data)) {
													intent.putExtra("CATEGORY",
															"URL");
													intent.putExtra(
															"URL_ADDRESS", data);
												}
												startActivity(intent);
												getActivity().overridePendingTransition(R.anim.in_from_right,
														R.anim.out_to_left);
											} else if (type.equals("4")) {
												// Records the tapped album id in preferences, as the
												// news branch does for news.
												SharedPreferenceManager.write(mContext, "sp_name_strategy_albums", "pref_key_strategy_albums_item_click" + data, data);
												intent.setClass(mContext, StrategyPicDetailActivity.class);
												intent.putExtra("type", StrategyPicDetailActivity.DATA_CMS_GROUP);
												StrategyPicGroup group = new StrategyPicGroup();
												group.setPicGroupId(data + "");
												group.setTitle(bean.getTitle());
												intent.putExtra("picGroup", group);
												intent.putExtra("picGroupId", data);
												intent.putExtra("picGroupTitle", bean.getTitle());
												startActivity(intent);
												getActivity().overridePendingTransition(R.anim.in_from_right,
														R.anim.out_to_left);
											}
										}
									}

								}
							}
						}
					}
				});
			} else {
				headerImageInfos = new ArrayList<HeaderImageInfo>();
				HeaderImageInfo bean = new HeaderImageInfo();
				bean.setDefaultBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.def_strategy_autoimage));
				headerImageInfos.add(bean);
				mPageAdapter.setViews(headerImageInfos);
				mPageAdapter.setCurrentPage(0);
				mPageAdapter.setAutoLooper(false);
				mPageAdapter.setAutoSlipping(false);

			}
			// Strategy info is read only after the carousel is set up; its gameCode is published
			// on MainApplication before the menus are requested.
			mStrategyInfo = (Strategy) datas.get("strategyInfo");
			gameCode = mStrategyInfo.getGamecode();
			MainApplication.gameCode = gameCode;
			// Menus are requested only after strategy info is parsed, so gameCode is already set
			// when the menu items become tappable.
			requestMenuData(); // 请求menu
		}

	}

	public void requestMenuData() {
		vEmptyView.setEmptyType(1);
		Request request = RequestBuilder.getStrategyFirstMenuRequest(strategyId, "0");
		dm.requestData(request, new DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Same empty-body substitution as in requestAdvData.
				content = TextUtils.isEmpty(content) ? "success" : content;
				updateMenuView(content);
			}

			@Override
			public void onCacheLoaded(String content) {
				updateMenuView(content);
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				// The asset fallback applies only when no menus are shown yet.
				if (menuDatas == null || menuDatas.size() == 0) {
					if (TextUtils.isEmpty(strategyMenus)) {
						strategyMenus = AssetUtil.readJsonFromAsset(getActivity(), "strategy_menus.json");
					}
					updateMenuView(strategyMenus);
				}
			}
		}, RequestManager.CACHE_TYPE_NETWORK_FIRST, DEFAULT_REQ_TIME_SPACE);
	}

	public void updateMenuView(String content) {
		if (!TextUtils.isEmpty(content) && isAdded()) {
			Map<String, Object> datas = StrategyParser.newInstance().parseMainPageMenu(content);
			// Missing or empty server menus are replaced by the asset menus, which get neither ad
			// filling nor mixing.
			if (datas == null || datas.get("strategyMenus") == null || ((ArrayList<StrategyMenu>) datas.get("strategyMenus")).isEmpty()) {
				if (TextUtils.isEmpty(strategyMenus)) {
					strategyMenus = AssetUtil.readJsonFromAsset(getActivity(), "strategy_menus.json");
				}
				menuDatas = (ArrayList<StrategyMenu>) StrategyParser.newInstance().parseMainPageMenu(strategyMenus).get("strategyMenus");
				updateGiftAndMenuPage();
			} else {
				menuDatas = (ArrayList<StrategyMenu>) datas.get("strategyMenus");
				AdvertisingManager.fillAdsInMenusHomePage(mContext, menuDatas, content);
				// Local menus are mixed in only when the first server menu is not of type "11".
				if (menuDatas != null && menuDatas.size() > 0 && !menuDatas.get(0).getMenuType().equals("11")) {
					if (TextUtils.isEmpty(strategyMenus)) {
						strategyMenus = AssetUtil.readJsonFromAsset(getActivity(), "strategy_menus.json");
					}
					ArrayList<StrategyMenu> localMenuDatas = (ArrayList<StrategyMenu>) StrategyParser.newInstance().parseMainPageMenu(strategyMenus).get("strategyMenus");
					// 混入本地菜单配置
					mixMenus(menuDatas, localMenuDatas);
				}
				updateGiftAndMenuPage();
			}
		}
	}

	/**
	 * Inserts each local menu into the server list, in order, against the list's current size.
	 * With 5 server menus, index "3" (less than 4) inserts at position 3; "4", "-1" or an empty
	 * index appends. Each insert grows the list, so later positions shift. Integer.parseInt throws
	 * on a non-numeric index.
	 */
	public void mixMenus(ArrayList<StrategyMenu> serverData, ArrayList<StrategyMenu> localData) {
		if (serverData != null && localData != null) {
			serverData.size();
			for (StrategyMenu menu : localData) {
				String menuIndex = menu.getMenuIndex();
				if (!TextUtils.isEmpty(menuIndex)) {
					int index = Integer.parseInt(menuIndex);
					if (index == -1) {
						serverData.add(menu);
					} else if (index < serverData.size() -1) {
						serverData.add(index, menu);
					} else {
						serverData.add(menu);
					}
				} else {
					// MenuIndex为空，就添加到最后面
					serverData.add(menu);
				}
			}

		}
	}

	/**
	 * Each bubble updates the first widget whose menu id matches it; bubbles with no matching
	 * widget are skipped.
	 */
	public void refreshCYouMenuItem(List<Bubble> bubbles) {
		if (bubbles != null && bubbles.size() > 0) {
			if (menuWidgets != null && menuWidgets.size() > 0) {
				for (Bubble bubble : bubbles) {
					String bMenuId = bubble.getMenuId();
					for (CYouMenuItem menu : menuWidgets) {
						if (menu.getmStrategyMenu().getMenuId().equals(bMenuId)) {
							menu.refreshNewCount(bubble.getbCount());
							break;
						}
					}
				}

			}
		}
	}

	public void updateGiftAndMenuPage() {
		// With no menus, the empty view switches to type 2 and the grid is not rebuilt.
		if (menuDatas == null || menuDatas.isEmpty()) {
			vEmptyView.setEmptyType(2);
			return;
		}
		// 从页面菜单中移除礼包菜单
		StrategyMenu giftMenu = null;
		// Only the first menu of type "10" is removed, and it is removed from menuDatas itself.
		for (StrategyMenu menuData : menuDatas) {
			if (menuData.getMenuType().equals("10")) {
				giftMenu = menuData;
				break;
			}
		}
		if (giftMenu != null) {
			menuDatas.remove(giftMenu);
		}
		// Builds the menu grid into contentLl; the returned widgets are what the click and bubble
		// handling below work with.
		menuWidgets = CommonUtils.buildMenuPage(menuDatas, "9", mContext, contentLl);
		if (menuWidgets != null && menuWidgets.size() > 0) {
			LinearLayout bottomLayout  = (LinearLayout) mContentView.findViewById(R.id.bottomLayout);
			// The bottom layout is shown only when the screen height is at least 854; for example,
			// 800 hides it and 1280 shows it.
			if (MainApplication.screenHight < 854) {
				bottomLayout.setVisibility(View.GONE);
			} else {
			bottomLayout.setVisibility(View.VISIBLE);
			}
		}

		// Hidden once menus exist, even if buildMenuPage returned no widgets.
		vEmptyView.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(strategyId) && menuWidgets != null) {
			for (CYouMenuItem view : menuWidgets) {
				// Every widget routes its taps to this fragment's onClick, which handles them as
				// CYouMenuItem views.
				view.setOnClickListener(this);
				int[] tmp = new int[2];
				view.getLocationOnScreen(tmp);
			}
			// Bubbles load after the widgets exist, so refreshCYouMenuItem has items to match
			// against.
			loadBubbles();
		}

	}

}
