/*
 * Exercises the full video player screen against the local content server and Robolectric's shadow
 * media players, each test opening video 301 with the Intent the home carousel builds. The tests
 * cover resuming from watch history, the favourite, download and headset handling, the mobile-data
 * warning, auto-play of the next related video, switching stream quality mid-play, the quality
 * order parsed from m3u8 info, and posting a comment. A quality switch opens a new player, so the
 * helpers look at the newest entry of the shared players list. The static default quality that one
 * test sets is put back after every test.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.fragment.StrategyMainFragment;
import com.telnovel.game.media.MyVideoView;
import com.telnovel.game.util.DiaologActivity;
import com.telnovel.game.view.XListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	/**
	 * Stream address registered with the shadow media player before each test that plays.
	 */
	private static final String V1 = "http://a.portal.example/files/v1.m3u8";

	/**
	 * Shadow players created during the test, in creation order, as collected by
	 * TestSupport.players().
	 */
	private List<ShadowMediaPlayer> players;

	@Before
	public void setUp() throws Exception {
		// The content server is started before every test so the screen's requests for details,
		// related videos and comments get answers.
		ContentServer.start(null, 80);
		players = TestSupport.players();
	}

	@After
	public void tearDown() {
		// The quality test leaves the static user quality at 1; resetting it to -1 keeps later
		// tests on the device's supported quality rather than on that pick.
		MyVideoView.DEFAULT_QUALITY_FOR_USER = -1;
	}

	/**
	 * Looks only at the newest player, because a quality switch adds a new player while the older
	 * ones stay in the list.
	 */
	private boolean playing() {
		return !players.isEmpty()
				&& players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED;
	}

	/** The Intent the home carousel builds for a video (banner type "3"). */
	private static Intent fromHomeCarousel(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("i", id)
				.putExtra("t", "视频").putExtra(StrategyMainFragment.FROM_PAGE, StrategyMainFragment.STRATEGY)
				.putExtra("s", "/cont/strategy/video/");
	}

	private static void idleFor(int seconds) {
		// Advances the main looper's clock by the given seconds, running each delayed task due in
		// that span; this is how the tests let playback time pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void resumesFromHistoryAndRunsItsButtons() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(V1), new ShadowMediaPlayer.MediaInfo(600000, 0));
		ActivityController<VideoPlayActivity> first = Robolectric.buildActivity(VideoPlayActivity.class,
				fromHomeCarousel("301")).setup();
		waitFor(this::playing);
		assertTrue(playing());
		// Forty-two seconds of playback pass before the first screen is paused, stopped and
		// destroyed, and that pause is where the position must be kept for the next launch.
		idleFor(42);
		first.pause().stop().destroy();

		VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, fromHomeCarousel("301")).setup().get();
		// The second launch of the same video must seek to at least 42000 ms, the point the first
		// launch reached.
		waitFor(() -> playing() && players.get(players.size() - 1).getCurrentPositionRaw() >= 42000);
		assertTrue(players.get(players.size() - 1).getCurrentPositionRaw() >= 42000);
		// The play count text comes from the server's detail data for video 301.
		assertEquals("播放：15200次", ((TextView) a.findViewById(R.id.tv_pnum)).getText().toString());

		// The first tap must insert one favourite row for video 301 and toast the add text; the
		// second tap removes that row and toasts the removal text.
		a.findViewById(R.id.iv_videoplay_bottom_fav).performClick();
		Cursor c = a.getContentResolver().query(FavoriteProvider.CONTENT_URI, null, "video_id = 301", null, null);
		assertEquals(1, c.getCount());
		c.close();
		assertEquals(a.getString(R.string.toast_add_fav), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.iv_videoplay_bottom_fav).performClick();
		c = a.getContentResolver().query(FavoriteProvider.CONTENT_URI, null, "video_id = 301", null, null);
		assertEquals(0, c.getCount());
		c.close();
		assertEquals(a.getString(R.string.toast_rm_fav), ShadowToast.getTextOfLatestToast());

		// A download tap disables the button and queues a task for 301 as the first entry of the
		// shared downloadingList. Status 3 is the finished state the download tests also wait for.
		a.findViewById(R.id.iv_videoplay_bottom_download).performClick();
		assertFalse(a.findViewById(R.id.iv_videoplay_bottom_download).isEnabled());
		DownloadTask task = MainApplication.downloadingList.get(0);
		assertEquals(301, task.videoId);
		waitFor(() -> task.getStatus() == 3);
		assertEquals(3, task.getStatus());

		// Headset unplugged (state 0) must pause the newest player once the main looper has run
		// the broadcast.
		a.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(players.size() - 1).getState());
	}

	@Test
	public void noOnTheMobileDataWarningKeepsTheVideoPaused() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(V1), new ShadowMediaPlayer.MediaInfo(600000, 0));
		ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class,
				fromHomeCarousel("301")).setup();
		waitFor(this::playing);
		Application app = RuntimeEnvironment.getApplication();
		// The connectivity change starts DiaologActivity, which the test then builds from that
		// very Intent so that its dialog exists.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildActivity(DiaologActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		player.pause(); // the warning covers the player
		idleFor(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // 否
		shadowOf(Looper.getMainLooper()).idle();
		// After the "no" answer and a resume of the player screen, the player must still be paused
		// and not restarted by the resume.
		player.resume();
		assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(players.size() - 1).getState());
	}

	/** Plays to the end with the related tab loaded, then waits for the auto-next hand-off. */
	private Intent playToEnd(VideoPlayActivity a) throws Exception {
		// The tab row appears only after the details have loaded, and the related tab must list
		// three videos before the clip is allowed to run out.
		waitFor(() -> a.findViewById(R.id.tab_title).isShown());
		a.findViewById(R.id.tv_related).performClick();
		waitFor(() -> playing() && a.findViewById(R.id.list_video_related) != null
				&& ((GridView) a.findViewById(R.id.list_video_related)).getCount() == 3);
		// Six seconds pass the end of the 5000 ms clip used by the auto-next test, so the replay
		// and next prompts must be showing.
		idleFor(6);
		assertTrue(a.findViewById(R.id.v_replay_ask_after_complete).isShown());
		assertTrue(a.findViewById(R.id.v_media_ask_next).isShown());
		// Ten more seconds let the next-video prompt act; the screen's next started activity is
		// returned for the caller to check.
		idleFor(10);
		return shadowOf(a).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void autoNextPlaysTheFirstRelatedVideoNotPlayedInTheChain() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(V1), new ShadowMediaPlayer.MediaInfo(5000, 0));
		VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, fromHomeCarousel("301")).setup().get();
		// related of 301: 302, 304, 305
		Intent next = playToEnd(a);
		// 302 comes first among 301's related videos, so it is chosen and this screen finishes.
		assertEquals(302, ((Video) next.getSerializableExtra("extra_video")).getId());
		assertTrue(a.isFinishing());

		// related of 302: 301 (played), 304, 305
		VideoPlayActivity b = Robolectric.buildActivity(VideoPlayActivity.class, next).setup().get();
		Intent after = playToEnd(b);
		assertEquals(304, ((Video) after.getSerializableExtra("extra_video")).getId());
		// Because 301 is already in the chain, 304 is picked, and the chain passed on lists 301
		// and then 302 in play order.
		ArrayList<Video> played = (ArrayList<Video>) after.getSerializableExtra("extra_played_videos");
		assertEquals(2, played.size());
		assertEquals(301, played.get(0).getId());
		assertEquals(302, played.get(1).getId());
	}

	@Test
	public void qualityPickRestartsTheStreamWhereItWas() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(V1), new ShadowMediaPlayer.MediaInfo(600000, 0));
		VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, fromHomeCarousel("301")).setup().get();
		waitFor(this::playing);
		// Twenty seconds of play give a position to compare against after the switch.
		idleFor(20);
		a.findViewById(R.id.ib_media_controller_fullscreen).performClick();
		TextView rate = (TextView) a.findViewById(R.id.tv_media_controller_currentrate);
		// 301 has qualities 1 and 2; the device's supported quality (2) is chosen first.
		assertEquals("标清", rate.getText().toString());

		rate.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The player count before the pick lets the wait below tell that the pick opened a new
		// player.
		int opened = players.size();
		// Picking tv_4 must give the "流畅" label and quality 1; the new player must start at or
		// past 20000 ms, and the choice is stored as the user's default.
		popup.getContentView().findViewById(R.id.tv_4).performClick();
		waitFor(() -> players.size() > opened && playing());
		assertTrue(playing());
		assertTrue(players.get(players.size() - 1).getCurrentPositionRaw() >= 20000);
		assertEquals("流畅", rate.getText().toString());
		assertEquals(1, MyVideoView.DEFAULT_QUALITY_FOR_USER);
	}

	/** m3u8Info order: the supported quality first, lower ones falling, higher ones rising. */
	@Test
	public void qualityOrderFromM3u8Info() {
		String info = "[{\"url\":\"u4\",\"quality\":4},{\"url\":\"u1\",\"quality\":1},"
				+ "{\"url\":\"u3\",\"quality\":3},{\"url\":\"u2\",\"quality\":2}]";
		List<String> order = new ArrayList<String>();
		// The four streams are given in the order 4, 1, 3, 2.
		for (M3u8 m : M3u8.createFromString(info)) {
			order.add(m.getM3u8Url());
		}
		assertEquals(2, M3u8.SUPPORTQUALITY);
		// Traced: 2 is taken first, 1 is the only lower quality, then 3 and 4 follow in rising
		// order, giving u2, u1, u3, u4.
		assertEquals("[u2, u1, u3, u4]", order.toString());
		// a plain address is one stream of quality 1
		assertEquals(1, M3u8.createFromString("http://h/v.m3u8").get(0).getQuality());
	}

	@Test
	public void commentsTabListsTheTopicAndPostsAComment() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(V1), new ShadowMediaPlayer.MediaInfo(600000, 0));
		VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, fromHomeCarousel("301")).setup().get();
		// The comments tab appears only once the page has loaded; before that, tv_comment can be
		// absent.
		waitFor(() -> a.findViewById(R.id.tv_comment) != null && a.findViewById(R.id.tv_comment).isShown());
		a.findViewById(R.id.tv_comment).performClick();
		waitFor(() -> comments(a).size() == 2);
		assertEquals("[奥秘猎人现在还强吗？, 解说很清楚，学到了！]", comments(a).toString());

		a.findViewById(R.id.tv_subcomment).performClick();
		assertEquals(CommentActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Feeds back the CommentActivity result as request code 1, carrying "好视频" as the text the
		// user wrote.
		shadowOf(a).receiveResult(new Intent(a, CommentActivity.class), 1,
				new Intent().putExtra("extra_comment_content", "好视频"));
		// Waits for the success toast, a third row, and a top row whose author differs from the
		// title_bar_title string, so the new comment sits first.
		waitFor(() -> "评论发表成功".equals(ShadowToast.getTextOfLatestToast()) && comments(a).size() == 3
				&& !a.getString(R.string.title_bar_title).equals(author(a)));
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals("好视频", comments(a).get(0));
	}

	/**
	 * Reads the text of each comment row through the list's adapter, skipping the header and
	 * footer views XListView adds at both ends, and returns an empty list while the list view is
	 * not in the layout yet. For one header, two comments and one footer the adapter count is 4,
	 * so positions 1 and 2 are read.
	 */
	private static List<String> comments(VideoPlayActivity a) {
		List<String> shown = new ArrayList<String>();
		XListView list = (XListView) a.findViewById(R.id.list_video_comment);
		if (list != null) {
			ListAdapter adapter = list.getAdapter();
			for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
				shown.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_comment_content)).getText()
						.toString());
			}
		}
		return shown;
	}

	/**
	 * Author text of the first comment row, the position just after the headers; the list must
	 * already be in the layout.
	 */
	private static String author(VideoPlayActivity a) {
		XListView list = (XListView) a.findViewById(R.id.list_video_comment);
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.tv_comment_author)).getText().toString();
	}
}
