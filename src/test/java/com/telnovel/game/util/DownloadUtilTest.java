/*
 * Robolectric tests of DownloadUtil's download and install steps and of FileUtil.getSDPath, run
 * against a ContentServer that is started once for the whole class. apkUrl asks that server's
 * version check for a real package address, so the tests built on it need the server up. The tests
 * cover the MD5 gate before install, a stopped handler, a missing package and an unmounted card.
 */
package com.telnovel.game.util;

import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.loopj.android.http.DownloadHttpResponseHandler;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.adapt.AppListAdapter;
import com.telnovel.game.bean.App;
import com.telnovel.game.net.WebService;
import com.telnovel.game.view.CancelWeiboState;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

	private Application app;

	@BeforeClass
	public static void startServer() {
		ContentServer.start(null, 80);
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The card is mounted again before every test, since theSdPathIsNullWhileNoCardIsMounted
		// leaves it unmounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The update url the version check gives. */
	private static String apkUrl() throws Exception {
		// Takes the url of the first entry of the result array; an empty array throws
		// JSONException and fails the calling test.
		String json = new String(get(GlobleConstant.URL_APP_VERSION_INFO + "?ver=1.0"), StandardCharsets.UTF_8);
		return new JSONObject(json).getJSONArray("result").getJSONObject(0).getString("url");
	}

	@Test
	public void aDownloadedFileWithTheGivenMd5InstallsAndWithAnotherIsOfferedAgain() throws Exception {
		File apk = new File(Environment.getExternalStorageDirectory(), "17173/download/game.apk");
		apk.getParentFile().mkdirs();
		byte[] data = "an apk".getBytes(StandardCharsets.UTF_8);
		Files.write(apk.toPath(), data);
		DownloadUtil du = new DownloadUtil(app, "game", new App(), 1, "game");
		du.setNeedMd5Check(true);
		// %032x keeps the leading zeros that BigInteger drops: a digest starting with byte 0x0a
		// would otherwise print as 31 digits and never match.
		du.setResMd5(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data))));
		du.downloadFile();
		// The install is waited for rather than checked at once; getNextStartedActivity then
		// consumes it, so later checks see only newer starts.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		// A four-digit value can never equal a 32-digit digest, so the same file now fails the
		// check.
		du.setResMd5("0123");
		du.downloadFile();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CancelWeiboState);
	}

	@Test
	public void aStoppedDownloadReportsTheStop() throws Exception {
		final String[] failure = new String[1];
		DownloadHttpResponseHandler handler = new DownloadHttpResponseHandler(new File(app.getCacheDir(), "a.temp")) {
			@Override
			public void onFailure(Throwable error, String content) {
				failure[0] = content;
			}
		};
		// The handler is stopped before the request is sent, so a failure carrying the stop
		// message is expected instead of a download.
		handler.stopDownload(false);
		WebService.requestGet(apkUrl(), handler);
		waitFor(() -> failure[0] != null);
		assertEquals("用户终止下载", failure[0]);
	}

	@Test
	public void aMissingApkNeverReachesTheInstaller() throws Exception {
		App gone = new App();
		gone.setId(2);
		// Replaces every .apk in the address, so .../game.apk becomes .../game-gone.apk, which the
		// server is expected not to have.
		gone.setUrl(apkUrl().replace(".apk", "-gone.apk"));
		gone.setName("gone");
		DownloadUtil du = new DownloadUtil(app, "gone", gone, 2, "gone");
		du.setNeedDialog(false);
		du.downloadFile();
		// The state going back to DOWNLOAD marks that the failed download has been handled.
		waitFor(() -> gone.getDownloadState() == AppListAdapter.AppDownloadType.DOWNLOAD);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "17173/download/gone.apk").exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theSdPathIsNullWhileNoCardIsMounted() {
		assertEquals(Environment.getExternalStorageDirectory().toString(), FileUtil.getSDPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(FileUtil.getSDPath());
	}
}
