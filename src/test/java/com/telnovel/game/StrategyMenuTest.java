package com.telnovel.game;

import static com.telnovel.game.TestSupport.tapHomeMenu;
import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
		assertOpens("11", NewsListActivity.class);
		assertEquals("11", tapHomeMenu("11").getStringExtra(NewsListActivity.ID));
		assertOpens("12", VideoListActivity.class);
		assertOpens("13", StrategyWebViewActivity.class);
		assertEquals("http://activity.example/tg/huodong/hd13001.html",
				tapHomeMenu("13").getStringExtra(StrategyWebViewActivity.URL_ADDRESS));
		Intent apk = tapHomeMenu("14");
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals("http://a.portal.example/files/app.apk", apk.getDataString());
		assertOpens("15", VideoLiveListActivity.class);
		assertEquals("hs", tapHomeMenu("15").getStringExtra("game_code"));
		assertOpens("17", StrategyPicGroupActivity.class);
		assertOpens("19", StrategyGroupActivity.class);
		Intent group = tapHomeMenu("19");
		assertEquals("新手攻略", group.getStringExtra("title"));
		assertEquals("1", group.getStringExtra("strategy_id"));
		assertEquals("19", group.getStringExtra("strategy_menu_id"));

		// an ad tile runs the ad's action itself and gives nothing to start
		Application app = RuntimeEnvironment.getApplication();
		StrategyMenu ad = new StrategyMenu();
		ad.setMenuType("12");
		ad.setMenuId("30");
		ad.setAdInfo(new Advertising());
		ad.getAdInfo().urlAndroid = "http://activity.example/tg/huodong/hd13001.html";
		assertNull(CommonUtils.readyIntent(app, ad));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(StrategyWebViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("30", started.getStringExtra("strategy_menu_id"));
	}

	private static void assertOpens(String menuId, Class<?> screen) throws Exception {
		assertEquals(screen.getName(), tapHomeMenu(menuId).getComponent().getClassName());
	}

	@Test
	public void categoryListsSubMenusWithCountsAndOpensThem() throws Exception {
		Bubble dot = new Bubble();
		dot.setStrategyId("1");
		dot.setMenuId("113");
		dot.setpMenuId("19");
		dot.setbCount("3");
		Application app = RuntimeEnvironment.getApplication();
		DBUtil.addStrategyBubble(app.getContentResolver(), Collections.singletonList(dot));

		StrategyGroupActivity activity = Robolectric.buildActivity(StrategyGroupActivity.class, tapHomeMenu("19"))
				.setup().get();
		ListView list = (ListView) activity.findViewById(R.id.dataLv);
		waitFor(() -> list.getCount() == 4);
		assertEquals("新手攻略", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
		View wallpaper = list.getAdapter().getView(2, null, list);
		assertEquals("壁纸", ((TextView) wallpaper.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("3", ((TextView) wallpaper.findViewById(R.id.numberTv)).getText().toString());

		activity.findViewById(R.id.leftIv).performClick();
		assertEquals("0", DBUtil.getStrategyBubbles(app.getContentResolver(), "1", "19").get(0).getbCount());

		shadowOf(list).performItemClick(3);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StrategyPicActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("玩家晒图", next.getStringExtra("title"));
		assertEquals("新手攻略", next.getStringExtra("menu_father_name"));
		assertEquals(3, next.getIntExtra("tag_id", 0));
	}

	@Test
	public void dropDownOpensASubMenuAndClosesTheStrategyScreens() throws Exception {
		StrategyGroupActivity activity = Robolectric.buildActivity(StrategyGroupActivity.class, tapHomeMenu("19"))
				.setup().get();
		activity.findViewById(R.id.rightIv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		LinearLayout rows = (LinearLayout) popup.getContentView().findViewById(R.id.content_layout);
		assertEquals(7, rows.getChildCount());

		SortItemView guide = (SortItemView) rows.getChildAt(6);
		assertEquals("新手攻略", ((TextView) guide.findViewById(R.id.name)).getText().toString());
		guide.findViewById(R.id.item_layout).performClick();
		GridView grid = (GridView) guide.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(4, grid.getAdapter().getCount());

		grid.performItemClick(null, 2, 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StrategyPicGroupActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("113", next.getStringExtra("strategy_menu_id"));
		assertEquals("新手攻略", next.getStringExtra("menu_father_name"));
		assertTrue(activity.isFinishing());
	}
}
