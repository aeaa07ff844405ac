package com.telnovel.game;

import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.view.ADDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;

/** The update check MainActivity runs at start, and the pop-up ad shown once it is done. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

	/** Puts release 2.5.0 with the given remind mode on the server (the app is 2.4.0). */
	private static void newerRelease(String remind) throws Exception {
		TestSupport.serve(all -> {
			JsonObject newer = all.getAsJsonArray("versions").get(0).getAsJsonObject().deepCopy();
			newer.addProperty("version", "2.5.0");
			newer.addProperty("remind", remind);
			newer.addProperty("remindCycle", "3");
			all.getAsJsonArray("versions").add(newer);
		});
	}

	/** Starts the main screen; the update dialog it shows, or null once the check ended without one. */
	private static Dialog start(MainActivity[] started) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		started[0] = activity;
		waitFor(() -> activity.hasFinishCheckUpgrade || ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : null;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void remindModes() throws Exception {
		MainActivity[] main = new MainActivity[1];
		// 9: remind once every remindCycle days; "later" stores the time.
		newerRelease("9");
		Dialog d = start(main);
		assertEquals("以后再说", text(d, R.id.cancel));
		d.findViewById(R.id.cancel).performClick();
		long later = SharedPreferenceManager.read(main[0], "sp_upgrade_app_name", "upgrade_app_frq_time", 0L);
		assertTrue(System.currentTimeMillis() - later < 60000);
		assertNull(start(main));

		// 8: every start, whatever was stored.
		newerRelease("8");
		assertEquals("立即更新", text(start(main), R.id.sure));

		// 10: forced; the only way out leaves the app.
		newerRelease("10");
		d = start(main);
		assertEquals("退出", text(d, R.id.cancel));
		d.findViewById(R.id.cancel).performClick();
		assertTrue(main[0].isFinishing());
	}

	@Test
	public void popUpAdFollowsTheUpdateCheck() throws Exception {
		ContentServer.start(null, 80);
		// The launch screen hands the ad list on in a sticky broadcast.
		String[] ads = new String[1];
		RequestManager.getInstance(MainApplication.context).requestData(RequestBuilder.getADList(), new RequestManager.DataLoadListener() {
			public void onSuccess(int statusCode, String content) {
				ads[0] = content;
			}

			public void onFailure(Throwable error, String content) {
			}

			public void onCacheLoaded(String content) {
			}
		}, 504);
		waitFor(() -> ads[0] != null);
		MainApplication.context.sendStickyBroadcast(new Intent(MainActivity.ACTION_SHOOTDIALOG_INFO).putExtra(
				MainActivity.EXTRA_SHOOTDIALOG_INFO, ads[0]));

		MainActivity[] main = new MainActivity[1];
		Dialog d = start(main);
		assertTrue(d instanceof ADDialog);
		assertEquals("下载最强攻略新版", text(d, R.id.tvDialogContent));
		d.findViewById(R.id.btnDialigRight).performClick();
		assertFalse(d.isShowing());
	}
}
