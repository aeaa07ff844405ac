/*
 * Robolectric tests of where the strategy home's menu tiles lead. TestSupport.tapTile taps a named
 * tile on the home shown by AppStart and returns the Intent it started; assertOpens also checks
 * the target class. One test covers each menu type and an ad tile built by hand. The other two
 * open StrategyGroupActivity from the 新手攻略 tile: one checks its sub-menus against a stored bubble
 * count, the other its drop-down of all menus. setUp starts the content server before each test.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.tapTile;
import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.Bubble;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.view.SortItemView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StrategyMenuTest {

	@Before
	public void setUp() throws Exception {
		ContentServer.start(null, 80);
	}

	@Test
	public void eachMenuTypeOpensItsScreen() throws Exception {
		Activity home = AppStart.run(AppStart.launch(), 20000);
		// The news tile passes the menu id 11 under NewsListActivity.ID.
		assertEquals("11", assertOpens(home, "新闻资讯", NewsListActivity.class).getStringExtra(NewsListActivity.ID));
		assertOpens(home, "视频攻略", VideoListActivity.class);
		Intent page = assertOpens(home, "官方网站", StrategyWebViewActivity.class);
		assertEquals("http://activity.example/tg/huodong/hd13001.html", page.getStringExtra(StrategyWebViewActivity.URL_ADDRESS));
		// The download tile hands its file URL to an ACTION_VIEW Intent instead of opening one of
		// the app's screens.
		Intent apk = tapTile(home, "游戏下载");
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals("http://a.portal.example/files/app.apk", apk.getDataString());
		assertEquals("hs", assertOpens(home, "直播", VideoLiveListActivity.class).getStringExtra("game_code"));
		assertOpens(home, "图集", StrategyPicGroupActivity.class);
		Intent group = assertOpens(home, "新手攻略", StrategyGroupActivity.class);
		assertEquals("新手攻略", group.getStringExtra("title"));
		assertEquals("1", group.getStringExtra("strategy_id"));
		assertEquals("19", group.getStringExtra("strategy_menu_id"));

		// an ad tile runs the ad's action itself and gives nothing to start
		Application app = RuntimeEnvironment.getApplication();
		// A menu of type 12 with an Advertising object is built by hand to reach readyIntent's ad
		// branch.
		StrategyMenu ad = new StrategyMenu();
		ad.setMenuType("12");
		ad.setMenuId("30");
		ad.setAdInfo(new Advertising());
		ad.getAdInfo().urlAndroid = "http://activity.example/tg/huodong/hd13001.html";
		// readyIntent returns null here and starts StrategyWebViewActivity from the application,
		// carrying menu id 30.
		assertNull(CommonUtils.readyIntent(app, ad));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(StrategyWebViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("30", started.getStringExtra("strategy_menu_id"));
	}

	private static Intent assertOpens(Activity home, String tile, Class<?> screen) {
		Intent started = tapTile(home, tile);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void categoryListsSubMenusWithCountsAndOpensThem() throws Exception {
		Intent tapped = tapTile(AppStart.run(AppStart.launch(), 20000), "新手攻略");
		// The bubble is for sub-menu 113 under parent 19 with a count of 3, so the group screen
		// should show 3 on that row.
		Bubble dot = new Bubble();
		dot.setStrategyId("1");
		dot.setMenuId("113");
		dot.setpMenuId("19");
		dot.setbCount("3");
		Application app = RuntimeEnvironment.getApplication();
		// in place of the bubbles the home stored from the server
		DBUtil.rmStrategyBubble(app.getContentResolver(), "1");
		// Removing strategy 1's bubbles first leaves this one as the only stored count.
		DBUtil.addStrategyBubble(app.getContentResolver(), Collections.singletonList(dot));

		StrategyGroupActivity activity = Robolectric.buildActivity(StrategyGroupActivity.class, tapped).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.dataLv);
		// The four sub-menus load asynchronously. Position 2 is 壁纸, whose badge shows the stored
		// 3.
		waitFor(() -> list.getCount() == 4);
		assertEquals("新手攻略", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
		View wallpaper = list.getAdapter().getView(2, null, list);
		assertEquals("壁纸", ((TextView) wallpaper.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("3", ((TextView) wallpaper.findViewById(R.id.numberTv)).getText().toString());

		// Leaving the screen clears the group's count, so the stored bubble for parent 19 then
		// reads 0.
		activity.findViewById(R.id.leftIv).performClick();
		assertEquals("0", DBUtil.getStrategyBubbles(app.getContentResolver(), "1", "19").get(0).getbCount());

		// Position 3 opens StrategyPicActivity with tag_id 3 and the parent menu's name.
		shadowOf(list).performItemClick(3);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StrategyPicActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("玩家晒图", next.getStringExtra("title"));
		assertEquals("新手攻略", next.getStringExtra("menu_father_name"));
		assertEquals(3, next.getIntExtra("tag_id", 0));
	}

	@Test
	public void dropDownOpensASubMenuAndClosesTheStrategyScreens() throws Exception {
		StrategyGroupActivity activity = Robolectric.buildActivity(StrategyGroupActivity.class,
				tapTile(AppStart.run(AppStart.launch(), 20000), "新手攻略")).setup().get();
		activity.findViewById(R.id.rightIv).performClick();
		// rightIv opens a PopupWindow, and the application's shadow keeps the latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		LinearLayout rows = (LinearLayout) popup.getContentView().findViewById(R.id.content_layout);
		// the home's menus but the type 8 one, with its ad tile 推荐游戏 and its own 活动专区
		assertEquals(9, rows.getChildCount());

		// Index 7 is the 新手攻略 row. Clicking its item_layout expands its grid of four sub-menus.
		SortItemView guide = (SortItemView) rows.getChildAt(7);
		assertEquals("新手攻略", ((TextView) guide.findViewById(R.id.name)).getText().toString());
		guide.findViewById(R.id.item_layout).performClick();
		GridView grid = (GridView) guide.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(4, grid.getAdapter().getCount());

		// Grid position 2 is sub-menu 113, which opens StrategyPicGroupActivity. Choosing from the
		// drop-down also finishes the group screen.
		grid.performItemClick(null, 2, 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StrategyPicGroupActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("113", next.getStringExtra("strategy_menu_id"));
		assertEquals("新手攻略", next.getStringExtra("menu_father_name"));
		assertTrue(activity.isFinishing());
	}
}
