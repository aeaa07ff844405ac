/*
 * Drives the feedback screen end to end against a local ContentServer under Robolectric. The
 * welcome message appears first, and a blank entry or a missing network only raises a toast. A
 * real send adds the user's message plus an auto reply and stores the message on the server. A
 * reply posted through the server's answer path then reaches the list by polling, and the test
 * checks that it arrives once even after a second send. Finally the list is laid out so its rows
 * exist, and a tap on the user's own message opens a popup whose copy action fills the clipboard.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.posted;
import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.telnovel.game.bean.FeedbackMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	/**
	 * Reads the adapter's row at position i, so it sees every message, not only the rows currently
	 * laid out.
	 */
	private static FeedbackMessage item(ListView list, int i) {
		return (FeedbackMessage) list.getAdapter().getItem(i);
	}

	/** Whoever answers feedback posts to .../feedback/{id}/answer on the server. */
	private static void answer(long id, String text) throws Exception {
		// Plays the answering side by writing a JSON body to the answer path for that message id;
		// the text goes in without escaping, so callers pass plain text without quotes.
		HttpURLConnection c = (HttpURLConnection) new URL(GlobleConstant.BaseURL + "/rest/sp/feedback/" + id + "/answer").openConnection();
		// With output enabled, writing the body makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"content\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8));
		}
		// Reading the status completes the request; anything but 200 fails the test.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void sendsFeedbackAndPollsForTheReply() throws Exception {
		ContentServer server = ContentServer.start(null, 80);
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvFeedbackMessages);
		EditText edit = (EditText) activity.findViewById(R.id.edit_content);
		// The welcome row is added asynchronously, so the test waits for exactly one row before
		// reading it.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(activity.getString(R.string.feedbackWelcomeText), item(list, 0).getContent());

		// Whitespace-only content counts as empty and is refused with a hint toast.
		edit.setText("  ");
		activity.findViewById(R.id.edit_sendbutton).performClick();
		assertEquals(activity.getString(R.string.feedbackSendEmptyContentHint), ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online NetworkInfo is kept so it can be restored; with no active network the send
		// fails with a toast instead of posting.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		edit.setText("视频播放卡顿");
		activity.findViewById(R.id.edit_sendbutton).performClick();
		assertEquals("消息发送失败，请检查您的网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);

		// The edit box still holds the text from the offline try, so this click sends it; the
		// count goes from 1 to 3, the user's message and the auto reply.
		activity.findViewById(R.id.edit_sendbutton).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		FeedbackMessage mine = item(list, 1);
		assertEquals(activity.getString(R.string.feedbackAutoReplyText), item(list, 2).getContent());
		JsonObject stored = posted(server, "feedback").get(0).getAsJsonObject();
		assertEquals("视频播放卡顿", stored.get("content").getAsString());
		// The server-assigned id must match the list item's id, because the answer below targets
		// that id.
		assertEquals(stored.get("id").getAsLong(), mine.getId());

		// a second send keeps one poll chain: the reply shows once
		edit.setText("还有闪退");
		activity.findViewById(R.id.edit_sendbutton).performClick();
		// The second send adds another message and auto reply, giving 5 rows.
		waitFor(() -> list.getAdapter().getCount() == 5);
		answer(mine.getId(), "已在新版本修复");
		// Moves the main looper's clock five minutes forward so the scheduled polls fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		waitFor(() -> list.getAdapter().getCount() > 5);
		// The extra wait and idle give a second poll chain time to add a duplicate; the count must
		// still be 6.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("已在新版本修复", item(list, 5).getContent());
		assertTrue(!item(list, 5).isFromUser());

		// A tap on one's own message offers copy and delete (resend only for a failed one).
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		// Measuring and laying out the ListView makes it create child views; getChildAt is offset
		// by the first visible position to reach adapter row 1, the first user message.
		list.layout(0, 0, 480, 1600);
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.llItemFeedbackMessageUserContent).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The resend entry stays hidden because this message was sent successfully.
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.llPWResend).getVisibility());
		popup.getContentView().findViewById(R.id.tvPWCopy).performClick();
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("视频播放卡顿", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.alreadyCopyToClipboard), ShadowToast.getTextOfLatestToast());
	}
}
