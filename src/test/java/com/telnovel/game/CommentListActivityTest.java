/*
 * Opens the comment list for the seed topic served by ContentServer and waits until at least two
 * comments load. It checks the screen title and that the comment texts appear in the order the
 * service returns.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telnovel.game.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

	@Test
	public void listsTheStoredCommentsOfTheTopic() throws Exception {
		ContentServer.start(null, 80);
		// NewsDetailActivity passes newsClass_newsChannel and the news id; the seed topic is 301_V_90008.
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("CHANNEL_ID", "V_90008").putExtra("NEWS_IDS", "301");
		CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.news_comment);

		List<String> shown = new ArrayList<String>();
		// Comments arrive asynchronously, so each poll rebuilds shown from the adapter until it
		// holds at least two texts.
		waitFor(() -> {
			shown.clear();
			ListAdapter adapter = list.getAdapter();
			// Only rows between the header and footer views are read, so the pull-to-refresh parts
			// of XListView are skipped.
			for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
				shown.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_comment_content)).getText()
						.toString());
			}
			return shown.size() >= 2;
		});
		assertEquals(activity.getString(R.string.comment), ((TextView) activity.findViewById(R.id.titleTv)).getText()
				.toString());
		// Newest first, as the comment service sorts them.
		assertEquals("[奥秘猎人现在还强吗？, 解说很清楚，学到了！]", shown.toString());
	}
}
