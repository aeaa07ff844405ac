/*
 * Robolectric tests of the screen that lists favourites or play history, chosen by the
 * SETTING_CATEGORY_ACTIVITY extra. Each test writes rows into the content providers through
 * DBUtil, opens the screen and checks the GridView adapter. It then drives edit mode: rightIv
 * enters it, edit_delete, edit_clear or a row's del button acts, and the dialog's sure button
 * confirms. Finally it counts what remains in the provider. The content server starts once for the
 * whole class in startServer.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.PlayRecordAndCollectionBean;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.download.VideoDownloadTest;
import com.telnovel.game.util.DBUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PlayRecordAndCollectionActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The resolver reaches FavoriteProvider and HistoryProvider, the storage the screen itself
	 * reads.
	 */
	private final ContentResolver cr = app.getContentResolver();

	@BeforeClass
	public static void startServer() {
		ContentServer.start(null, 80);
	}

	/** The Intent AppSettingActivity builds for its favourites row (or with the history flag). */
	private PlayRecordAndCollectionActivity open(String category) {
		Intent intent = new Intent(app, PlayRecordAndCollectionActivity.class);
		intent.putExtra("SETTING_CATEGORY_ACTIVITY", category);
		PlayRecordAndCollectionActivity a = Robolectric.buildActivity(PlayRecordAndCollectionActivity.class, intent)
				.setup().get();
		// Idling the main looper runs the work the activity posted during setup, so the grid is
		// filled when open returns.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Finds a position by the bean's title rather than by index, since the test does not rely on
	 * the order of items in the grid. Returns -1 when no title matches.
	 */
	private int position(ListAdapter adapter, String title) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(((PlayRecordAndCollectionBean) adapter.getItem(i)).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Counts provider rows whose video_id column equals the given id. The picture group is checked
	 * the same way with its id 601 at the end of the first test.
	 */
	private int count(Uri uri, long videoId) {
		Cursor c = cr.query(uri, null, "video_id=" + videoId, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void favouritesListOpenAndDeleteTheirRows() throws Exception {
		Video v = VideoDownloadTest.video(303);
		// the player's and the picture screen's favourite buttons
		DBUtil.addFavorite(cr, v, new Channel());
		StrategyPicGroup group = new StrategyPicGroup();
		group.setPicGroupId("601");
		group.setTitle("新版本卡牌原画");
		group.setPicUrl("http://a.portal.example/files/orange.png");
		DBUtil.addFavoritePicGroup(cr, group);

		PlayRecordAndCollectionActivity a = open("SETTING_CATEGORY_MYCOLLECTION");
		assertEquals("我的收藏", ((TextView) a.findViewById(R.id.titleTv)).getText().toString());
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// One video and one picture group give a count of 2.
		assertEquals(2, grid.getAdapter().getCount());

		// Outside edit mode a click opens the item: the video goes to VideoPlayActivity with
		// extra_video, and the group goes to StrategyPicDetailActivity with picGroup.
		grid.performItemClick(null, position(grid.getAdapter(), v.getName()), 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(303, ((Video) play.getSerializableExtra("extra_video")).getId());
		grid.performItemClick(null, position(grid.getAdapter(), "新版本卡牌原画"), 0);
		Intent pics = shadowOf(a).getNextStartedActivity();
		assertEquals(StrategyPicDetailActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals("601", ((StrategyPicGroup) pics.getSerializableExtra("picGroup")).getPicGroupId());

		// edit mode: select the video, delete, confirm
		a.findViewById(R.id.rightIv).performClick();
		// In edit mode the same click selects the video instead of opening it.
		grid.performItemClick(null, position(grid.getAdapter(), v.getName()), 0);
		a.findViewById(R.id.edit_delete).performClick();
		// The removal is checked only after the confirm dialog's sure button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals(0, count(FavoriteProvider.CONTENT_URI, 303));
		assertEquals(1, grid.getAdapter().getCount());

		// clear the rest
		a.findViewById(R.id.edit_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals(0, count(FavoriteProvider.CONTENT_URI, 601));
		// Once the grid is empty, the not_data view is shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.not_data).getVisibility());
	}

	@Test
	public void playHistoryIsListedGreyedAndItsRowDeleteLeavesTheFavourite() throws Exception {
		Video v = VideoDownloadTest.video(302);
		// the player's favourite button and its onPause
		DBUtil.addFavorite(cr, v, new Channel());
		DBUtil.addHistory(cr, v, new Channel(), 5000);
		// The history row must be in place before the screen opens, since the screen loads it only
		// while being set up.
		assertTrue(DBUtil.getPlayedIds(cr).contains(302L));

		PlayRecordAndCollectionActivity a = open("SETTING_CATEGORY_PLAYRECORD");
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(v.getName(), ((PlayRecordAndCollectionBean) grid.getAdapter().getItem(0)).getTitle());

		// edit mode: the row's own delete button
		a.findViewById(R.id.rightIv).performClick();
		// Position 0 is the only row. Its del button goes through the same confirm dialog as
		// edit_delete.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals(0, count(HistoryProvider.CONTENT_URI, 302));
		// Deleting the history row leaves the favourite for the same video in place.
		assertEquals(1, count(FavoriteProvider.CONTENT_URI, 302));
		assertEquals(0, grid.getAdapter().getCount());
	}
}
