/*
 * Robolectric tests of the news list screen. Each test builds the screen from the Intent that
 * CommonUtils.readyIntent makes for news menu 11. It waits until the content server's reply fills
 * the XListView, then reads rows through the adapter and simulates clicks. The first test checks
 * the title, the header slide, the read colour and the jump to the article. The second adds 25
 * news through TestSupport.serve and checks paging through the footer. rowTitles is also used by
 * other tests.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	/** The list a strategy-home tile of the store's news menu 11 ("新闻资讯") opens. */
	private NewsListActivity openNewsMenu() throws Exception {
		StrategyMenu menu = StrategyMenu.createFromJSON(new JSONObject(
				"{\"id\":\"11\",\"parentId\":\"0\",\"type\":\"1\",\"name\":\"新闻资讯\",\"newsType\":\"1\"}"));
		menu.setStrategyId("1");
		Intent intent = CommonUtils.readyIntent(RuntimeEnvironment.getApplication(), menu);
		// setup() runs create, start and resume, so the list's first request is already under way
		// when this returns.
		return Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
	}

	/**
	 * Only data rows are returned: the loop skips the header views and stops before the footer
	 * views. With two headers and one footer, an adapter count of 4 yields index 2 alone. Each row
	 * is inflated fresh with a null convertView, so view recycling does not affect the result.
	 */
	static List<String> rowTitles(XListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) a.getView(i, null, list).findViewById(R.id.tvTitle)).getText().toString());
		}
		return titles;
	}

	@Test
	public void aNewsMenuListsTheStoresNewsAndARowOpensItsArticle() throws Exception {
		ContentServer.start(null, 80);
		NewsListActivity activity = openNewsMenu();
		XListView list = (XListView) activity.findViewById(R.id.news_listview);
		// Loading is asynchronous, so checks wait until at least one data row exists.
		waitFor(() -> rowTitles(list).size() > 0);

		assertEquals("新闻资讯", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
		// 1001 has a big picture, so it slides in the header; 1003 is the row below.
		View header = list.getAdapter().getView(1, null, list);
		assertEquals("炉石传说新版本“纳克萨玛斯的诅咒”今日上线",
				((TextView) header.findViewById(R.id.titleRl).findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("[评测：竞技场职业选择全解析]", rowTitles(list).toString());
		// The unread colour is taken before the click so the later check can compare it with the
		// colour once the row is marked read.
		int unread = ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tvTitle)).getCurrentTextColor();

		list.performItemClick(null, 0, 0); // the pull-refresh header
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Position 2 is row 1003. Its Intent carries that id as NEWS_IDS and is opened with
		// NewsDetailActivityTest's helpers to check the rendered page.
		list.performItemClick(null, 2, 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", next.getStringExtra(NewsDetailActivity.NEWS_IDS));
		assertTrue(NewsDetailActivityTest.page(NewsDetailActivityTest.open(next)).contains("<h1>评测：竞技场职业选择全解析</h1>"));
		// read rows turn grey
		assertNotEquals(unread, ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tvTitle))
				.getCurrentTextColor());

		// A click on leftIv must finish the screen.
		activity.findViewById(R.id.leftIv).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadsMorePagesOnlyWhileTheServerHasMore() throws Exception {
		// the seed with 25 more news in menu 11 (no big pictures, so all are rows)
		TestSupport.serve(content -> {
			JsonArray news = new JsonArray();
			for (int i = 1; i <= 25; i++) {
				JsonObject n = new JsonObject();
				n.addProperty("id", String.valueOf(2000 + i));
				n.addProperty("menu", "11");
				// orderts falls by 1000 per item, so item 1 is the newest and item 25 the oldest,
				// which is why 第25条 ends up last.
				n.addProperty("orderts", 1300000000000L - i * 1000L);
				n.addProperty("title", "第" + i + "条");
				n.addProperty("addTime", "2014-05-01 10:00:00");
				news.add(n);
			}
			content.add("news", news);
		});

		NewsListActivity activity = openNewsMenu();
		XListView list = (XListView) activity.findViewById(R.id.news_listview);
		waitFor(() -> rowTitles(list).size() > 0);
		List<String> first = rowTitles(list);
		// 20 news and the list ad the store places at position 3
		assertEquals(21, first.size());
		assertEquals("酒馆战棋开服", first.get(2));
		// The footer is the adapter's last item. Its content view stays visible while more pages
		// exist, and a click on it asks for the next page.
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		// the ad row runs the ad's action: its page in the app's web view
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		more.performClick();
		// The second page adds 5 rows for a total of 26, with the oldest added item 第25条 at index
		// 25.
		waitFor(() -> rowTitles(list).size() > 21);
		List<String> all = rowTitles(list);
		assertEquals(26, all.size());
		assertEquals("第25条", all.get(25));
		// the server said no more: the footer goes
		assertEquals(View.GONE, more.getVisibility());
	}
}
