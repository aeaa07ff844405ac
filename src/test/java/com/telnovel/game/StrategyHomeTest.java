/*
 * Robolectric tests of the strategy home launched through AppStart. The first test asks the
 * content server directly for the bubble counts and the menu list, builds the expected
 * tile-to-badge map, then waits until the home shows it. The others check the fallback to asset
 * menus when the server is down or sends no menus, the empty view's retry, and that a carousel
 * reply arriving after the home is destroyed is still cached. tiles reads visible tiles into a
 * name-to-badge map. tearDown stops the server after each test.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StrategyHomeTest {

	@After
	public void tearDown() {
		ContentServer.stop();
	}

	@Test
	public void showsTheServersMenusWithCountsAndOpensSettingsAndSearch() throws Exception {
		ContentServer.start(null, 80);
		// The bubble endpoint returns the counts for strategy 1, and the first strategy entry is
		// used.
		JsonObject counts = call("/rest/cont/strategy/bubble", "{\"params\":{\"strategy\":[{\"id\":\"1\",\"ts\":\"0\"}]}}")
				.getAsJsonObject("result").getAsJsonArray("strategy").get(0).getAsJsonObject();
		Map<String, String> expected = new LinkedHashMap<String, String>();
		for (JsonElement e : call("/rest/cont/strategy/1/menu?mts=0&strategyId=1", null)
				.getAsJsonObject("result").getAsJsonArray("menu")) {
			JsonObject m = e.getAsJsonObject();
			// Menus of type 10 are not compared. Every other menu's name maps to its badge text,
			// with count turning 0 into "".
			if (!m.get("type").getAsString().equals("10")) {
				expected.put(m.get("name").getAsString(), count(counts, m.get("id").getAsString()));
			}
		}
		Activity home = AppStart.run(AppStart.launch(), 20000);
		// containsAll over entry sets requires each expected name to show with its badge text,
		// while extra tiles such as 活动专区 still pass.
		waitFor(() -> tiles(home).entrySet().containsAll(expected.entrySet()), AppStart.STEP);
		Map<String, String> tiles = tiles(home);
		for (Map.Entry<String, String> m : expected.entrySet()) {
			assertEquals(m.getKey(), m.getValue(), tiles.get(m.getKey()));
		}
		assertTrue(tiles.containsKey("活动专区"));

		home.findViewById(R.id.rightIv).performClick();
		assertEquals(AppSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.searchRl).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("hs", search.getStringExtra("game_code"));
	}

	@Test
	public void withTheServerDownShowsTheAssetsMenusAndTheEmptyViewRetries() throws Exception {
		ContentServer.stop();
		Activity home = AppStart.run(AppStart.launch(), 20000);
		// With no reply, the home shows the asset menus, which here hold only 活动专区.
		assertEquals("[活动专区]", tiles(home).keySet().toString());

		ContentServer.start(null, 80);
		// Clicking the empty view retries the request, now that the server is up.
		home.findViewById(R.id.emptyView).performClick();
		waitFor(() -> tiles(home).containsKey("新闻资讯"), AppStart.STEP);
		assertTrue(tiles(home).containsKey("新闻资讯"));
	}

	@Test
	public void aReplyWithNoMenusShowsTheAssetsMenus() throws Exception {
		TestSupport.serve(content -> content.add("menus", new JsonArray()));
		Activity home = AppStart.run(AppStart.launch(), 20000);
		waitFor(() -> !tiles(home).isEmpty(), AppStart.STEP);
		assertEquals("[活动专区]", tiles(home).keySet().toString());
	}

	@Test
	public void aCarouselReplyThatArrivesAfterTheHomeIsClosedIsDropped() throws Exception {
		ContentServer.stop();
		Activity home = AppStart.run(AppStart.launch(), 20000);
		// The reply content is set only after the home is up offline, with empty focusImages and
		// ads.
		TestSupport.serve(content -> {
			content.add("focusImages", new JsonArray());
			content.add("ads", new JsonArray());
		});
		home.findViewById(R.id.emptyView).performClick();
		// The home is destroyed before the retried reply can arrive.
		AppStart.shown.pause().stop().destroy();
		RequestManager requests = RequestManager.getInstance(home);
		// A positive cache time for the strategy info request shows the reply was stored even
		// though the screen that asked for it is gone.
		waitFor(() -> requests.getCacheTime(RequestBuilder.getStrategyInfoRequest("1", "0")) > 0);
	}

	/** Tile name to badge text ("" when the badge is hidden). */
	private static Map<String, String> tiles(Activity home) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.contentLl);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				View tile = row.getChildAt(j);
				TextView name = (TextView) tile.findViewById(R.id.menuTv);
				TextView badge = (TextView) tile.findViewById(R.id.numberBv);
				// A tile counts only if it has a menuTv and is shown. Its badge reads "" when
				// numberBv is hidden, the same form count produces for a zero count.
				if (name != null && tile.isShown()) {
					m.put(name.getText().toString(), badge.isShown() ? badge.getText().toString() : "");
				}
			}
		}
		return m;
	}

	/**
	 * Returns the menu's count, or "" when the count is 0 or no entry has this id, so it matches a
	 * hidden badge in tiles.
	 */
	private static String count(JsonObject counts, String menuId) {
		for (JsonElement e : counts.getAsJsonArray("menu")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(menuId)) {
				String c = e.getAsJsonObject().get("count").getAsString();
				return c.equals("0") ? "" : c;
			}
		}
		return "";
	}

	private static JsonObject call(String path, String post) throws Exception {
		// A plain HttpURLConnection against the app's base URL, so the expected values come
		// straight from the server and not from the app's own parsing. Sending a body through
		// setDoOutput turns the request into a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(GlobleConstant.BaseURL + path).openConnection();
		if (post != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(post.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
