/*
 * Checks how ads are parsed and how taps on them are handled. The list parser groups ads by type,
 * keeps only those whose date window covers now and orders them by their position or turn value. A
 * tap on a web ad opens WebViewActivity with the ad's words as the title and its trimmed address.
 * A tap on a package ad downloads the file and hands it to the installer. The second test needs
 * the local ContentServer on port 80.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.telnovel.game.bean.Advertising;
import com.telnovel.game.parse.AdvertisingListParser;
import com.telnovel.game.util.AdvertisingManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {

	/**
	 * Builds one ad in the API's shape. effDate and expDate are millisecond bounds of its window.
	 * place names the ordering key ("position" or "turn") and receives value; null leaves that key
	 * out.
	 */
	private static JSONObject ad(long id, int type, String place, int value, long eff, long exp, String url) throws Exception {
		JSONObject o = new JSONObject().put("id", id).put("words", "广告" + id).put("picId", "http://a.portal.example/files/red.png")
				.put("status", 1).put("creDate", 0).put("effDate", eff).put("expDate", exp).put("type", type)
				.put("action", 1).put("urlIos", "").put("urlAndroid", url).put("app", 2).put("packageName", "").put("md5", "");
		return place == null ? o : o.put(place, value);
	}

	@Test
	public void keepsAdsInTheirDateWindowInDisplayOrder() throws Exception {
		// Every window here is built from now in whole days, so the outcome does not depend on
		// when the test runs.
		long now = System.currentTimeMillis(), day = 86400000L;
		String page = "http://activity.example/tg/huodong/hd13001.html";
		JSONArray list = new JSONArray().put(ad(1, 4, "position", 3, now - day, now + day, page))
				.put(ad(2, 4, "position", 1, now - day, now + day, page))
				.put(ad(3, 4, "position", 2, now + day, now + 2 * day, page)) // not yet
				.put(ad(4, 5, "turn", 2, now - 2 * day, now - day, page)) // over
				.put(ad(5, 5, "turn", 4, now - day, now + day, page)).put(ad(6, 5, "turn", 1, now - day, now + day, page))
				.put(new JSONObject().put("id", 7).put("type", 4)); // lacks required keys: skipped
		// The result is keyed by ad type: 4 gives the item list and 5 gives the gallery.
		HashMap<Integer, ArrayList<Advertising>> map = AdvertisingListParser.parseToAdvertisingList(new JSONObject().put("adList", list).toString());
		ArrayList<Advertising> items = map.get(4), gallery = map.get(5);
		// Ads 1 and 2 are inside their windows, and ad 3 only starts tomorrow, so two remain; the
		// bare ad 7 is also dropped.
		assertEquals(2, items.size());
		assertEquals(2, items.get(0).id); // API position 1 -> first
		// The stored position reads 0 for an API position of 1.
		assertEquals(0, items.get(0).position);
		assertEquals(1, items.get(1).id);
		// Ad 4 expired yesterday; of the others, turn 1 (ad 6) sorts before turn 4 (ad 5).
		assertEquals(2, gallery.size());
		assertEquals(6, gallery.get(0).id);
		assertEquals(5, gallery.get(1).id);
	}

	@Test
	public void aTapOpensTheAdPageOrDownloadsItsApk() throws Exception {
		ContentServer.start(null, 80);
		Application app = RuntimeEnvironment.getApplication();
		// The address is padded with spaces; the WebView assertion below expects it without them.
		Advertising web = Advertising.createFromJSON(ad(9, 4, "position", 1, 0, Long.MAX_VALUE, " http://activity.example/tg/huodong/hd13001.html "));
		AdvertisingManager.makeUpActionForAdvertising(app, AdvertisingManager.ADPosition.SHOOTDIALOG, web, null);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		WebViewActivity shown = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("广告9", ((TextView) shown.findViewById(R.id.titleTv)).getText().toString());
		assertEquals("http://activity.example/tg/huodong/hd13001.html",
				shadowOf((android.webkit.WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl());

		// The package download is exercised with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Type 2 with no ordering key and a window from 0 to Long.MAX_VALUE, so the date check
		// cannot reject it.
		Advertising apk = Advertising.createFromJSON(ad(10, 2, null, 0, 0, Long.MAX_VALUE, "http://a.portal.example/files/app.apk"));
		AdvertisingManager.makeUpActionForAdvertising(app, AdvertisingManager.ADPosition.SHOOTDIALOG, apk, null);
		// The download runs off the main thread. peek leaves the intent queued, so the get below
		// still finds it.
		waitFor(() -> {
			Intent i = shadowOf(app).peekNextStartedActivity();
			return i != null && "application/vnd.android.package-archive".equals(i.getType());
		});
		// The installer intent points at the downloaded file, whose name keeps the file name from
		// the ad's address.
		assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("/app.apk"));
	}
}
