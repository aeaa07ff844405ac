/*
 * Drives the picture gallery screen with the extras a news page sends: a list of three image
 * addresses, a start index and a title. It checks that the counter shows the 1-based position over
 * the total, that the counter follows setSelection and a fling, and that the back button finishes
 * the activity.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.telnovel.game.view.MyGallery;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumGalleryActivityTest {

	/**
	 * The local server is started once for the class so the three images can load.
	 */
	@BeforeClass
	public static void startServer() {
		ContentServer.start(null, 80);
	}

	@Test
	public void showsStartIndexAndFollowsTheSelection() {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add("http://a.portal.example/files/red.png");
		urls.add("http://a.portal.example/files/green.png");
		urls.add("http://a.portal.example/files/blue.png");
		// the bundle NewsDetailActivity.showPictureView sends
		Bundle bundle = new Bundle();
		bundle.putSerializable("urls", urls);
		bundle.putInt("initIndex", 1);
		bundle.putString("title", "新闻标题");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumGalleryActivity.class);
		intent.putExtras(bundle);
		AlbumGalleryActivity activity = Robolectric.buildActivity(AlbumGalleryActivity.class, intent).setup().get();
		// Runs the work the activity posted during setup before the counter is read.
		shadowOf(Looper.getMainLooper()).idle();

		// initIndex 1 is shown 1-based, as 2 of 3.
		assertEquals("2/3", counter(activity));
		assertEquals("新闻标题", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

		MyGallery gallery = (MyGallery) activity.findViewById(R.id.album_gallery);
		gallery.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/3", counter(activity));

		// a fling to the left moves one picture on; its scroll animation reposts itself, so the
		// clock is moved on by hand between the steps
		gallery.onFling(null, null, -2000f, 0f);
		// At most 200 steps of 5 ms, one simulated second, and each step runs one task, so the
		// loop ends as soon as the counter reads 2/3.
		for (int i = 0; i < 200 && !"2/3".equals(counter(activity)); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("2/3", counter(activity));

		activity.findViewById(R.id.album_gallery_back).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Joins the two counter views, so index text "2" and total text "/3" compare as "2/3".
	 */
	private static String counter(AlbumGalleryActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_currentIndex)).getText().toString()
				+ ((TextView) activity.findViewById(R.id.tv_totalPages)).getText().toString();
	}
}
