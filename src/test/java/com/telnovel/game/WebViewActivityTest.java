/*
 * Checks the web page screen as it is opened for a splash ad. The page loads behind a loading
 * overlay, a ten-second stall turns that overlay into a no-network one with a toast, the refresh
 * button reloads the first page, links load inside the view, and apk links or the back key leave
 * the screen. The WebViewClient's callbacks are called directly, because Robolectric's WebView
 * does not load pages itself.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnovel.game.view.NormalEmptyView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private static final String PAGE = "http://activity.example/tg/huodong/hd13001.html";

	/** As the launch screen opens the splash ad's page. */
	private static ActivityController<WebViewActivity> splashAd() {
		// Built from MainApplication.context, the static application context, which must already
		// be set when the test runs.
		Intent intent = new Intent(MainApplication.context, WebViewActivity.class).putExtra("CATEGORY", "SPLASH_AD")
				.putExtra("URL_ADDRESS", PAGE);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
	}

	@Test
	public void loadsWithOverlayTimesOutAndRefreshes() {
		WebViewActivity activity = splashAd().get();
		WebView web = (WebView) activity.findViewById(R.id.webView);
		NormalEmptyView overlay = (NormalEmptyView) activity.findViewById(R.id.mobile_empty_view);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, PAGE, null);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// No onPageFinished arrives within ten seconds of main-looper time, so the screen must
		// toast no_net and switch the overlay to empty type 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(activity.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		assertEquals(2, overlay.getEmptyType());

		client.shouldOverrideUrlLoading(web, "http://activity.example/tg/huodong/rule.html");
		assertEquals("http://activity.example/tg/huodong/rule.html", shadowOf(web).getLastLoadedUrl());
		// Refresh reloads PAGE, the first address, not the rule page followed last, and resets the
		// overlay to type 1; finishing that page then hides the overlay.
		activity.findViewById(R.id.rightIv).performClick();
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertEquals(1, overlay.getEmptyType());
		client.onPageFinished(web, PAGE);
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void apkLinksGoToTheSystemAndBackLeadsToTheMainScreen() {
		WebViewActivity activity = splashAd().get();
		WebView web = (WebView) activity.findViewById(R.id.webView);
		// An apk address is handed to the system as ACTION_VIEW with the same data, and the screen
		// finishes.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://a.portal.example/files/app.apk");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://a.portal.example/files/app.apk", view.getDataString());
		assertTrue(activity.isFinishing());

		// A fresh screen is needed because the first one is already finishing; back from a
		// splash-ad page must open MainActivity.
		activity = splashAd().get();
		activity.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
