package com.telnovel.game.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.NewsListActivity;
import com.telnovel.game.R;
import com.telnovel.game.StrategyGroupActivity;
import com.telnovel.game.StrategyPicActivity;
import com.telnovel.game.StrategyPicGroupActivity;
import com.telnovel.game.StrategyWebViewActivity;
import com.telnovel.game.VideoListActivity;
import com.telnovel.game.VideoLiveListActivity;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.view.CYouMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略菜单：九宫格的生成、菜单到各页面的跳转、角标
 */
public class CommonUtils {

	/** 菜单类型 */
	private static final String MENU_TYPE_NEWS = "1";
	private static final String MENU_TYPE_VIDEO = "2";
	private static final String MENU_TYPE_LIVE = "5";
	private static final String MENU_TYPE_PLAYER_PIC = "6";
	private static final String MENU_TYPE_IMAGE = "7";
	private static final String MENU_TYPE_AD = "12";

	/** strategy_menunine_line 中每行的三个格子 */
	private static final int[] MENU_SLOTS = { R.id.menu1Ll, R.id.menu2Ll, R.id.menu3Ll };

	/**
	 * drawable 资源名对应的id，没有时为0
	 */
	public static int getDrawableByPicName(String picName, Context context) {
		return context.getResources().getIdentifier(picName, "drawable", context.getPackageName());
	}

	/**
	 * 角标：大于0时显示数目（超过99显示99+），否则隐藏
	 */
	public static void controlBadge(TextView badge, int count) {
		if (count > 0) {
			badge.setText(count > 99 ? "99+" : String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	/**
	 * 清空 container 后按每行三个生成菜单格子，最后一行不足的用不可见的格子补齐。
	 * 返回有菜单的格子（不含补齐的），顺序与 menus 相同。
	 */
	public static List<CYouMenuItem> buildMenuPage(List<StrategyMenu> menus, String style, Context context,
			LinearLayout container) {
		container.removeAllViews();
		List<CYouMenuItem> items = new ArrayList<CYouMenuItem>();
		if (menus == null) {
			return items;
		}
		int itemStyle = Integer.parseInt(style);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < menus.size(); i += MENU_SLOTS.length) {
			View line = inflater.inflate(R.layout.strategy_menunine_line, container, false);
			container.addView(line);
			for (int j = 0; j < MENU_SLOTS.length; j++) {
				StrategyMenu menu = i + j < menus.size() ? menus.get(i + j) : null;
				CYouMenuItem item = new CYouMenuItem(context);
				item.initData(menu, itemStyle);
				((ViewGroup) line.findViewById(MENU_SLOTS[j])).addView(item, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				if (menu != null) {
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * 菜单对应页面的Intent：1 新闻列表，2 视频列表，5 直播列表，6 玩家图片列表，7 图集列表，有 pageUrl 的为网页，
	 * 有 apkUrl 的交给系统下载，其余为分类（二级菜单）。广告菜单（12）直接执行广告动作，返回null。
	 */
	public static Intent readyIntent(Context context, StrategyMenu menu) {
		String type = menu.getMenuType();
		if (MENU_TYPE_AD.equals(type)) {
			AdvertisingManager.makeUpActionForAdvertising(context, AdvertisingManager.ADPosition.STRATEGY_MENUS,
					menu.getAdInfo(), menu.getMenuId(), true);
			return null;
		}
		Intent intent = new Intent();
		if (MENU_TYPE_NEWS.equals(type)) {
			intent.setClass(context, NewsListActivity.class);
			intent.putExtra(NewsListActivity.ID, menu.getMenuId());
			intent.putExtra(NewsListActivity.TYPE, 2);
			intent.putExtra(NewsListActivity.NEWS_TYPE, menu.getNewsType());
		} else if (MENU_TYPE_VIDEO.equals(type)) {
			Channel channel = new Channel();
			channel.setId(Long.parseLong(menu.getMenuId()));
			channel.setName(menu.getMenuName());
			channel.setChannelType(Channel.TYPE_STRATEGY);
			channel.setStrategyId(menu.getStrategyId());
			channel.setGameCode(MainApplication.gameCode);
			intent.setClass(context, VideoListActivity.class);
			intent.putExtra("extra_channel", channel);
		} else if (MENU_TYPE_IMAGE.equals(type)) {
			intent.setClass(context, StrategyPicGroupActivity.class);
		} else if (MENU_TYPE_LIVE.equals(type)) {
			intent.setClass(context, VideoLiveListActivity.class);
			intent.putExtra(VideoLiveListActivity.TYPE, 2);
			intent.putExtra("game_code", MainApplication.gameCode);
		} else if (MENU_TYPE_PLAYER_PIC.equals(type)) {
			intent.setClass(context, StrategyPicActivity.class);
		} else if (!TextUtils.isEmpty(menu.getPageUrl())) {
			intent.setClass(context, StrategyWebViewActivity.class);
			intent.putExtra(StrategyWebViewActivity.URL_ADDRESS, menu.getPageUrl());
			intent.putExtra(StrategyWebViewActivity.ADDSORT, true);
		} else if (!TextUtils.isEmpty(menu.getApkUrl())) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(menu.getApkUrl()));
		} else {
			intent.setClass(context, StrategyGroupActivity.class);
		}
		intent.putExtra("title", menu.getMenuName());
		intent.putExtra("strategy_id", menu.getStrategyId());
		intent.putExtra("strategy_menu_id", menu.getMenuId());
		intent.putExtra("tag_id", menu.getTagId());
		intent.putExtra("menu_father_name", menu.getParentName());
		return intent;
	}
}
