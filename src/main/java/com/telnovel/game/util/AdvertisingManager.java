/*
 * Parses advertisement JSON through AdvertisingListParser into a map from an integer key to
 * Advertising lists, then splices those ads into the caller's content lists at the index in each
 * ad's turn or position field, or builds views and a dialog to show them. The lists are changed in
 * place. The news, video and picture home-page fillers come in pairs: the String overload parses,
 * fills without clearing and returns the map. The map overload first strips entries whose isAd()
 * is true and then refills, so reusing a kept map does not duplicate ads. Every click ends in
 * onAdClick, which either downloads a URL ending in .apk or opens a web view activity.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.StrategyWebViewActivity;
import com.telnovel.game.WebViewActivity;
import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.DetailNews;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.bean.Video;
import com.telnovel.game.parse.AdvertisingListParser;
import com.telnovel.game.view.ADDialog;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Advertising Manager
 */
public class AdvertisingManager {

	private static final String TAG = "AdvertisingManager";

	/**
	 * Every member is static and the constructor is private, so the class is never instantiated.
	 */
	private AdvertisingManager() {

	}

	/**
	 * Each constant pairs a lable and a key. onAdClick passes the constant on to
	 * StorageUtil.downloadAppFile for .apk downloads. In this class only VIDEO_DETAILPAGE is
	 * chosen directly; callers supply the others.
	 */
	public static enum ADPosition {
		STRATEGY_SHOUYOU_RECOMMEND_GALLERY("攻略首页手游推荐广告", "轮播位广告"), // 游戏攻略首页轮播广告位置
		STRATEGY_DUANYOU_RECOMMEND_GALLERY("攻略首页端游推荐广告", "轮播位广告"), 
		STRATEGY_DETAIL_GALLERY("游戏攻略首页广告", "轮播位广告"), 
		NEWS_HOMEPAGE_SHOUYOU_GALLERY("新闻首页手游广告", "频道轮播位广告"), // 首页轮播广告位置
		NEWS_HOMEPAGE_SHOUYOU_LISTITEM("新闻首页手游广告", "频道列表页位广告"), // 首页列表广告位置
		STRATEGY_MENUS("攻略九宫格广告", "频道列表页位广告"), 
		NEWS_HOMEPAGE_DUANYOU_GALLERY("新闻首页端游广告", "频道轮播位广告"), // 首页轮播广告位置
		NEWS_HOMEPAGE_DUANYOU_LISTITEM("新闻首页端游广告", "频道列表页位广告"), // 首页列表广告位置
		NEWS_DETAILPAGE("新闻详情页广告", null), // 新闻详情页
		
		VIDEO_HOMEPAGE_GALLERY("视频首页点播广告", "轮播位广告"), // 视频首页轮播广告位置
		VIDEO_HOMEPAGE_LISTITEM("视频首页点播广告", "列表页位广告"), // 视频首页列表广告位置
		PIC_HOMEPAGE_LISTITEM("图片首页点播广告", "列表页位广告"), // 图片首页列表广告位置
		DB_DETAILPAGE("数据库广告", "详情页广告位"),//数据库详情页广告
		DB_LISTITEM("数据库广告", "列表页位广告"),//数据库列表广告位置
		VIDEO_DETAILPAGE("视频详情页广告", null), // 视频详情页
		SHOOTDIALOG("弹出式广告", "弹出式广告"), 
		/**
		 * START has null for both fields, and NEWS_DETAILPAGE and VIDEO_DETAILPAGE have a null
		 * key, so anything reading lable or key must handle null.
		 */
		START(null, null);

		public String lable;
		public String key;

		private ADPosition(String _lable, String _key) {
			this.key = _key;
			this.lable = _lable;
		}
	}

	/**
	 * Uses only the list under key 5. Each ad becomes a HeaderImageInfo. Negative turns are
	 * skipped, and a turn at or past the end appends. Example: with 3 items, ads with turn 1 then
	 * 10 land at index 1 and at index 4. Because ads are inserted in list order, each insert
	 * shifts the ones after it.
	 */
	public static void fillAdsInStrategyHomePage(Context context, List<HeaderImageInfo> rawDataList, String rawJsonStr) {
		HashMap<Integer, ArrayList<Advertising>> map = AdvertisingListParser.parseStrategyMainAD(rawJsonStr);
		L.d(TAG, "parse ads in StrategyDetailPage: " + map);
		
		// There is no clearing step, so a second call on the same list inserts the ads again.
		if (rawDataList == null || map == null || map.size() <= 0) {
			return;
		}
		// update HeaderImageGallery
		ArrayList<Advertising> bannerAdList = map.get(Advertising.TYPE_GALLERY_PIC_AD);// 轮播广告列表读取
		if (bannerAdList == null || bannerAdList.size() <= 0) {
			return;
		}
		for (Advertising ad : bannerAdList) {
			HeaderImageInfo hii = HeaderImageInfo.createFromAdvertising(ad);
			int turn = ad.turn;
			if (turn > -1) {
				if (turn < rawDataList.size()) {
					rawDataList.add(turn, hii);
				} else {
					rawDataList.add(hii);
				}
			}
		}
	}

	/**
	 * Same splice as fillAdsInStrategyHomePage, but it parses with parseStrategyTabAD and reads
	 * key 9 instead of key 5.
	 */
	public static void fillAdsInStrategyTab(Context context, List<HeaderImageInfo> rawDataList, String rawJsonStr) {
		HashMap<Integer, ArrayList<Advertising>> map = AdvertisingListParser.parseStrategyTabAD(rawJsonStr);
		L.d(TAG, "parse ads in StrategyDetailPage: " + map);

		if (rawDataList == null || map == null || map.size() <= 0) {
			return;
		}
		// update HeaderImageGallery
		ArrayList<Advertising> bannerAdList = map.get(Advertising.TYPE_STRATEGYTAB_GALLERY_PIC_AD);// 攻略tab广告列表读取
		if (bannerAdList == null || bannerAdList.size() <= 0) {
			return;
		}
		for (Advertising ad : bannerAdList) {
			HeaderImageInfo hii = HeaderImageInfo.createFromAdvertising(ad);
			int turn = ad.turn;
			if (turn > -1) {
				if (turn < rawDataList.size()) {
					rawDataList.add(turn, hii);
				} else {
					rawDataList.add(hii);
				}
			}
		}
	}
	/**
	 * Uses the home-page parser and key 5, not the tab parser.
	 */
	public static void fillAdsInStrategyDetailPage(Context context, ArrayList<HeaderImageInfo> rawTopList, String rawJsonStr) {
		fillAdsInStrategyHomePage(context,rawTopList,rawJsonStr);
	}

	// ////////////////////////////////////////// 资讯新闻首页广告

	/**
	 * 新闻首页广告数据
	 * 
	 * @param context
	 * @param rawDataList
	 * @param rawTopList
	 * @param rawJsonStr
	 * @return
	 */
	public static HashMap<Integer, ArrayList<Advertising>> fillAdsInNewsHomePage(Context context, ArrayList<DetailNews> rawDataList, ArrayList<DetailNews> rawTopList, String rawJsonStr) {
		// Fills with isClearAds false and returns the parsed map, so the caller can later pass it
		// to the map overload, which clears earlier ads before inserting again.
		HashMap<Integer, ArrayList<Advertising>> map = AdvertisingListParser.parseToAdvertisingList(rawJsonStr);
		L.d(TAG, "parse ads in NewsHomePage: " + map);
		fillAdsInNewsHomePage(context, rawDataList, rawTopList, map, false);
		return map;
	}

	/**
	 * Clears ads that a previous fill inserted into both lists, then reinserts from the given map.
	 */
	public static void fillAdsInNewsHomePage(Context context, ArrayList<DetailNews> rawDataList, ArrayList<DetailNews> rawTopList, HashMap<Integer, ArrayList<Advertising>> map) {
		fillAdsInNewsHomePage(context, rawDataList, rawTopList, map, true);
	}

	/**
	 * Runs in this order: optionally clear, splice key-5 ads into the top list, move overflow into
	 * the data list, then insert key-4 ads by position and key-3 ads at the head. An empty or null
	 * map returns before anything is cleared.
	 */
	private static void fillAdsInNewsHomePage(Context context, ArrayList<DetailNews> rawDataList, ArrayList<DetailNews> rawTopList, HashMap<Integer, ArrayList<Advertising>> map, boolean isClearAds) {
		L.d(TAG, "parse ads in NewsHomePage: " + map);
		if (map == null || map.size() <= 0) {
			return;
		}
		// reset all ads
		if (isClearAds) {
			// Both lists are cleared because the top-list overflow step moves ads into
			// rawDataList.
			clearAdsFromDetailNewsList(rawTopList);
			clearAdsFromDetailNewsList(rawDataList);
		}
		// update top list
		if (rawTopList != null) {
			boolean needChange = false;
			ArrayList<Advertising> bannerAdList = map.get(Advertising.TYPE_GALLERY_PIC_AD);
			if (bannerAdList != null && bannerAdList.size() > 0) {
				for (Advertising ad : bannerAdList) {
					// Only ads whose type equals the key they were filed under are used; any other
					// entry in that list is skipped.
					if (ad.type == Advertising.TYPE_GALLERY_PIC_AD) {
						// This is set by any type-5 ad, even one with a negative turn that is
						// never inserted, and it still triggers the trim below.
						needChange = true;
						DetailNews news = DetailNews.createFromAdvertising(ad);
						int turn = ad.turn;
						if (turn > -1) {
							if (turn < rawTopList.size()) {
								rawTopList.add(turn, news);
							} else {
								rawTopList.add(news);
							}
						}
					}
				}
			}
			// move items beyond the first five from the top list to the head of the data list
			if (needChange && rawDataList != null) {
				// Keeps indexes 0 to 4 in the top list. Example: with 7 items, index 6 is removed
				// and put at data index 0, then index 5 is put at index 0. The data list then
				// starts with old top[5] and top[6], in their original order.
				int len = rawTopList.size();
				for (int i = len - 1; i > 4; --i) {
					rawDataList.add(0, rawTopList.remove(i));
				}
			}
		}
		// update pull up list
		if (rawDataList != null) {
			// A position must be within 0 to size-1, so key-4 ads can never be appended at the
			// end. Positions count against the list after the moved top items were added.
			ArrayList<Advertising> itemAdList = map.get(Advertising.TYPE_PIC_MIX_TEXT_AD);
			if (itemAdList != null && itemAdList.size() > 0) {
				for (Advertising ad : itemAdList) {
					if (ad.type == Advertising.TYPE_PIC_MIX_TEXT_AD) {
						DetailNews news = DetailNews.createFromAdvertising(ad);
						int position = ad.position;
						if (position > -1 && position < rawDataList.size()) {
							rawDataList.add(position, news);
						}
					}
				}
			}
			// This runs after the key-4 inserts, so each head insert shifts those down by one.
			ArrayList<Advertising> bannerAdList = map.get(Advertising.TYPE_BANNER_AD);
			if (bannerAdList != null && bannerAdList.size() > 0) {
				for (Advertising ad : bannerAdList) {
					if (ad.type == Advertising.TYPE_BANNER_AD) {
						DetailNews news = DetailNews.createFromAdvertising(ad);
						// Only ads with position -1 are placed. With several such ads, the last
						// one processed ends up first.
						if (ad.position == -1) {
							rawDataList.add(0, news);// 滚动条广告的处理(固定放在首条)
						}
					}
				}
			}

		}
	}

	// ////////////////////////////////////////// 视频首页广告

	public static HashMap<Integer, ArrayList<Advertising>> fillAdsInVideosHomePage(Context context, ArrayList<Video> rawDataList, ArrayList<Video> rawTopList, String rawJsonStr) {
		HashMap<Integer, ArrayList<Advertising>> map = AdvertisingListParser.parseToAdvertisingList(rawJsonStr);
		fillAdsInVideosHomePage(context, rawDataList, rawTopList, map, false);
		return map;
	}

	public static void fillAdsInVideosHomePage(Context context, ArrayList<Video> rawDataList, ArrayList<Video> rawTopList, HashMap<Integer, ArrayList<Advertising>> map) {
		fillAdsInVideosHomePage(context, rawDataList, rawTopList, map, true);
	}

	/**
	 * Same steps as the news worker, minus the key-3 head insert. Here the overflow move also
	 * requires a non-null rawDataList.
	 */
	private static void fillAdsInVideosHomePage(Context context, ArrayList<Video> rawDataList, ArrayList<Video> rawTopList, HashMap<Integer, ArrayList<Advertising>> map, boolean isClearAds) {
		L.d(TAG, "parse ads in VideoHomePage: " + map);
		if (map == null || map.size() <= 0) {
			return;
		}
		// reset all ads
		if (isClearAds) {
			clearAdsFromVideoList(rawTopList);
			clearAdsFromVideoList(rawDataList);
		}
		// update top list
		if (rawTopList != null) {
			boolean needChange = false;
			ArrayList<Advertising> bannerAdList = map.get(Advertising.TYPE_GALLERY_PIC_AD);// 轮播广告列表读取
			if (bannerAdList != null && bannerAdList.size() > 0) {

				for (Advertising ad : bannerAdList) {
					if (ad.type == Advertising.TYPE_GALLERY_PIC_AD) {
						needChange = true;
						Video video = Video.createFromAdvertising(ad);
						int turn = ad.turn;
						if (turn > -1) {
							if (turn < rawTopList.size()) {
								rawTopList.add(turn, video);
							} else {
								rawTopList.add(video);
							}
						}
					}
				}
			}
			// move items beyond the first five from the top list to the head of the data list
			if (needChange && rawDataList != null) {
				int len = rawTopList.size();
				for (int i = len - 1; i > 4; --i) {
					rawDataList.add(0, rawTopList.remove(i));
				}

			}
		}
		// update pull up list
		if (rawDataList != null) {
			ArrayList<Advertising> itemAdList = map.get(Advertising.TYPE_PIC_MIX_TEXT_AD);
			if (itemAdList != null && itemAdList.size() > 0) {
				for (Advertising ad : itemAdList) {
					if (ad.type == Advertising.TYPE_PIC_MIX_TEXT_AD) {
						Video video = Video.createFromAdvertising(ad);
						int position = ad.position;
						if (position > -1 && position < rawDataList.size()) {
							rawDataList.add(position, video);
						}
					}
				}
			}
		}
	}

	// ////////////////////////////////////////// 图片首页广告
	public static HashMap<Integer, ArrayList<Advertising>> fillAdsInPicsHomePage(Context context, List<StrategyPicGroup> rawDataList, String rawJsonStr) {
		HashMap<Integer, ArrayList<Advertising>> map = AdvertisingListParser.parseToAdvertisingList(rawJsonStr);
		fillAdsInPicsHomePage(context, rawDataList, map, false);
		return map;
	}

	public static void fillAdsInPicsHomePage(Context context, List<StrategyPicGroup> rawDataList, HashMap<Integer, ArrayList<Advertising>> map) {
		fillAdsInPicsHomePage(context, rawDataList, map, true);
	}

	/**
	 * Picture lists only get key-4 ads, each inserted at a position from 0 to size-1. There is no
	 * top-list step.
	 */
	private static void fillAdsInPicsHomePage(Context context, List<StrategyPicGroup> rawDataList, HashMap<Integer, ArrayList<Advertising>> map, boolean isClearAds) {
		L.d(TAG, "parse ads in VideoHomePage: " + map);
		if (map == null || map.size() <= 0) {
			return;
		}
		// reset all ads
		if (isClearAds) {
			clearAdsFromPicList(rawDataList);
		}

		// update pull up list
		if (rawDataList != null) {
			ArrayList<Advertising> itemAdList = map.get(Advertising.TYPE_PIC_MIX_TEXT_AD);
			if (itemAdList != null && itemAdList.size() > 0) {
				for (Advertising ad : itemAdList) {
					if (ad.type == Advertising.TYPE_PIC_MIX_TEXT_AD) {
						StrategyPicGroup strategyPicGroup = StrategyPicGroup.createFromAdvertising(ad);
						int position = ad.position;
						if (position > -1 && position < rawDataList.size()) {
							rawDataList.add(position, strategyPicGroup);
						}
					}
				}
			}
		}
	}

	// ////////////////////////////////////////// 九宫格菜单广告
	public static HashMap<Integer, ArrayList<Advertising>> fillAdsInMenusHomePage(Context context, List<StrategyMenu> rawDataList, String rawJsonStr) {
		HashMap<Integer, ArrayList<Advertising>> map = AdvertisingListParser.parseToAdvertisingList(rawJsonStr);
		fillAdsInMenusHomePage(context, rawDataList, map, false);
		return map;
	}

	/**
	 * Reads key 6 and uses each ad's turn, not its position, as the index, limited to 0 to size-1.
	 * Nothing is cleared first, so repeated calls insert again.
	 */
	private static void fillAdsInMenusHomePage(Context context, List<StrategyMenu> rawDataList, HashMap<Integer, ArrayList<Advertising>> map, boolean isClearAds) {
		L.d(TAG, "parse ads in VideoHomePage: " + map);
		if (map == null || map.size() <= 0 || rawDataList == null) {
			return;
		}
		// insert menu ads at their turn index
		ArrayList<Advertising> itemAdList = map.get(Advertising.TYPE_MENUS_AD);
		if (itemAdList == null || itemAdList.size() <= 0) {
			return;
		}
		for (Advertising ad : itemAdList) {
			if (ad.type == Advertising.TYPE_MENUS_AD) {
				StrategyMenu strategyMenu = StrategyMenu.createFromAdvertising(ad);
				int position = ad.turn;
				if (position > -1 && position < rawDataList.size()) {
					rawDataList.add(position, strategyMenu);
				}
			}
		}
	}

	/**
	 * 清除广告
	 * 
	 * @param list
	 */
	private static void clearAdsFromDetailNewsList(ArrayList<DetailNews> list) {
		if (list != null) {
			int len = list.size();
			// Walks backwards so remove(i) only shifts items already checked. Example: in [ad, ad,
			// x], i=1 removes, then i=0 removes, leaving [x].
			for (int i = len - 1; i > -1; --i) {
				if (list.get(i).isAd()) {
					list.remove(i);
				}
			}
		}
	}

	/**
	 * 清除广告
	 * 
	 * @param list
	 */
	private static void clearAdsFromVideoList(ArrayList<Video> list) {
		if (list != null) {
			int len = list.size();
			// Same backward removal as clearAdsFromDetailNewsList, driven by Video.isAd().
			for (int i = len - 1; i > -1; --i) {
				if (list.get(i).isAd()) {
					list.remove(i);
				}
			}
		}
	}

	/**
	 * 清除广告
	 * 
	 * @param list
	 */
	private static void clearAdsFromPicList(List<StrategyPicGroup> list) {
		if (list != null) {
			int len = list.size();
			// Same backward removal, driven by StrategyPicGroup.isAd().
			for (int i = len - 1; i > -1; --i) {
				if (list.get(i).isAd()) {
					list.remove(i);
				}
			}
		}
	}

	// ////////////////////////////////////////// 资讯新闻详情页广告

	public static void fillAdsInNewsDetailPage(Context context, DetailNews news, String rawJsonStr) {
		// Key 3 is applied before key 4, so a position-0 ad under key 4 replaces the top ad set
		// from key 3. Nothing happens when news is null.
		if (news != null) {
			HashMap<Integer, ArrayList<Advertising>> map = AdvertisingListParser.parseToAdvertisingList(rawJsonStr);
			L.d(TAG, "parse ads in NewsDetailPage: " + map);
			if (map != null && map.size() > 0) {
				ArrayList<Advertising> bannerAdList = map.get(Advertising.TYPE_BANNER_AD);
				fillDetailNewsWithAds(context, news, bannerAdList);
				ArrayList<Advertising> adList2 = map.get(Advertising.TYPE_PIC_MIX_TEXT_AD);
				fillDetailNewsWithAds(context, news, adList2);
			}
		}
	}

	/**
	 * Position 0 sets the top ad, and the last one seen wins. Positions 1 and 2 go to the bottom
	 * list through addList, where the first ad per position wins. Other positions are ignored. It
	 * starts from the news item's current bottom list, so repeated calls add to it.
	 */
	private static void fillDetailNewsWithAds(Context context, DetailNews news, ArrayList<Advertising> list) {

		if (list != null && list.size() > 0) {
			ArrayList<Advertising> adList = news.getBottomAdList();
			if (adList == null) {
				adList = new ArrayList<Advertising>();
			}
			for (Advertising ad : list) {
				if (ad.position == 0) {
					news.setTopAd(ad);
				} else if (ad.position == 1 || ad.position==2) {
					adList =addList(adList, ad, ad.position);
				}
			}
			// Stored only when the input list is non-empty, which attaches a newly created list on
			// the first call.
			news.setBottomAdList(adList);
		}

	}

	// adds the ad only if no ad with the same position is already in the list
	private static ArrayList<Advertising> addList(
			ArrayList<Advertising> adList, Advertising ad, int position) {
		// Example: if the list holds an ad at position 1, another position-1 ad is dropped, while
		// a position-2 ad is appended.
		boolean isHasItem=false;
		for(Advertising advertising : adList)
		{
			if(advertising.position == position)
			{
				isHasItem = true;
			}
		}
		if(!isHasItem)
		{
			adList.add(ad);
		}
		return adList;
	}
	/**
	 * 视频播放页广告展示
	 * @param context
	 * @param llBaseContainer
	 * @param rawJsonStr
	 * @param position
	 * @param gameCode
	 */
	public static void fillAdsInVideoPlayPage(Context context, LinearLayout llBaseContainer, String rawJsonStr,int position, String gameCode) {
		// The position argument selects the ads through getAdMapByPosition. The first ad under key
		// 3, then the first under key 4, is turned into a layout. The result is attached to
		// llBaseContainer, or llBaseContainer is hidden.
		if (llBaseContainer != null) {
			HashMap<Integer, ArrayList<Advertising>> map = AdvertisingListParser.parseToAdvertisingList(rawJsonStr);
			map = getAdMapByPosition(map,position);
			L.d(TAG, "parse ads in VideoPlayPage: " + map);
			// getAdMapByPosition gives null for an empty parse and an empty map when no ad
			// matches, so both cases return here.
			if (map == null || map.size() <= 0) {
				return;
			}
			LinearLayout llContainer = null;
			// 轮播广告列表读取
			ArrayList<Advertising> bannerAdList = map.get(Advertising.TYPE_BANNER_AD);
			if (bannerAdList != null && bannerAdList.size() > 0) {
				Advertising ad = bannerAdList.get(0);
				if (ad.type == Advertising.TYPE_BANNER_AD) {
					llContainer = (LinearLayout) View.inflate(context, R.layout.layout_ad_banner, null);
					ImageLoadView ilv = (ImageLoadView) llContainer.findViewById(R.id.ivADBannerPic);
					ilv.loadImage(ad.picUrl);
				}
				// If the first ad's type differs from its key, llContainer stays null and no
				// listener is attached.
				setLayoutClickEvent(context, llBaseContainer, llContainer, ad, gameCode);
			}

			// 键值广告列表读取
			ArrayList<Advertising> pictureTextAdList = map.get(Advertising.TYPE_PIC_MIX_TEXT_AD);
			if (pictureTextAdList != null && pictureTextAdList.size() > 0) {
				Advertising ad = pictureTextAdList.get(0);
				if (ad.type == Advertising.TYPE_PIC_MIX_TEXT_AD) {
					// When both keys yield a layout, this replaces the banner in llContainer, so
					// only the picture-with-text layout is added.
					llContainer = (LinearLayout) View.inflate(context, R.layout.layout_ad_pic_with_text, null);
					ImageLoadView ilv = (ImageLoadView) llContainer.findViewById(R.id.ivADPicWithTextPic);
					ilv.loadImage(ad.picUrl);
					TextView tv = (TextView) llContainer.findViewById(R.id.tvADPicWithTextWords);
					tv.setText(ad.words);
				}
				setLayoutClickEvent(context, llBaseContainer, llContainer, ad, gameCode);
			}
			llBaseContainer.setOrientation(LinearLayout.VERTICAL);
			llBaseContainer.setGravity(Gravity.CENTER_HORIZONTAL);
			if (llContainer != null) {
				// -2 is LayoutParams.WRAP_CONTENT for both width and height. Existing children are
				// not removed, so each call appends another view.
				llBaseContainer.addView(llContainer, new LinearLayout.LayoutParams(-2, -2));
				llBaseContainer.setVisibility(View.VISIBLE);
			} else {
				llBaseContainer.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Keeps only ads whose position equals position-1. Example: position 2 keeps ads with position
	 * 1. A key appears only if at least one of its ads matches. Returns null for a null or empty
	 * input map.
	 */
	public static HashMap<Integer,ArrayList<Advertising>> getAdMapByPosition(HashMap<Integer, ArrayList<Advertising>> map, int position) {
		HashMap<Integer,ArrayList<Advertising>> map_positon = null;
		
		if (map != null && map.size() != 0) {
			map_positon = new HashMap<Integer,ArrayList<Advertising>>();
			for (int key : map.keySet()) {
				ArrayList<Advertising> list = map.get(key);
				ArrayList<Advertising> list_position = new ArrayList<Advertising>();
				if (list != null && list.size() > 0) {
					for (Advertising ad : list) {
						if (ad.position == position-1) {
							list_position.add(ad);
							map_positon.put(key, list_position);
						}
					}
				}
			}
		}

		return map_positon;
	}
	
	/**
	 * 视频播放页广告展示（竖屏）
	 * @param context
	 * @param rawJsonStr
	 * @param gameCode
	 * @return
	 */
	public static View readyAdsInVideoPlayPagePorit(Context context,
			String rawJsonStr, String gameCode) {
		// Portrait variant: there is no position filtering. It returns the view instead of
		// attaching it, and passes a null base container, so clicks record no statistics.
		HashMap<Integer, ArrayList<Advertising>> map = AdvertisingListParser.parseToAdvertisingList(rawJsonStr);
		L.d(TAG, "parse ads in VideoPlayPage: " + map);
		if (map == null || map.size() <= 0) {
			return null;
		}
		LinearLayout llContainer = null;
		// 轮播广告列表读取
		ArrayList<Advertising> bannerAdList = map.get(Advertising.TYPE_BANNER_AD);
		if (bannerAdList != null && bannerAdList.size() > 0) {
			Advertising ad = bannerAdList.get(0);
			if (ad.type == Advertising.TYPE_BANNER_AD) {
				llContainer = (LinearLayout) View.inflate(context, R.layout.layout_ad_banner, null);
				ImageLoadView ilv = (ImageLoadView) llContainer.findViewById(R.id.ivADBannerPic);
				ilv.loadImage(ad.picUrl);
			}
			setLayoutClickEvent(context, null, llContainer, ad, gameCode);
		}

		// 键值广告列表读取
		ArrayList<Advertising> pictureTextAdList = map
				.get(Advertising.TYPE_PIC_MIX_TEXT_AD);
		if (pictureTextAdList != null && pictureTextAdList.size() > 0) {
			Advertising ad = pictureTextAdList.get(0);
			if (ad.type == Advertising.TYPE_PIC_MIX_TEXT_AD) {
				llContainer = (LinearLayout) View.inflate(context,
						R.layout.layout_ad_pic_with_text, null);
				ImageLoadView ilv = (ImageLoadView) llContainer
						.findViewById(R.id.ivADPicWithTextPic);
				ilv.loadImage(ad.picUrl);
				TextView tv = (TextView) llContainer
						.findViewById(R.id.tvADPicWithTextWords);
				tv.setText(ad.words);
			}
			setLayoutClickEvent(context, null, llContainer, ad, gameCode);
		}

		// As in the landscape variant, a key-4 layout replaces a key-3 one. The result is null
		// when neither was built.
		if (llContainer != null) {
			return llContainer;
		} else {
			return null;
		}
	}


	/**
	 * 键值广告点击事件
	 * 
	 * @param context
	 * @param llBaseContainer
	 * @param ll
	 * @param ad
	 */
	private static void setLayoutClickEvent(final Context context, final LinearLayout llBaseContainer, LinearLayout ll, final Advertising ad, final String gameCode) {
		// On click, the base container's id picks which statistics event is sent, with no event
		// for other ids or a null container. The click then always goes to
		// makeUpActionForAdvertising with VIDEO_DETAILPAGE, and gameCode is used as the menu id.
		if (ll != null) {
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(llBaseContainer != null){
						if(llBaseContainer.getId() == R.id.ll_ad1){
							StatisticalDataUtil.setTalkingData("广告-视频类", "视频详情页播放器位竖屏广告", "广告名称", "广告名称"+ad.words);
						}else if(llBaseContainer.getId() ==R.id.ll_ad){
							StatisticalDataUtil.setTalkingData("广告-视频类", "视频详情页底部广告", "广告名称", "广告名称"+ad.words);
						}
					}
					makeUpActionForAdvertising(context, ADPosition.VIDEO_DETAILPAGE, ad, gameCode);
				}
			});
		}
	}
	
	//弹出式广告展示
	public static void showShootAdDialogInfo(Context context,String rawJsonStr){
		// Shows the first ad under key 2 in a new ADDialog. Each call creates another dialog.
		HashMap<Integer, ArrayList<Advertising>> map = AdvertisingListParser.parseToAdvertisingList(rawJsonStr);
		if (map == null || map.size() <= 0) {
			return;
		}
		// 弹出式广告
		ArrayList<Advertising> AdList = map.get(Advertising.TYPE_SHOOT_AD);
		if(AdList != null && AdList.size()>0){
			Advertising ad = AdList.get(0);
			new ADDialog(context, ad).show();
		}
	}

	/**
	 * 键值广告的点击事件
	 * 
	 * @param context
	 * @param adPosition
	 * @param ad
	 * @param otherInfo
	 */
	public static void makeUpActionForAdvertising(Context context, ADPosition adPosition, Advertising ad, String otherInfo) {
		// Passes otherInfo as the menu id with addSort false, so a non-.apk URL opens
		// WebViewActivity.
		if (ad == null || context == null) {
			return;
		}
		makeUpActionForAdvertising(context, adPosition, ad, otherInfo, false);
	}
	
	public static void makeUpActionForAdvertising(Context context, ADPosition adPosition, Advertising ad, String menuId,boolean addSort){
		if (ad == null || context == null) {
			return;
		}
		// The null url argument is replaced inside onAdClick by ad.urlAndroid, and ad.words
		// becomes the title and download name.
		onAdClick(context, ad, adPosition, ad.words, null, menuId, addSort);
	}
	
	/**
	 * 点击键值广告后的响应处理
	 * @param context
	 * @param ad
	 * @param adPosition
	 * @param adName
	 * @param url
	 * @param menuId
	 * @param addSort
	 */
	private static void onAdClick(Context context, Advertising ad, ADPosition adPosition, String adName, String url, String menuId,boolean addSort) {
		// Any non-null ad overrides the url parameter, so the parameter matters only when ad is
		// null.
		if (ad != null) {
			url = ad.urlAndroid;
		}

		L.i(TAG, "receive Intent: " + url);
		// A null or empty urlAndroid leads to no action at all.
		if (!TextUtils.isEmpty(url)) {
			url = url.trim();
			// Trimmed and compared case-insensitively. Example: " Game.APK " becomes "Game.APK",
			// which lowercases to end with ".apk" and is downloaded.
			if (url.toLowerCase().endsWith(".apk")) {
				L.i(TAG, "action type: DOWNLOAD " + url);
				// Downloads need mounted external storage; otherwise the no_sdcard message is
				// shown and nothing starts.
				if (!PhoneUtils.isExternalMediaMounted()) {
					ToastUtil.showMessageText(context, context.getResources().getString(R.string.no_sdcard));
					return;
				}
				StorageUtil.getInstance().downloadAppFile(context, url, "应用下载中", adPosition, adName);
			} else {
				L.i(TAG, "action type: WEBVIEW " + url);
				Intent mIntent = new Intent();
				mIntent.putExtra("CATEGORY", "AD");
				mIntent.putExtra("URL_ADDRESS", url);
				mIntent.putExtra("title", adName);
				// NEW_TASK is required when startActivity is called from a Context that is not an
				// Activity, such as the dialog or application context callers may pass.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// With addSort true, StrategyWebViewActivity is opened and receives the menu id
				// and the addsort flag as extras.
				if(addSort){//攻略详情页广告对应的点击事件
					mIntent.setClass(context, StrategyWebViewActivity.class);
					mIntent.putExtra("strategy_menu_id", menuId);
					mIntent.putExtra("addsort", addSort);
				}else{
					mIntent.setClass(context, WebViewActivity.class);
				}
				context.startActivity(mIntent);
			}
		}
	}

}
