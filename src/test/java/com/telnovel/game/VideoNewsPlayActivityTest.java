/*
 * Drives the news-video player screen under Robolectric with shadowed media players. Each test
 * registers a clip for its address, launches the activity with the extras a news page sends, and
 * waits until the first shadow player reaches STARTED. The first test then plays a network change
 * and checks that the screen asks through a dialog activity and then closes itself. The second
 * checks that a host containing a hyphen reaches the player unchanged, even when qualities are
 * given.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.telnovel.game.util.DiaologActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoNewsPlayActivityTest {

	/** The link of article 1003 of the store, opened as NewsDetailActivity.videoPlay does. */
	@Test
	public void articleVideoPlaysInLandscapeAndAsksOnMobileData() throws Exception {
		List<ShadowMediaPlayer> players = TestSupport.players();
		String url = "http://a.portal.example/files/v1.m3u8";
		// MediaInfo(3000, 0) gives the shadow player a 3000 ms clip that prepares with no delay,
		// so it can go on to STARTED at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, VideoNewsPlayActivity.class).putExtra("extra_url", url)
				.putExtra("extra_title", "评测：竞技场职业选择全解析").putExtra("extra_cover_img", "")
				.putExtra("extra_quality", (String) null);
		VideoNewsPlayActivity a = Robolectric.buildActivity(VideoNewsPlayActivity.class, intent).setup().get();
		// Playback starts asynchronously, so the test polls for the first player to be in STARTED
		// before asserting anything.
		waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals("评测：竞技场职业选择全解析",
				((TextView) a.findViewById(R.id.tv_media_controller_title)).getText().toString());

		// CyouVideoReceiver: the network changes (Robolectric's is mobile data) while a video plays
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Once the main looper has run the broadcast, the next activity the application started
		// must be the asking dialog.
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(DiaologActivity.class.getName(), ask.getComponent().getClassName());

		// Four seconds of main-looper time let the screen close itself after the warning, and the
		// shared static PLAYER_STATUS is expected back at 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(a.isFinishing());
		assertEquals(0, MainApplication.PLAYER_STATUS);
	}

	/** A hyphen in the host is no "-N" quality marker: the link plays as it is, qualities or not. */
	@Test
	public void aLinkWithoutAQualityMarkerPlaysAsItIs() throws Exception {
		List<ShadowMediaPlayer> players = TestSupport.players();
		String url = "http://a-cdn.portal.example/files/v1.m3u8";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Two qualities are listed, yet the address has no "-N" marker after its host.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoNewsPlayActivity.class)
				.putExtra("extra_url", url).putExtra("extra_title", "视频").putExtra("extra_cover_img", "")
				.putExtra("extra_quality", "\"1\",\"2\"");
		Robolectric.buildActivity(VideoNewsPlayActivity.class, intent).setup();
		waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		// The data source must be exactly the address given, not one rewritten for quality 1 or 2.
		assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
	}
}
