/*
 * Tests the live room lists: the list opened from the home's 直播 tile, the main screen's live tab
 * with its sections, and paging. Rows are read through the list's own adapter, so positions are
 * shifted past the header count and counts subtract header and footer views. Clicking a room
 * starts LiveVideoActivity with the room in intent_live_bean. The first test builds that activity
 * and waits until the first MediaPlayer the app created has started.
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
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnovel.game.bean.VideoLiveDetailInfo;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveListActivityTest {

	private static View row(XListView list, int i) {
		// Builds the view of data row i by skipping the list's header rows.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void liveMenuListsTheGamesRoomsAndARowPlaysItsStream() throws Exception {
		ContentServer.start(null, 80);
		// Registered before any screen opens, so the first player the app creates lands at index
		// 0.
		List<ShadowMediaPlayer> players = TestSupport.players();
		VideoLiveListActivity activity = Robolectric.buildActivity(VideoLiveListActivity.class,
				tapTile(AppStart.run(AppStart.launch(), 20000), "直播")).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.listview_live_video);
		// Waits until data rows exist beyond the header and footer views.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("直播", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
		View first = row(list, 0);
		assertEquals("天梯冲传说", ((TextView) first.findViewById(R.id.tv_item_live_title)).getText().toString());
		assertEquals("1520", ((TextView) first.findViewById(R.id.tv_item_live_viewsum)).getText().toString());
		assertEquals("主播小明", ((TextView) first.findViewById(R.id.tv_item_live_anchor_name)).getText().toString());
		// The first room shows its live type image and the second hides it.
		assertEquals(View.VISIBLE, first.findViewById(R.id.live_type_img).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.live_type_img).getVisibility());
		// two rooms are one page: nothing more to load
		assertEquals(View.GONE, adapter.getView(adapter.getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content).getVisibility());

		// The click position adds the header offset, so this opens room 0.
		list.performItemClick(first, list.getHeaderViewsCount(), 0);
		Intent live = shadowOf(activity).getNextStartedActivity();
		VideoLiveDetailInfo room = (VideoLiveDetailInfo) live.getSerializableExtra("intent_live_bean");
		assertEquals("http://a.portal.example/files/live.m3u8", room.getUrl());
		// A 60000 ms duration is registered for the room's URL before the player screen is built,
		// since the shadow player only prepares sources it has media info for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(room.getUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		LiveVideoActivity player = Robolectric.buildActivity(LiveVideoActivity.class, live).setup().get();
		// Waits for the first created player to reach STARTED; the controller title must then
		// contain the room's title.
		waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertTrue(((TextView) player.findViewById(R.id.tv_media_controller_title)).getText().toString()
				.contains("天梯冲传说"));
	}

	@Test
	public void theLiveTabShowsItsSectionsRoomsAndTheEmptyViewOfASectionWithoutRooms() throws Exception {
		ContentServer.start(null, 80);
		MainActivity main = TestSupport.openTab(3);
		// The sections fragment is found by its id in the main layout; its strip lists one text
		// per section.
		Fragment sections = main.getSupportFragmentManager().findFragmentById(R.id.content_live_list_fragment);
		ViewGroup strip = (ViewGroup) sections.getView().findViewById(R.id.header_container);
		waitFor(() -> TestSupport.texts(strip).toString().equals("[炉石传说, 英雄联盟]"));
		XListView[] list = new XListView[1];
		waitFor(() -> {
			// Section pages are child fragments tagged "1" and "2". Page 1 may not exist yet or
			// may have no rooms, and either keeps the wait going.
			Fragment page = sections.getChildFragmentManager().findFragmentByTag("1");
			list[0] = page == null ? null : (XListView) page.getView().findViewById(R.id.listview_live_video);
			return list[0] != null && list[0].getAdapter().getCount() > list[0].getHeaderViewsCount() + list[0].getFooterViewsCount();
		});
		assertEquals("天梯冲传说", ((TextView) row(list[0], 0).findViewById(R.id.tv_item_live_title)).getText().toString());
		// Position header count + 1 is the second room, whose intent must carry live room id 502.
		list[0].performItemClick(null, list[0].getHeaderViewsCount() + 1, 0);
		Intent live = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveVideoActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("502", ((VideoLiveDetailInfo) live.getSerializableExtra("intent_live_bean")).getLiveRoomId());

		// The second section has no rooms, so its page shows the empty view with type 5.
		strip.getChildAt(1).performClick();
		waitFor(() -> {
			Fragment page = sections.getChildFragmentManager().findFragmentByTag("2");
			NormalEmptyView empty = page == null ? null : (NormalEmptyView) page.getView().findViewById(R.id.mobile_empty_view);
			return empty != null && empty.getVisibility() == View.VISIBLE && empty.getEmptyType() == 5;
		});
	}

	@Test
	public void loadMoreAddsTheNextPageOfRooms() throws Exception {
		// 19 more rooms between the seed's two: the second one comes on page 2
		TestSupport.serve(all -> {
			// Takes the seed's second room out and appends 19 copies of the first with liveIds 60
			// to 69, then 610 to 618. It then puts the second room back last, 21 rooms in all.
			JsonArray lives = all.getAsJsonArray("lives");
			JsonElement second = lives.remove(1);
			for (int i = 0; i < 19; i++) {
				JsonObject room = lives.get(0).getAsJsonObject().deepCopy();
				room.addProperty("liveId", "6" + i);
				lives.add(room);
			}
			lives.add(second);
		});
		VideoLiveListActivity activity = Robolectric.buildActivity(VideoLiveListActivity.class,
				tapTile(AppStart.run(AppStart.launch(), 20000), "直播")).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.listview_live_video);
		// Header and footer counts are read once, before data arrive, and subtracted in both
		// waits.
		int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
		// The first page holds 20 rooms; tapping the footer asks for the next page.
		waitFor(() -> list.getAdapter().getCount() - extra == 20);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content).performClick();
		// Page 2 adds one room, the seed's second, at data index 20.
		waitFor(() -> list.getAdapter().getCount() - extra == 21);
		TextView title = (TextView) row(list, 20).findViewById(R.id.tv_item_live_title);
		assertEquals("竞技场挑战十二胜", title.getText().toString());
	}
}
