/*
 * Tests of usage statistics: a page view sent to the content server's statLogs, records queued by
 * StatisticalDataUtil.setV2Data in shared preferences, and the batched upload to usageLogs. logged
 * scans every posted log's events for one matching both eventType and pageId. stored counts the
 * JSON array the app keeps under statistical_data, treating a missing value as an empty array.
 * Every check waits, because recording and posting run off the test thread.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.posted;
import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.StatisticalDataUtil.ItemType;
import com.telnovel.game.util.StatisticalDataUtil.OperatorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	private static boolean logged(ContentServer server, String type, String page) {
		for (JsonElement log : posted(server, "statLogs")) {
			for (JsonElement e : log.getAsJsonObject().getAsJsonArray("events")) {
				JsonObject event = e.getAsJsonObject();
				if (type.equals(event.get("eventType").getAsString()) && page.equals(event.get("pageId").getAsString())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aPageViewReachesTheStatisticsLog() throws Exception {
		ContentServer server = ContentServer.start(null, 80);
		// The activity is paused after setup so that its page view is recorded and sent.
		Robolectric.buildActivity(AboutMeActivity.class).setup().pause();
		waitFor(() -> logged(server, "page", "个人中心-关于我们"));
	}

	@Test
	public void anEventNamedWithLogsDoesNotStopLaterOnes() {
		StatisticalDataUtil.setV2Data("Dev blogs", "1", ItemType.NEWS, OperatorType.VIEW, "hs", "", "", "", "");
		// Each call adds one record. Waiting for 1 before the second call keeps the two counts
		// apart.
		waitFor(() -> stored() == 1);
		StatisticalDataUtil.setV2Data("新闻", "2", ItemType.NEWS, OperatorType.VIEW, "hs", "", "", "", "");
		waitFor(() -> stored() == 2);
	}

	/** How many usage records the app keeps for its next upload. */
	private static int stored() {
		return JsonParser.parseString(SharedPreferenceManager.read(MainApplication.context,
				"com_zenlanor_statistical_data", "statistical_data", "[]")).getAsJsonArray().size();
	}

	@Test
	public void usageLogsArePostedInBatchesOfFifty() throws Exception {
		ContentServer server = ContentServer.start(null, 80);
		// There are 51 records: the 51st finds 50 stored, those 50 are posted, and the 51st stays
		// stored. That is why the wait expects 50 posted and 1 kept.
		for (int i = 0; i < 51; i++) {
			// Record 7 alone passes ItemType.SEARCH as the eighth argument. The test expects its
			// posted entry, serviceId 7, to carry otherWay 5.
			StatisticalDataUtil.setV2Data("新闻", "" + i, ItemType.NEWS, OperatorType.VIEW, "hs", "", "", i == 7 ? "" + ItemType.SEARCH : "", "");
			Thread.sleep(i == 49 ? 500 : 5); // the 51st record finds 50 stored
		}
		waitFor(() -> posted(server, "usageLogs").size() == 50 && JsonParser.parseString(SharedPreferenceManager.read(
				MainApplication.context, "com_zenlanor_statistical_data", "statistical_data", "[]")).getAsJsonArray().size() == 1);
		String fromSearch = null;
		for (JsonElement e : posted(server, "usageLogs")) {
			if (e.getAsJsonObject().get("serviceId").getAsString().equals("7")) {
				fromSearch = e.getAsJsonObject().get("otherWay").getAsString();
			}
		}
		assertEquals("5", fromSearch);
	}
}
