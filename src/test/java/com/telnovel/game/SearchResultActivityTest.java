/*
 * Robolectric tests of the search results screen. open goes through SearchResultActivity.startPage
 * and builds the activity from the Intent it started, so the extras match what real callers send.
 * search types into actv_keyword and clicks bt_search. results reaches each tab's fragment through
 * the pager adapter, and rows leaves out header and footer views. One test searches all three tabs
 * and opens an article; the other checks history, dictionary suggestions and the empty-keyword
 * toast.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.adapt.DictWordAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	private static SearchResultActivity open(String keyword, String category, String gameCode) {
		Application app = RuntimeEnvironment.getApplication();
		SearchResultActivity.startPage(app, false, keyword, category, gameCode);
		// startPage starts the screen from the application, so its Intent is taken from the
		// application's shadow rather than built here.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	/** The result list of a tab: news and picture tabs use news_listview, the video tab list. */
	static ListView results(SearchResultActivity activity, int tab) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_search);
		Fragment page = (Fragment) activity.mPagerAdapter.instantiateItem(pager, tab);
		return (ListView) page.getView().findViewById(tab == 1 ? R.id.list : R.id.news_listview);
	}

	private static int rows(ListView list) {
		// For example, one header, two results and one footer give an adapter count of 4 and a
		// result of 2.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void search(SearchResultActivity activity, String keyword) {
		((TextView) activity.findViewById(R.id.actv_keyword)).setText(keyword);
		activity.findViewById(R.id.bt_search).performClick();
	}

	@Test
	public void theHomeSearchBarSearchesEveryTabAndAResultOpensItsArticle() {
		ContentServer.start(null, 80);
		// StrategyMainFragment's search bar: no keyword yet, the game's code
		SearchResultActivity activity = open(null, "strategy_side", "hs");
		assertEquals(activity.getString(R.string.strategy_search),
				((TextView) activity.findViewById(R.id.titleTv)).getText().toString());

		search(activity, "卡牌");
		ListView news = results(activity, 0);
		// The reply arrives asynchronously, so the test waits for exactly the two news results the
		// server holds for this word.
		waitFor(() -> rows(news) == 2);
		List<String> titles = new ArrayList<String>();
		for (int i = news.getHeaderViewsCount(); i < news.getHeaderViewsCount() + rows(news); i++) {
			titles.add(((TextView) news.getAdapter().getView(i, null, news).findViewById(R.id.tvTitle)).getText().toString());
		}
		assertEquals("[专题：新卡牌一览, 新手入门：卡牌基础知识]", titles.toString());

		// the other tabs search the same word when shown: one video (304), one picture group (601)
		((ViewPager) activity.findViewById(R.id.viewpager_search)).setCurrentItem(1);
		// Each tab runs its own search for the current keyword when it is shown, so each wait
		// follows its setCurrentItem.
		waitFor(() -> rows(results(activity, 1)) > 0);
		assertEquals(1, rows(results(activity, 1)));
		((ViewPager) activity.findViewById(R.id.viewpager_search)).setCurrentItem(2);
		waitFor(() -> rows(results(activity, 2)) > 0);
		assertEquals(1, rows(results(activity, 2)));

		// Header count plus 1 is the second result, the beginner article checked below.
		news.performItemClick(null, news.getHeaderViewsCount() + 1, 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals("/cont/strategy/news/", article.getStringExtra(NewsDetailActivity.NEWS_URI));
		assertTrue(NewsDetailActivityTest.page(NewsDetailActivityTest.open(article)).contains("<h1>新手入门：卡牌基础知识</h1>"));
	}

	@Test
	public void keepsHistorySuggestsDictionaryWordsAndRefusesAnEmptyKeyword() {
		ContentServer.start(null, 80);
		// SearchActivity's category: the dictionary (asset words.txt) is loaded
		SearchResultActivity activity = open("卡组", "news", null);
		DictWordAdapter suggestions = activity.dict_adapter;
		TextView box = (TextView) activity.findViewById(R.id.actv_keyword);

		// Searching 卡组, then 竞技场 with spaces, then 卡组 again leaves two history entries. The repeat
		// is not kept twice, the spaced keyword is stored trimmed, and the latest keyword comes
		// first.
		search(activity, "卡组");
		search(activity, " 竞技场 ");
		search(activity, "卡组");
		box.setText("");
		waitFor(() -> suggestions.getCount() == 2);
		assertEquals("卡组", suggestions.getItem(0));
		assertEquals("竞技场", suggestions.getItem(1));

		box.setText("卡");
		// Typing a prefix switches the suggestions to matching words. The wait also checks that
		// the box is non-empty, so the earlier two-item history list is not taken for the result.
		waitFor(() -> box.getText().length() > 0 && suggestions.getCount() == 2);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < suggestions.getCount(); i++) {
			words.add(suggestions.getItem(i));
		}
		assertTrue(words.toString(), words.contains("卡组") && words.contains("新卡牌"));

		ListAdapter shown = results(activity, 0).getAdapter();
		// The news tab's count is taken before the blank search, to show later that the blank
		// keyword ran no search.
		int before = shown.getCount();
		// Clearing toasts first makes sure the toast checked next comes from this search.
		ShadowToast.reset();
		search(activity, "   ");
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		box.setText("");
		// History still holds two entries, so the blank keyword was not added to it.
		waitFor(() -> suggestions.getCount() == 2);
		assertEquals(2, suggestions.getCount());
		assertEquals(before, shown.getCount());
	}
}
