/*
 * Exercises NewsDetailActivity against the ContentServer. The activity loads an article, fills an
 * HTML template and passes it to the WebView with loadDataWithBaseURL, which the tests read back
 * through ShadowWebView. The tests cover the favourite toggle and whether it lasts, the retry view
 * after a failed load, and Back from a pushed article. They also cover how the WebViewClient
 * routes pictures, videos and apk files, the advert bridge, and a comment written in
 * CommentActivity. That comment comes back as an activity result and shows up in the count, the
 * page script and CommentListActivity. The static helpers article, open and page are also used by
 * other tests.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.view.NormalEmptyView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	/** The extras a strategy news list row sends (NewsListFragment.intentToNewsDetail). */
	static Intent article(String id) {
		// Builds the intent for an article id in channel "11" with type "1" and a parent title;
		// fgmt_arg_type 2 is passed as given.
		return new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra(NewsDetailActivity.NEWS_IDS, id).putExtra(NewsDetailActivity.CHANNEL_ID, "11")
				.putExtra(NewsDetailActivity.NEWS_TYPE, "1").putExtra(NewsDetailActivity.PAERNT_TITLE, "新闻资讯")
				.putExtra("fgmt_arg_type", 2);
	}

	static NewsDetailActivity open(Intent intent) {
		// setup() runs the activity through resume, and waitFor then holds until the HTML has
		// reached the WebView, so callers always get a filled page.
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		waitFor(() -> page(activity) != null);
		return activity;
	}

	static String page(NewsDetailActivity activity) {
		// Returns the data of the most recent loadDataWithBaseURL call, or null before the article
		// has loaded.
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) activity.findViewById(R.id.wvWebView))
				.getLastLoadDataWithBaseURL();
		return data == null ? null : data.data;
	}

	@Test
	public void fillsTheTemplateWithTheArticleAndTogglesTheFavourite() {
		ContentServer.start(null, 80);
		NewsDetailActivity activity = open(article("1001"));

		String html = page(activity);
		// Each assertion checks that a template field has been filled from the article: title,
		// author, time, body and a picture.
		assertTrue(html.contains("<h1>炉石传说新版本“纳克萨玛斯的诅咒”今日上线</h1>"));
		assertTrue(html.contains("文:小编"));
		assertTrue(html.contains("2014-05-14 10:53:20"));
		assertTrue(html.contains("共五个区域、三十张新卡牌"));
		assertTrue(html.contains("<img data-src=\"http://a.portal.example/files/red.png\""));
		// the store's detail-page ad on top, handed to the app through the Comment bridge
		assertTrue(html.contains("window.Comment.clickOnAdvertising('http://activity.example/tg/huodong/hd13001.html','最强攻略：随时随地查卡组',true)"));
		assertTrue(html.contains("<body class=\"android\">"));
		// No {placeholder} may remain; (?s) lets .* run across the HTML's line breaks.
		assertFalse(html.matches("(?s).*\\{(news_title|author|date_time|content|whatsys)\\}.*"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.wvWebView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.mobile_empty_view).getVisibility());

		ImageView fav = (ImageView) activity.findViewById(R.id.iv_videoplay_bottom_fav);
		// getCreatedFromResId tells which drawable resource the button currently shows.
		assertEquals(R.drawable.btn_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
		fav.performClick();
		assertEquals(R.drawable.btn_favd, shadowOf(fav.getDrawable()).getCreatedFromResId());
		// a new page of the same article knows it is a favourite
		NewsDetailActivity again = open(article("1001"));
		assertEquals(R.drawable.btn_favd,
				shadowOf(((ImageView) again.findViewById(R.id.iv_videoplay_bottom_fav)).getDrawable()).getCreatedFromResId());
		fav.performClick();
		assertEquals(R.drawable.btn_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aFailedLoadShowsRetryAndATapLoadsAgain() {
		// With the server stopped the load fails, and empty type 2 is the retry state the test
		// waits for.
		ContentServer.stop();
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, article("1002")).setup().get();
		NormalEmptyView empty = (NormalEmptyView) activity.findViewById(R.id.mobile_empty_view);
		waitFor(() -> empty.getEmptyType() == 2);
		assertEquals(2, empty.getEmptyType());

		ContentServer.start(null, 80);
		// A tap on the empty view starts the load again, now against a running server.
		empty.performClick();
		waitFor(() -> page(activity) != null);
		assertTrue(page(activity).contains("天梯快攻卡组推荐：奥秘猎人"));
	}

	@Test
	public void theFavouriteButtonBeforeTheArticleLoadedDoesNothing() {
		ContentServer.stop();
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, article("1001")).setup().get();
		NormalEmptyView empty = (NormalEmptyView) activity.findViewById(R.id.mobile_empty_view);
		waitFor(() -> empty.getEmptyType() == 2);

		ImageView fav = (ImageView) activity.findViewById(R.id.iv_videoplay_bottom_fav);
		// With no article loaded, the click leaves the plain favourite icon in place.
		fav.performClick();
		assertEquals(R.drawable.btn_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backFromAPushedArticleGoesHomeFirst() {
		ContentServer.start(null, 80);
		// XinGePushReceiver's extras: content id and source uri
		NewsDetailActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("i", "1007").putExtra("s", "/cont/strategy/news/"));
		assertTrue(page(activity).contains("新手入门：卡牌基础知识"));

		// For a pushed article, the back arrow starts MainActivity before finishing.
		activity.findViewById(R.id.leftIv).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void articleLinksOpenTheGalleryThePlayerTheSystemAndTheAd() throws Exception {
		ContentServer.start(null, 80);
		NewsDetailActivity activity = open(article("1001"));
		WebView web = (WebView) activity.findViewById(R.id.wvWebView);
		// The client the activity installed on its WebView decides how links inside the article
		// are handled.
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A picture link is handled by the app (true) and opens the gallery with a one-item list
		// starting at index 0.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://a.portal.example/files/red.png"));
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlbumGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(Arrays.asList("http://a.portal.example/files/red.png"),
				(ArrayList<?>) gallery.getSerializableExtra("urls"));
		assertEquals(0, gallery.getIntExtra("initIndex", -1));

		// A video link opens the player with the URL in extra_url; the return value is not checked
		// here.
		client.shouldOverrideUrlLoading(web, "http://a.portal.example/files/v1.m3u8");
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoNewsPlayActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://a.portal.example/files/v1.m3u8", video.getStringExtra("extra_url"));

		// An apk link is handed to the system as ACTION_VIEW on that URL.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://a.portal.example/files/app.apk"));
		Intent apk = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals(Uri.parse("http://a.portal.example/files/app.apk"), apk.getData());

		// the page's ad calls window.Comment.clickOnAdvertising(url, words, isTop) on the WebView's thread
		NewsDetailActivity comment = (NewsDetailActivity) shadowOf(web).getJavascriptInterface("Comment");
		fromScript(() -> comment.clickOnAdvertising("http://activity.example/tg/huodong/hd13001.html", "最强攻略：随时随地查卡组", true));
		Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
		// With external storage unmounted, an apk advert only shows the no_sdcard toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		fromScript(() -> comment.clickOnAdvertising("http://a.portal.example/files/app.apk", "应用", false));
		assertEquals(activity.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
	}

	private static void fromScript(Runnable call) throws InterruptedException {
		// Calls from the page arrive off the main thread, so the call runs on its own thread and
		// is joined; idling the main looper afterwards runs whatever it posted before the
		// assertions.
		Thread t = new Thread(call);
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String firstComment(CommentListActivity comments) {
		ListView list = (ListView) comments.findViewById(R.id.news_comment);
		// Header rows come before the comments, so the first comment sits at the header count;
		// null means the adapter holds only header and footer rows so far.
		int at = list.getHeaderViewsCount();
		if (list.getAdapter() == null || list.getAdapter().getCount() <= at + list.getFooterViewsCount()) {
			return null;
		}
		// Builds the row view through getView, since the list has not been laid out, and reads its
		// comment text.
		return ((TextView) list.getAdapter().getView(at, null, list).findViewById(R.id.tv_comment_content)).getText()
				.toString();
	}

	@Test
	public void aSubmittedCommentComesBackInTheCountAndTheList() {
		ContentServer.start(null, 80);
		NewsDetailActivity activity = open(article("1003"));
		TextView count = (TextView) activity.findViewById(R.id.rightIv);
		// Article 1003 starts with no comments, and the count waits for the "0" loaded from the
		// server.
		waitFor(() -> "0".contentEquals(count.getText()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_title_right).getVisibility());

		activity.findViewById(R.id.tvOpenKeyboard).performClick();
		// The same intent is later passed to receiveResult, so the result matches the request the
		// activity made.
		Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
		CommentActivity input = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
		TextView send = (TextView) input.findViewById(R.id.rightIv);
		TextView box = (TextView) input.findViewById(R.id.edit_content);
		// Whitespace-only input keeps the send button disabled.
		box.setText("  ");
		assertFalse(send.isEnabled());
		box.setText("分析很到位");
		send.performClick();
		assertEquals(CommentActivity.RESULT_CODE_COMMENT, shadowOf(input).getResultCode());
		// Delivers CommentActivity's result code and intent back to the detail page, which reloads
		// the comments.
		shadowOf(activity).receiveResult(write, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

		waitFor(() -> "1".contentEquals(count.getText()));
		assertEquals("1", count.getText().toString());
		String js = shadowOf((WebView) activity.findViewById(R.id.wvWebView)).getLastLoadedUrl();
		// The new comment reaches the page as a javascript: URL calling Comment.update, with the
		// new comment first.
		assertTrue(js, js.startsWith("javascript:Comment.update({\"comments\":[{\"content\":\"分析很到位\""));

		activity.findViewById(R.id.ll_title_right).performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("1003", list.getStringExtra("NEWS_IDS"));
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, list).setup().get();
		waitFor(() -> firstComment(comments) != null);
		assertEquals("分析很到位", firstComment(comments));
	}
}
