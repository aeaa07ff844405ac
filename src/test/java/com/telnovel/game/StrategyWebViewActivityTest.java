/*
 * Checks the web page screen opened from the home's 官方网站 tile. It loads the menu's URL, shows and
 * hides its overlay around page loads, reloads on refresh, and passes apk links to another
 * activity. The test calls the screen's WebViewClient by hand and advances the main looper's clock
 * to fire the load timeout.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telnovel.game.view.NormalEmptyView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StrategyWebViewActivityTest {

	@Test
	public void pageMenuLoadsItsUrlTimesOutRefreshesAndHandsApkLinksOn() throws Exception {
		ContentServer.start(null, 80);
		StrategyWebViewActivity activity = Robolectric.buildActivity(StrategyWebViewActivity.class,
				tapTile(AppStart.run(AppStart.launch(), 20000), "官方网站")).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView);
		NormalEmptyView overlay = (NormalEmptyView) activity.findViewById(R.id.mobile_empty_view);
		String page = "http://activity.example/tg/huodong/hd13001.html";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("官方网站", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.titleRightIv).getVisibility());

		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, page, null);
		client.onPageFinished(web, page);
		// A page that started and finished leaves the overlay hidden, even 11 s later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(View.GONE, overlay.getVisibility());

		String link = "http://activity.example/tg/huodong/rules.html";
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		// A page that starts and never finishes shows the overlay with type 2 after 11 s.
		client.onPageStarted(web, link, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(2, overlay.getEmptyType());

		// Refresh switches the overlay to type 1 and reloads the last link.
		activity.findViewById(R.id.rightIv).performClick();
		assertEquals(1, overlay.getEmptyType());
		assertEquals(link, shadowOf(web).getLastLoadedUrl());

		// An apk link is consumed: an ACTION_VIEW intent carries it, and the WebView keeps the
		// previous URL.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://a.portal.example/files/app.apk"));
		Intent apk = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals("http://a.portal.example/files/app.apk", apk.getDataString());
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}
}
