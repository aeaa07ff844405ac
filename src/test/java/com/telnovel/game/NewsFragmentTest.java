/*
 * Tests the news tab of MainActivity against the ContentServer. It covers the platform bar across
 * the top, the channel header strip below it, the pager of per-channel news lists, the retry view,
 * and the search and settings buttons. It also covers the channel configuration screen and the
 * marker drawn under the chosen platform. The helpers walk the fragment tree from NewsFragment to
 * its channel page and then to the list fragment tagged with a channel id, waiting until that list
 * has rows. TestSupport.serve lets one test change the server's column data before the tab opens.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.texts;
import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.telnovel.game.fragment.NewsFragment;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.TitleView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.scrollableheader.HeaderConfigActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	@After
	public void tearDown() {
		ContentServer.stop();
	}

	private static NewsFragment news(MainActivity main) {
		return (NewsFragment) main.getSupportFragmentManager().findFragmentByTag(NewsFragment.class.getName());
	}

	/** The channel page of the news tab (its header strip, pager and lists). */
	private static Fragment channels(MainActivity main) {
		// The channel page is a child fragment in content_pager_news and is null until the tab's
		// data has loaded.
		return news(main).getChildFragmentManager().findFragmentById(R.id.content_pager_news);
	}

	/** The header strip's channels, "" before the tab has its channel page. */
	private static String strip(MainActivity main) {
		Fragment page = channels(main);
		return page == null ? "" : texts((ViewGroup) page.getView().findViewById(R.id.header_container)).toString();
	}

	/** The news list of the channel with that id, once it has rows. */
	private static XListView list(MainActivity main, String channelId) {
		// A one-element array lets the lambda hand the found list out; waitFor retries until the
		// fragment tagged with channelId exists and its list has at least one row.
		XListView[] list = new XListView[1];
		waitFor(() -> {
			Fragment page = channels(main) == null ? null
					: channels(main).getChildFragmentManager().findFragmentByTag(channelId);
			list[0] = page == null ? null : (XListView) page.getView().findViewById(R.id.news_listview);
			return list[0] != null && !NewsListActivityTest.rowTitles(list[0]).isEmpty();
		});
		return list[0];
	}

	@Test
	public void platformsChannelsAndListsShowAndTheRetryViewLoadsAgain() throws Exception {
		ContentServer.start(null, 80);
		MainActivity main = (MainActivity) AppStart.run(AppStart.launch(), 20000);
		// Stopping the server after startup makes the news tab's own load fail, so it shows the
		// retry view of type 2.
		ContentServer.stop();
		TestSupport.tapTab(main, 1);
		NormalEmptyView retry = (NormalEmptyView) news(main).getView().findViewById(R.id.mobile_empty_view);
		waitFor(() -> retry.getVisibility() == View.VISIBLE && retry.getEmptyType() == 2);

		ContentServer.start(null, 80);
		retry.performClick();
		// After the retry the first channel, 101, gets its rows, and the retry view is hidden
		// again.
		XListView headlines = list(main, "101");
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals("[手游, 端游]", texts((ViewGroup) main.findViewById(R.id.titleView)).toString());
		assertEquals("[头条, 评测]", strip(main));
		assertEquals("[天梯快攻卡组推荐：奥秘猎人]", NewsListActivityTest.rowTitles(headlines).toString());

		// a header tap shows its channel's list; a swipe back shows the first again
		ViewGroup strip = (ViewGroup) channels(main).getView().findViewById(R.id.header_container);
		// Tapping the second header moves the pager to page 1 and loads channel 102.
		strip.getChildAt(1).performClick();
		XListView reviews = list(main, "102");
		ViewPager pager = (ViewPager) channels(main).getView().findViewById(R.id.contentpages);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("[评测：竞技场职业选择全解析]", NewsListActivityTest.rowTitles(reviews).toString());
		pager.setCurrentItem(0);
		// Swiping back to page 0 gives the first header the text colour checked here.
		assertEquals(0xFFEF9D00, ((TextView) strip.getChildAt(0)).getCurrentTextColor());

		// The first data row sits right after the header views; its click starts the detail page
		// for article 1003.
		reviews.performItemClick(null, reviews.getHeaderViewsCount(), 0);
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals("1003", article.getStringExtra(NewsDetailActivity.NEWS_IDS));
		assertTrue(NewsDetailActivityTest.page(NewsDetailActivityTest.open(article)).contains("<h1>评测：竞技场职业选择全解析</h1>"));

		// the other platform has its own channels
		((ViewGroup) main.findViewById(R.id.titleView)).getChildAt(1).performClick();
		waitFor(() -> strip(main).equals("[热点]"));
	}

	@Test
	public void aOneCharacterPlatformNameIsShownWhole() throws Exception {
		// Renames column 20 to a single character before the server answers, to check that the
		// platform bar shows it in full.
		TestSupport.serve(all -> {
			for (JsonElement c : all.getAsJsonArray("columns")) {
				if (c.getAsJsonObject().get("id").getAsString().equals("20")) {
					c.getAsJsonObject().addProperty("name", "端");
				}
			}
		});
		MainActivity main = TestSupport.openTab(1);
		waitFor(() -> strip(main).equals("[头条, 评测]"));
		assertEquals("[手游, 端]", texts((ViewGroup) main.findViewById(R.id.titleView)).toString());
	}

	@Test
	public void searchOpensTheSearchPageWhoseSearchShowsResultsAndTheUserButtonOpensSettings() throws Exception {
		ContentServer.start(null, 80);
		MainActivity main = TestSupport.openTab(1);
		main.findViewById(R.id.iv_search).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		SearchActivity page = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		((TextView) page.findViewById(R.id.actv_keyword)).setText("奥秘");
		page.findViewById(R.id.bt_search).performClick();
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		// The first results page of the search shows the article matching the keyword.
		XListView found = (XListView) SearchResultActivityTest.results(results, 0);
		waitFor(() -> !NewsListActivityTest.rowTitles(found).isEmpty(), AppStart.STEP);
		assertEquals("[天梯快攻卡组推荐：奥秘猎人]", NewsListActivityTest.rowTitles(found).toString());

		main.findViewById(R.id.iv_user).performClick();
		assertEquals(AppSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aChannelMovedToTheOtherGridLeavesTheHeaderRowAndStaysOutAfterARestart() throws Exception {
		ContentServer.start(null, 80);
		MainActivity main = TestSupport.openTab(1);
		waitFor(() -> strip(main).equals("[头条, 评测]"));
		channels(main).getView().findViewById(R.id.header_add).performClick();
		// Pauses and stops the main activity, as leaving it for the configuration screen would.
		AppStart.shown.pause().stop();
		// the lists reach the other screen parcelled, as copies
		Parcel parcel = Parcel.obtain();
		// Writing the started intent to a Parcel and reading it back gives HeaderConfigActivity
		// its own objects, as a real start between activities would.
		shadowOf(main).getNextStartedActivity().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		HeaderConfigActivity config = Robolectric.buildActivity(HeaderConfigActivity.class,
				Intent.CREATOR.createFromParcel(parcel)).setup().get();
		GridView selected = (GridView) config.findViewById(R.id.dgv_selected);
		GridView unselected = (GridView) config.findViewById(R.id.dgv_unselected);
		// Tapping position 1 in the selected grid moves that channel to the unselected grid,
		// leaving one in each.
		selected.performItemClick(null, 1, 0);
		waitFor(() -> unselected.getAdapter().getCount() == 1);
		assertEquals(1, selected.getAdapter().getCount());
		// The right title button saves the choice and finishes the screen.
		config.findViewById(R.id.rightIv).performClick();
		assertTrue(config.isFinishing());

		// Restarting and resuming the main activity makes it re-read the channels, so only the
		// first header stays.
		AppStart.shown.restart().resume();
		waitFor(() -> strip(main).equals("[头条]"));

		// A fresh MainActivity shows the same single channel, so the choice is stored.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> strip(again).equals("[头条]"));
	}

	@Test
	public void theMarkerStandsUnderTheChosenPlatformAndMovesWithTheChoice() throws Exception {
		ContentServer.start(null, 80);
		MainActivity main = TestSupport.openTab(1);
		waitFor(() -> strip(main).equals("[头条, 评测]"));
		TitleView bar = (TitleView) main.findViewById(R.id.titleView);
		assertTrue(markerUnder(bar, 0));
		assertFalse(markerUnder(bar, 1));
		bar.setCurrentIndex(1);
		// The marker moves with an animation, so a second of looper time lets it reach the new
		// item.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(markerUnder(bar, 1));
		assertFalse(markerUnder(bar, 0));
	}

	/** Whether the bar's marker picture is drawn under item when the bar's header draws as the screen draws it. */
	private static boolean markerUnder(TitleView bar, int item) {
		// Decodes the marker drawable, then draws the header into a Canvas subclass that records
		// calls to this drawBitmap overload. The result is true if any drawn bitmap equals the
		// marker and its left edge falls within the child's left and right bounds.
		Bitmap marker = BitmapFactory.decodeResource(bar.getResources(), R.drawable.news_platform_selection);
		View header = (View) bar.getParent();
		View child = bar.getChildAt(item);
		boolean[] under = new boolean[1];
		header.draw(new Canvas(Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				under[0] |= bitmap.sameAs(marker) && left >= child.getLeft() && left < child.getRight();
			}
		});
		return under[0];
	}
}
