package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.DatabaseHelper;
import com.telnovel.game.media.MyVideoView;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.view.XListView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

	/**
	 * RequestManager and DatabaseHelper are process-wide singletons that would carry one test's
	 * context, cache and rows into the next; the server keeps running between tests (a restart
	 * leaves the HTTP client stale connections).
	 */
	@Before
	public void setUp() throws Exception {
		isolate();
		ContentServer.start(null, 80);
	}

	@After
	public void tearDown() throws Exception {
		isolate();
	}

	static void isolate() throws Exception {
		for (Field f : new Field[] { RequestManager.class.getDeclaredField("instance"),
				DatabaseHelper.class.getDeclaredField("sInstance") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Intent a tap on a menu tile of the strategy home (strategy 1, game hs) starts. */
	static Intent menuIntent(String menuId) throws Exception {
		String json;
		try (InputStream in = new URL(GlobleConstant.BaseURL + "/rest/cont/strategy/1/menu").openStream()) {
			json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		JSONArray menus = new JSONObject(json).getJSONObject("result").getJSONArray("menu");
		StrategyMenu menu = null;
		for (int i = 0; i < menus.length(); i++) {
			if (menuId.equals(menus.getJSONObject(i).getString("id"))) {
				menu = StrategyMenu.createFromJSON(menus.getJSONObject(i));
			}
		}
		menu.setStrategyId("1");
		MainApplication.gameCode = "hs";
		return CommonUtils.readyIntent(RuntimeEnvironment.getApplication(), menu);
	}

	/** 视频攻略 */
	private static VideoListActivity openMenu12() throws Exception {
		return Robolectric.buildActivity(VideoListActivity.class, menuIntent("12")).setup().get();
	}

	private static ListAdapter grid(VideoListActivity activity) {
		XListView list = (XListView) activity.findViewById(R.id.list);
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The list's "load more" footer: shown while there is more, a tap loads the next page. */
	private static View footer(XListView list) {
		ListAdapter a = list.getAdapter();
		return a.getView(a.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	@Test
	public void menuOpensGridAndACellPlays() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://a.portal.example/files/v1.m3u8"),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
		VideoListActivity activity = openMenu12();
		waitFor(() -> grid(activity) != null && grid(activity).getCount() > 0);

		assertEquals("视频攻略", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
		// 301 has a big picture and goes to the carousel; 304 is the grid's only cell.
		assertEquals("天梯实战", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		XListView list = (XListView) activity.findViewById(R.id.list);
		ViewGroup row = (ViewGroup) ((ViewGroup) grid(activity).getView(0, null, list)).findViewById(R.id.ll_column);
		View cell = row.getChildAt(0);
		assertEquals("新卡牌效果演示", ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.INVISIBLE, row.getChildAt(1).getVisibility());
		assertEquals(View.GONE, footer(list).getVisibility());

		cell.performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(304, ((Video) play.getSerializableExtra("extra_video")).getId());
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
		waitFor(() -> MainApplication.PLAYER_STATUS == 1);
		assertTrue(((MyVideoView) player.findViewById(R.id.mid_video)).isPlaying());
	}

	/** Load more stays on while the server has rows beyond the pages shown, and ends at the last page. */
	@Test
	public void loadMoreEndsAtTheLastPage() throws Exception {
		File dir = ContentServer.start(null, 80).dataDir();
		File content = new File(dir, "content.json");
		JsonObject store = JsonParser.parseString(Files.readString(content.toPath())).getAsJsonObject();
		JsonArray videos = store.getAsJsonArray("videos");
		for (int i = 0; i < 23; i++) {
			JsonObject v = videos.get(3).getAsJsonObject().deepCopy();
			v.addProperty("id", 400 + i);
			v.addProperty("orderts", 1300000000000L + i);
			v.addProperty("title", "第" + (i + 1) + "集");
			videos.add(v);
		}
		Files.writeString(content.toPath(), store.toString());
		ContentServer.start(dir, 80);

		// 25 videos in menu 12: page 1 is 20, one to the carousel and 19 cells in 10 rows; page 2 adds 5.
		VideoListActivity activity = openMenu12();
		XListView list = (XListView) activity.findViewById(R.id.list);
		waitFor(() -> grid(activity) != null && grid(activity).getCount() > 0);
		assertEquals(10, grid(activity).getCount());
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		footer(list).performClick();
		waitFor(() -> grid(activity).getCount() > 10);
		assertEquals(12, grid(activity).getCount());
		assertEquals(View.GONE, footer(list).getVisibility());
	}
}
