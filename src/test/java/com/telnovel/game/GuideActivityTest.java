/*
 * Covers the splash advert flow of GuideActivity. The first test lets a full app start fetch
 * content from the ContentServer and waits until the advert picture is stored under AD2, in a file
 * named from its URL's hashCode. It then opens GuideActivity again and checks that the activity
 * flips to the advert page and stays there until Back sends it to MainActivity. The second test
 * uses no server: it switches the welcome advert on in the stored system properties and writes the
 * advert manifest and pictures itself, so only the date windows decide which advert is shown.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ViewFlipper;

import com.telnovel.game.util.StorageUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@After
	public void tearDown() {
		// Runs after every test, so each test starts with no server running.
		ContentServer.stop();
	}

	@Test
	public void goesOnToMainThenShowsTheStoredSplashAdUntilBack() throws Exception {
		ContentServer.start(null, 80);
		Activity main = AppStart.run(AppStart.launch(), 20000);
		assertEquals(MainActivity.class, main.getClass());
		// Uses the same naming as the ad helper below: "ad_" followed by the picture URL's
		// hashCode.
		File ad = new File(StorageUtil.getFileDir(), "AD2/ad_" + "http://a.portal.example/files/red.png".hashCode());
		TestSupport.waitFor(ad::exists, AppStart.STEP);

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, AppStart.launch()).setup().get();
		// After 3100 ms of looper time the flipper shows the advert (child 1), and no activity has
		// been started yet; the advert holds the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(1, ((ViewFlipper) guide.findViewById(R.id.flipper)).getDisplayedChild());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_showtime).getVisibility());
		assertNull(shadowOf(guide).getNextStartedActivity());
		// Back ends the advert early, starts MainActivity and finishes the guide.
		guide.onBackPressed();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void showsOnlyASplashAdWithinItsDates() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// This stored property with welcomeAD set to "1" is what turns the splash advert on.
		app.getSharedPreferences("com_zenlanor_system_property_switch", 0).edit()
				.putString("system_property", "{\"result\":[{\"key\":\"welcomeAD\",\"value\":\"1\"}]}").commit();
		long now = System.currentTimeMillis();
		long day = 24L * 3600 * 1000;
		File dir = new File(StorageUtil.getFileDir(), "AD2");
		dir.mkdirs();
		// The first advert ended a day ago and the second starts tomorrow, so only the third,
		// running from yesterday to tomorrow, is within its dates; creDate 1, 2, 3 doubles as each
		// advert's id.
		String ads = ad(dir, "old", now - 3 * day, now - day, 1) + "," + ad(dir, "later", now + day, now + 2 * day, 2)
				+ "," + ad(dir, "now", now - day, now + day, 3);
		Files.write(new File(dir, "admanifest").toPath(), ("{\"adList\":[" + ads + "]}").getBytes(StandardCharsets.UTF_8));

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, AppStart.launch()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(1, ((ViewFlipper) guide.findViewById(R.id.flipper)).getDisplayedChild());
		// The remembered last splash is the picture URL of the advert that was shown.
		assertEquals("http://a.portal.example/files/now.png",
				PreferenceManager.getDefaultSharedPreferences(app).getString(GuideActivity.PREF_KEY_LASTSPLASH, null));
	}

	/** A splash ad (type 1) shown from effDate to expDate, with its picture on disk. */
	private static String ad(File dir, String name, long effDate, long expDate, long creDate) throws Exception {
		String pic = "http://a.portal.example/files/" + name + ".png";
		// A one-byte file is enough for the picture to count as present on disk.
		Files.write(new File(dir, "ad_" + pic.hashCode()).toPath(), new byte[] { 1 });
		return "{\"id\":" + creDate + ",\"type\":1,\"words\":\"" + name + "\",\"picId\":\"" + pic + "\",\"showSecond\":3,"
				+ "\"action\":1,\"urlAndroid\":\"\",\"urlIos\":\"\",\"status\":1,\"creDate\":" + creDate + ",\"effDate\":"
				+ effDate + ",\"expDate\":" + expDate + ",\"app\":2,\"packageName\":\"\",\"md5\":\"\"}";
	}
}
