/*
 * Tests the video grid opened from the strategy home's 视频攻略 tile, the main screen's video tab with
 * its channel strip, and paging of the grid. Each test starts the seed server, waits for the
 * grid's adapter to exist and fill, then reads cells out of two-cell rows. Clicking a cell starts
 * VideoPlayActivity; the test builds it from that intent and waits until
 * MainApplication.PLAYER_STATUS is 1.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.tapTile;
import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnovel.game.bean.Video;
import com.telnovel.game.media.MyVideoView;
import com.telnovel.game.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

	@Before
	public void setUp() throws Exception {
		// Starts the content server from its seed data on port 80 before each test.
		ContentServer.start(null, 80);
	}

	/** 视频攻略 */
	private static VideoListActivity openMenu12() throws Exception {
		return Robolectric.buildActivity(VideoListActivity.class,
				tapTile(AppStart.run(AppStart.launch(), 20000), "视频攻略")).setup().get();
	}

	private static ListAdapter grid(VideoListActivity activity) {
		return grid((XListView) activity.findViewById(R.id.list));
	}

	/**
	 * Null until the list's first answer sets an adapter, so waits can poll it before data arrive;
	 * otherwise the wrapped adapter, whose rows leave out the header and footer.
	 */
	private static ListAdapter grid(XListView list) {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The grid of the video tab's channel tagged tag, once it has rows (each channel's answer comes in its own time). */
	private static XListView channelGrid(Fragment channels, String tag) {
		// One-element holder because the lambda may only capture effectively final locals.
		XListView[] list = new XListView[1];
		waitFor(() -> {
			// The channel's page may not exist yet, and its grid may have no adapter or no rows;
			// each of these keeps the wait going.
			Fragment page = channels.getChildFragmentManager().findFragmentByTag(tag);
			list[0] = page == null ? null : (XListView) page.getView().findViewById(R.id.list);
			return list[0] != null && grid(list[0]) != null && grid(list[0]).getCount() > 0;
		});
		return list[0];
	}

	/** The list's "load more" footer: shown while there is more, a tap loads the next page. */
	private static View footer(XListView list) {
		ListAdapter a = list.getAdapter();
		// getView at the adapter's last position gives the footer row, which is searched for its
		// content view.
		return a.getView(a.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	@Test
	public void menuOpensGridAndACellPlays() throws Exception {
		// Registers a 600000 ms (ten minute) duration for the stream URL; Robolectric's shadow
		// player only prepares data sources it has media info for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://a.portal.example/files/v1.m3u8"),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
		VideoListActivity activity = openMenu12();
		waitFor(() -> grid(activity) != null && grid(activity).getCount() > 0);

		assertEquals("视频攻略", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
		// 301 has a big picture and goes to the carousel; 304 is the grid's only cell.
		assertEquals("天梯实战", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		XListView list = (XListView) activity.findViewById(R.id.list);
		// Each grid row holds its cells in ll_column. With one cell the second slot stays
		// INVISIBLE, and a single page leaves the footer GONE.
		ViewGroup row = (ViewGroup) ((ViewGroup) grid(activity).getView(0, null, list)).findViewById(R.id.ll_column);
		View cell = row.getChildAt(0);
		assertEquals("新卡牌效果演示", ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.INVISIBLE, row.getChildAt(1).getVisibility());
		assertEquals(View.GONE, footer(list).getVisibility());

		cell.performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		// The started intent carries the Video itself under extra_video.
		assertEquals(304, ((Video) play.getSerializableExtra("extra_video")).getId());
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
		// PLAYER_STATUS 1 is awaited before checking that the video view plays.
		waitFor(() -> MainApplication.PLAYER_STATUS == 1);
		assertTrue(((MyVideoView) player.findViewById(R.id.mid_video)).isPlaying());
	}

	@Test
	public void theVideoTabShowsItsChannelsAndEachChannelsGridAndACellPlays() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://a.portal.example/files/v1.m3u8"),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
		MainActivity main = TestSupport.openTab(2);
		// The tab's fragment is found by its tag; its header strip lists one text view per
		// channel, in order.
		Fragment channels = main.getSupportFragmentManager().findFragmentByTag("VideoHeaderPageFragment");
		ViewGroup strip = (ViewGroup) channels.getView().findViewById(R.id.header_container);
		waitFor(() -> TestSupport.texts(strip).toString().equals("[解说, 赛事]"));

		// each channel's grid: 301 and 303 go to the carousels, 302 and 305 are cells
		strip.getChildAt(1).performClick();
		// Tapping the second channel, tagged 32, brings up its grid; the first cell of its first
		// row is checked.
		XListView list = channelGrid(channels, "32");
		View cell = ((ViewGroup) grid(list).getView(0, null, list).findViewById(R.id.ll_column)).getChildAt(0);
		assertEquals("新手教学第一课", ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
		// Channel 31, the first, has its own grid; findViewById on its row returns the first
		// cell's title.
		XListView first = channelGrid(channels, "31");
		assertEquals("竞技场十二胜全程", ((TextView) grid(first).getView(0, null, first).findViewById(R.id.tv_title)).getText().toString());

		cell.performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(305, ((Video) play.getSerializableExtra("extra_video")).getId());
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
		waitFor(() -> MainApplication.PLAYER_STATUS == 1);
		assertTrue(((MyVideoView) player.findViewById(R.id.mid_video)).isPlaying());
	}

	/** Load more stays on while the server has rows beyond the pages shown, and ends at the last page. */
	@Test
	public void loadMoreEndsAtTheLastPage() throws Exception {
		// Adds 23 copies of videos[3] with ids 400 to 422, titles 第1集 to 第23集, and orderts rising
		// from 1300000000000. The copies keep every other field of the original, including its
		// menu.
		TestSupport.serve(store -> {
			JsonArray videos = store.getAsJsonArray("videos");
			for (int i = 0; i < 23; i++) {
				JsonObject v = videos.get(3).getAsJsonObject().deepCopy();
				v.addProperty("id", 400 + i);
				v.addProperty("orderts", 1300000000000L + i);
				v.addProperty("title", "第" + (i + 1) + "集");
				videos.add(v);
			}
		});

		// 25 videos in menu 12: page 1 is 20, one to the carousel and 19 cells in 10 rows; page 2 adds 5.
		VideoListActivity activity = openMenu12();
		XListView list = (XListView) activity.findViewById(R.id.list);
		waitFor(() -> grid(activity) != null && grid(activity).getCount() > 0);
		// Exactly 10 rows, and the footer shows because more rows remain.
		assertEquals(10, grid(activity).getCount());
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		footer(list).performClick();
		// The second page's 5 cells join the 19 to make 24, which at two per row is 12 rows; the
		// footer hides once the last page has been read.
		waitFor(() -> grid(activity).getCount() > 10);
		assertEquals(12, grid(activity).getCount());
		assertEquals(View.GONE, footer(list).getVisibility());
	}
}
