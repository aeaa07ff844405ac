/*
 * Exercises the settings screen against ContentServer on port 80. The first test seeds an image
 * cache, cache rows, a history row, a favorite and a click record, then checks the counts shown
 * and what the clear-cache dialog removes. Other tests check that each row opens its screen, that
 * a newer version on the server leads to an update dialog and an installer intent, and that an
 * unchanged version gives the "latest" toast.
 */
package com.telnovel.game;

import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.util.SharedPreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

	/**
	 * Counts the rows a provider returns for an unfiltered query and closes the cursor.
	 */
	private static int count(ContentResolver cr, android.net.Uri uri) {
		Cursor c = cr.query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void countsRecordsAndClearsTheCache() throws Exception {
		ContentServer.start(null, 80);
		// Puts one image in the disk cache and waits for a non-zero size, so the size label shows
		// bytes before the clear.
		MainApplication.fb.saveImageToDisk2("http://a.portal.example/files/red.png");
		waitFor(() -> MainApplication.fb.getDiskCacheSize() > 0);
		ContentResolver cr = MainApplication.context.getContentResolver();
		// Type 21 must survive the clear while 123456 must go; the assertion below expects one
		// cache row left.
		for (int type : new int[] { 21, 123456 }) { // 21 (all news, DataManager) is kept, others go
			ContentValues v = new ContentValues();
			v.put("requestType", type);
			v.put("responseStr", "{}");
			cr.insert(CacheProvider.CONTENT_URI, v);
		}
		// One row with video id 7 is inserted into both history and favorites.
		ContentValues v = new ContentValues();
		v.put("video_id", 7);
		cr.insert(HistoryProvider.CONTENT_URI, v);
		cr.insert(FavoriteProvider.CONTENT_URI, v);
		SharedPreferenceManager.write(MainApplication.context, "sp_name_news_item_click", "7", true);

		// The home's settings button starts the screen with a plain Intent.
		AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
		TextView size = (TextView) activity.findViewById(R.id.cacheSizeTv);
		// The favorite row gives a count of 1; with no downloads, the download row shows noRecord.
		assertEquals("1", ((TextView) activity.findViewById(R.id.myFavTv)).getText().toString());
		assertEquals(activity.getString(R.string.noRecord), ((TextView) activity.findViewById(R.id.downloadCountTv)).getText().toString());
		// The size text must be a positive whole number followed by B, for example "2048B", never
		// "0B".
		assertTrue(size.getText().toString(), size.getText().toString().matches("[1-9][0-9]*B"));

		activity.findViewById(R.id.clearCacheRl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.isSureClearAllCacheData), ((TextView) dialog.findViewById(R.id.tv)).getText().toString());
		assertEquals("确定", ((TextView) dialog.findViewById(R.id.sure)).getText().toString());
		dialog.findViewById(R.id.sure).performClick();
		// Clearing finishes within one simulated second, before the toast and counts are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(activity.getString(R.string.clearCacheFinish), ShadowToast.getTextOfLatestToast());
		assertEquals("0B", size.getText().toString());
		// Only the type 21 row is left, history is empty and the click record file has no entries.
		assertEquals(1, count(cr, CacheProvider.CONTENT_URI));
		assertEquals(0, count(cr, HistoryProvider.CONTENT_URI));
		assertEquals(0, SharedPreferenceManager.getSharedPreferences(activity, "sp_name_news_item_click").getAll().size());
	}

	@Test
	public void rowsOpenTheirScreens() {
		AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
		// rows and screens are matched by index, so both arrays must keep the same order.
		int[] rows = { R.id.myFavRl, R.id.downloadRl, R.id.feedbackRl, R.id.aboutusRl };
		Class<?>[] screens = { PlayRecordAndCollectionActivity.class, OfflineManagementActivity.class, FeedBackActivity.class,
				AboutMeActivity.class };
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void aNewerVersionOnTheServerOffersTheUpdateAndDownloadsIt() throws Exception {
		// Changes the served data by appending a copy of the first version entry with version
		// 2.5.0 and its own remark, so the server reports a newer version.
		TestSupport.serve(all -> {
			JsonObject newer = all.getAsJsonArray("versions").get(0).getAsJsonObject().deepCopy();
			newer.addProperty("version", "2.5.0");
			newer.addProperty("remark", "新增意见反馈");
			all.getAsJsonArray("versions").add(newer);
		});

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
		activity.findViewById(R.id.checkUpdateRl).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The "not the latest" toast is shown together with the dialog.
		assertEquals(activity.getString(R.string.youDontHavaTheLastestVersion), ShadowToast.getTextOfLatestToast());
		assertEquals("检测到新版本", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// The dialog body is the newer entry's remark preceded by a newline.
		assertEquals("\n新增意见反馈", ((TextView) dialog.findViewById(R.id.tv)).getText().toString());

		// "立即更新" fetches the APK through DownloadUtil and hands it to the installer.
		dialog.findViewById(R.id.sure).performClick();
		// The download runs in the background, so the test polls until the installer intent
		// appears.
		waitFor(() -> {
			Intent i = shadowOf(activity).peekNextStartedActivity();
			return i != null && "application/vnd.android.package-archive".equals(i.getType());
		});
		// Starting the update stores a positive time under the upgrade preference.
		assertTrue(SharedPreferenceManager.read(activity, "sp_upgrade_app_name", "upgrade_app_frq_time", 0L) > 0);
	}

	@Test
	public void theSameVersionIsTheLatest() throws Exception {
		// With the seed data unchanged, the served version matches the app, so only the "latest"
		// toast is expected.
		ContentServer.start(null, 80);
		AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
		activity.findViewById(R.id.checkUpdateRl).performClick();
		String latest = activity.getString(R.string.youHavaTheLastestVersion);
		waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
	}
}
