/*
 * Checks that LiveVideoActivity, opened with a room fetched from the ContentServer, starts
 * playback and fills its controller bar. The room JSON is parsed with
 * VideoLiveDetailInfo.parserVideoLiveDetail, and its stream URL is registered with
 * ShadowMediaPlayer so the fake player can prepare that source. The room object is passed in the
 * intent under "intent_live_bean". Reflection then reaches the MediaPlayer held by the live view's
 * first child so the test can check its state.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.telnovel.game.bean.VideoLiveDetailInfo;
import com.telnovel.game.media.CYouVideoView;
import com.telnovel.game.media.MyLiveVideoView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {

	@After
	public void tearDown() {
		ContentServer.stop();
	}

	@Test
	public void playsRoomFromList() throws Exception {
		ContentServer.start(null, 80);
		String json;
		try (InputStream in = new URL(GlobleConstant.BaseURL + "/rest/ops/live/info?liveRoomId=501").openStream()) {
			json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		VideoLiveDetailInfo room = VideoLiveDetailInfo.parserVideoLiveDetail(json);
		// MediaInfo(60000, 100) gives the stream a 60000 ms duration and a 100 ms preparation
		// delay, so playback starts only after looper time passes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(room.getUrl()),
				new ShadowMediaPlayer.MediaInfo(60000, 100));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class);
		intent.putExtra("intent_live_bean", room);
		LiveVideoActivity activity = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();

		MyLiveVideoView live = (MyLiveVideoView) activity.findViewById(R.id.mid_video);
		// mMediaPlayer is a private field of CYouVideoView, and the live view's first child is
		// read as one.
		Field f = CYouVideoView.class.getDeclaredField("mMediaPlayer");
		f.setAccessible(true);
		MediaPlayer mp = (MediaPlayer) f.get(live.getChildAt(0));
		// Keeps waiting until the player reaches STARTED, which happens only after the preparation
		// delay has elapsed.
		TestSupport.waitFor(() -> shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED, Duration.ofMillis(50));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
		// The application-wide player status reads 1 once playback has started.
		assertEquals(1, MainApplication.PLAYER_STATUS);
		TextView title = (TextView) activity.findViewById(R.id.tv_media_controller_title);
		assertEquals("天梯冲传说", title.getText().toString());
		assertTrue(title.isShown());
		assertEquals("1520", ((TextView) activity.findViewById(R.id.tv_media_controller_onlinecounts)).getText().toString());
	}
}
