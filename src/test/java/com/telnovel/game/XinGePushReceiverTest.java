/*
 * Sends the XinGe push library's feedback broadcasts to the app's receiver and checks what they
 * start. A tap on a push whose custom content carries "p":"3" opens that news article, and an
 * unknown "p" opens the guide screen. A token registration posts one bind to the content server,
 * even when a second token is registered afterwards.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.posted;
import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class XinGePushReceiverTest {

	private static void broadcast(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits delivery to receivers in the app's own package, and idling the main
		// looper runs their onReceive before the test reads what was started.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNotificationTapOnANewsItemOpensThatArticle() throws Exception {
		// The server must be up so the opened article can load its content.
		ContentServer.start(null, 80);
		broadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
				.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.TYPE_CLICKED)
				.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"i\":\"1002\",\"p\":\"3\",\"t\":\"卡组推荐\",\"s\":\"/ops/news/\"}"));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		// The article id 1002 from the push content is passed on in the "i" extra.
		assertEquals("1002", open.getStringExtra("i"));

		NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
		ShadowWebView web = shadowOf((WebView) article.findViewById(R.id.wvWebView));
		// The article body is loaded as HTML data with a base URL, so the test waits for that data
		// to contain the article's title text.
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null
				&& web.getLastLoadDataWithBaseURL().data.contains("天梯快攻卡组推荐：奥秘猎人"));
	}

	@Test
	public void aTapOnAPushOfUnknownTypeOpensTheApp() throws Exception {
		broadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
				.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.TYPE_CLICKED)
				.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"i\":\"1002\",\"p\":\"news\",\"t\":\"卡组推荐\",\"s\":\"/ops/news/\"}"));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An unrecognised "p" value falls back to GuideActivity.
		assertEquals(GuideActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void theTokenIsBoundOnce() throws Exception {
		ContentServer server = ContentServer.start(null, 80);
		// Two registrations arrive with different tokens, and only the first may be bound.
		for (String token : new String[] { "token-a", "token-b" }) {
			broadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
					.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.TYPE_REGISTER)
					.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0).putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
			// On the second pass this wait is met at once by the first bind, so the 300 ms sleep
			// and the idle are what give a second bind the chance to arrive before the count is
			// checked.
			waitFor(() -> posted(server, "pushBinds").size() > 0);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one pushBinds post must have arrived, and it carries token-a.
		assertEquals(1, posted(server, "pushBinds").size());
		assertEquals("token-a", posted(server, "pushBinds").get(0).getAsJsonObject().get("token").getAsString());
	}
}
