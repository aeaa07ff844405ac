/*
 * Drives the video download pipeline end to end against the local content server and small
 * in-process HTTP servers. Video details are fetched and parsed the way the player does and handed
 * to the DownloadManager singleton. They are then followed through the shared
 * MainApplication.downloadingList, the download table, the files written to disk and the offline
 * management screen. Status 3 is the finished state the tests wait on, with 1 meaning running, 0
 * waiting and 2 paused.
 */
package com.telnovel.game.download;

import static com.telnovel.game.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainApplication;
import com.telnovel.game.OfflineManagementActivity;
import com.telnovel.game.R;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.util.DBUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() {
		// Started once for the whole class; every test reads video details from it.
		ContentServer.start(null, 80);
	}

	/** The video detail the player shows, read from the server as the app parses it. */
	public static Video video(long id) throws Exception {
		// The {videoId} placeholder in the detail address is replaced by the id, and the JSON's
		// "result" object is parsed by Video.createFromJSON.
		URL url = new URL(GlobleConstant.URL_CHANNEL_VIDEO_INFO.replace("{videoId}", "" + id));
		try (InputStream in = url.openStream()) {
			String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return Video.createFromJSON(new JSONObject(json).getJSONObject("result"));
		}
	}

	private int rows(long videoId) {
		// Number of download rows for the video; a cancelled or deleted task must bring it to 0.
		Cursor c = app.getContentResolver().query(DownloadProvider.CONTENT_URI, null, "video_id=" + videoId, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The segment lines of a local playlist, each checked to lie in dir. */
	private static List<String> segments(DownloadTask task, String dir) throws Exception {
		List<String> segs = new ArrayList<String>();
		// Reads every line of the task's local playlist; lines not starting with "#" are segment
		// paths, and each must have dir as its parent folder.
		for (String line : Files.readAllLines(new File(task.downloadLocalFilePath).toPath())) {
			if (!line.startsWith("#")) {
				assertEquals(dir, new File(line).getParent());
				segs.add(line);
			}
		}
		return segs;
	}

	@Test
	public void playerDownloadFinishesIsPlayedAndDeletedFromTheManager() throws Exception {
		Video v = video(301);
		// the player's download button, then its onPause writing the history
		DownloadManager.getInstance(app).addVideoDownloadTask(v);
		DBUtil.addHistory(app.getContentResolver(), v, new Channel(), 0);
		final DownloadTask task = MainApplication.downloadingList.get(0);
		waitFor(() -> task.getStatus() == 3);
		// Progress reads 100 once the task has finished.
		assertEquals(100, task.progressNumber);
		List<String> segs = segments(task, task.downloadLocalDirectoryPath);
		// Video 301's playlist has two segments, each saved as 752 bytes, the size the content
		// server sends.
		assertEquals(2, segs.size());
		for (String s : segs) {
			assertEquals(752, new File(s).length());
		}

		// Settings' download row; the done tab lists it
		OfflineManagementActivity oma = Robolectric.buildActivity(OfflineManagementActivity.class,
				new Intent(app, OfflineManagementActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The complete tab must list the one finished video and show the download icon.
		oma.findViewById(R.id.complete_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView done = (GridView) oma.findViewById(R.id.completed_gridview);
		assertEquals(1, done.getAdapter().getCount());
		assertEquals(View.VISIBLE, oma.findViewById(R.id.download_icon).getVisibility());

		// a tap plays the local playlist
		done.performItemClick(null, 0, 0);
		// Tapping the item plays the local playlist: the Intent's video keeps id 301, but its
		// first m3u8 is the downloaded playlist path.
		Intent play = shadowOf(oma).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		Video local = (Video) play.getSerializableExtra("extra_video");
		assertEquals(301, local.getId());
		assertEquals(task.downloadLocalFilePath, local.getFirstM3u8());

		// edit mode: select it, delete, confirm
		oma.findViewById(R.id.rightIv).performClick();
		assertEquals(View.VISIBLE, oma.findViewById(R.id.edit_layout).getVisibility());
		done.performItemClick(null, 0, 0);
		oma.findViewById(R.id.edit_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		// Confirming the delete removes the row, the playlist and both segment files, and the task
		// leaves the downloading list.
		waitFor(() -> rows(301) == 0 && !new File(task.downloadLocalFilePath).exists());
		for (String s : segs) {
			assertFalse(new File(s).exists());
		}
		assertTrue(MainApplication.downloadingList.isEmpty());
	}

	@Test
	public void restartLoadsTasksPausedAndATapResumesThemInTheirFolder() throws Exception {
		// a run that stopped once the playlist was fetched (DownloadThread's first phase)
		DownloadTask before = DownloadTask.createFromVideo(video(302), app);
		File m3u8 = DownloadHelper.downloadM3U8File(before.downloadUrl);
		before.downloadLocalFilePath = m3u8.getAbsolutePath();
		// READY_PARSE_M3U8 with control 1 is stored as though the run had stopped after fetching
		// the playlist.
		before.status = DownloadTask.STATUS_READY_PARSE_M3U8;
		before.control = 1;
		app.getContentResolver().insert(DownloadProvider.CONTENT_URI, DownloadTask.buildContentValues(before));

		// MainActivity's start-up
		DownloadManager.getInstance(app).pauseAllTaskInDB();
		// After pauseAllTaskInDB, starting the service loads the stored task into downloadingList,
		// and its status must be 2, paused.
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		waitFor(() -> MainApplication.downloadingList.size() == 1);
		final DownloadTask task = MainApplication.downloadingList.get(0);
		assertEquals(2, task.getStatus());

		// a tap in the download manager resumes it
		OfflineManagementActivity oma = Robolectric.buildActivity(OfflineManagementActivity.class,
				new Intent(app, OfflineManagementActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) oma.findViewById(R.id.download_gridview)).performItemClick(null, 0, 0);
		waitFor(() -> task.getStatus() == 3);
		assertEquals(2, segments(task, m3u8.getParent()).size());
		oma.findViewById(R.id.rightIv).performClick();
		// Edit mode's clear, once confirmed, removes the finished task's row.
		oma.findViewById(R.id.edit_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitFor(() -> rows(302) == 0);
	}

	@Test
	public void oneTaskRunsAtATimeAndCancellingAWaitingOneKeepsTheRunningOne() throws Exception {
		// The gate holds back the slow server's answers until the test opens it.
		final CountDownLatch gate = new CountDownLatch(1);
		final byte[] playlist = ("#EXTM3U\n#EXTINF:10,\nhttp://a.portal.example/files/seg0.ts\n#EXT-X-ENDLIST\n")
				.getBytes(StandardCharsets.UTF_8);
		HttpServer slow = gatedServer(gate, 200, playlist);
		try {
			Video a = video(302);
			// Putting the slow stream first in video 302's list makes its task block on the
			// playlist request, so it holds the single running slot.
			a.getM3u8List().add(0, new M3u8(1, "http://localhost:" + slow.getAddress().getPort() + "/slow.m3u8"));
			DownloadManager dm = DownloadManager.getInstance(app);
			dm.addVideoDownloadTask(a);
			dm.addVideoDownloadTask(video(303));
			dm.addVideoDownloadTask(video(301));
			// The tasks are copied in the order added (302, 303, 301), so the copy is independent
			// of later changes to the shared list.
			final List<DownloadTask> list = new ArrayList<DownloadTask>(MainApplication.downloadingList);
			// Only the first task runs (1); the other two wait (0).
			assertEquals(1, list.get(0).getStatus());
			assertEquals(0, list.get(1).getStatus());
			assertEquals(0, list.get(2).getStatus());

			// Cancelling the waiting 303 must remove its row while 302 is still blocked at the
			// gate.
			list.get(1).cancel();
			waitFor(() -> rows(303) == 0);
			gate.countDown();
			// the running one finishes, then hands the slot to the next waiting one
			waitFor(() -> list.get(0).getStatus() == 3 && list.get(2).getStatus() == 3);
		} finally {
			// Opening the gate again in finally releases any handler thread still blocked, so a
			// failed assertion does not leave it waiting.
			gate.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void cancellingTheRunningTaskStartsTheNextWaitingOne() throws Exception {
		final CountDownLatch gate = new CountDownLatch(1);
		// A 404 with no body means the blocked playlist request fails once it is released.
		HttpServer slow = gatedServer(gate, 404, new byte[0]);
		try {
			Video a = video(302);
			a.getM3u8List().add(0, new M3u8(1, "http://localhost:" + slow.getAddress().getPort() + "/slow.m3u8"));
			DownloadManager dm = DownloadManager.getInstance(app);
			dm.addVideoDownloadTask(a);
			dm.addVideoDownloadTask(video(301));
			final List<DownloadTask> list = new ArrayList<DownloadTask>(MainApplication.downloadingList);
			assertEquals(1, list.get(0).getStatus());
			assertEquals(0, list.get(1).getStatus());

			// Cancelling the running, blocked 302 must delete its row and let 301 start and
			// finish, without the gate being opened inside the try.
			list.get(0).cancel();
			waitFor(() -> rows(302) == 0 && list.get(1).getStatus() == 3);
		} finally {
			gate.countDown();
			slow.stop(0);
		}
	}

	/** A server on this machine that answers every request with status and body once gate opens. */
	private static HttpServer gatedServer(CountDownLatch gate, int status, byte[] body) throws IOException {
		// Port 0 takes a free port on the loopback address, and a backlog of 0 leaves the system
		// default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			try {
				// Every request blocks here until the gate is opened.
				gate.await();
			} catch (InterruptedException e) {
			}
			// A length of -1 tells HttpExchange there is no body, whereas 0 would mean a chunked
			// body of unknown length.
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return server;
	}

	@Test
	public void aSegmentThatFailsOnceIsFetchedAgain() throws Exception {
		// Counts segment requests, so that the first can fail and the later ones succeed.
		final AtomicInteger segmentTries = new AtomicInteger();
		HttpServer flaky = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final String base = "http://localhost:" + flaky.getAddress().getPort();
		flaky.createContext("/", ex -> {
			// Playlist requests get a one-segment list pointing back at this server; other
			// requests get the 7-byte body "segment".
			boolean list = ex.getRequestURI().getPath().endsWith(".m3u8");
			byte[] body = (list ? "#EXTM3U\n#EXTINF:10,\n" + base + "/seg0.ts\n#EXT-X-ENDLIST\n" : "segment")
					.getBytes(StandardCharsets.UTF_8);
			// getAndIncrement returns 0 on the first segment request, which gives 500; later
			// segment requests get 200, and playlists always get 200.
			ex.sendResponseHeaders(list || segmentTries.getAndIncrement() > 0 ? 200 : 500, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		flaky.start();
		try {
			Video v = video(303);
			v.getM3u8List().add(0, new M3u8(1, base + "/flaky.m3u8"));
			DownloadManager.getInstance(app).addVideoDownloadTask(v);
			final DownloadTask task = MainApplication.downloadingList.get(0);
			waitFor(() -> task.getStatus() == 3);
			// There are two segment requests in all, the failed one and one retry, and the saved
			// segment holds the 7 bytes of "segment".
			assertEquals(2, segmentTries.get());
			assertEquals(7, new File(segments(task, task.downloadLocalDirectoryPath).get(0)).length());
		} finally {
			flaky.stop(0);
		}
	}

	@Test
	public void playlistSegmentsAreRewrittenToLocalFiles() throws Exception {
		File dir = Files.createTempDirectory("m3u8").toFile();
		File f = new File(dir, "list.m3u8");
		// Three segments: a relative one, an absolute http one and an https one, with durations
		// 10, 5 and 3.
		Files.write(f.toPath(), ("#EXTM3U\n#EXTINF:10,\nseg0.ts\n#EXTINF:5,title\nhttp://b.example/x/seg1.ts\n"
				+ "#EXTINF:3,\nhttps://c.example/seg2.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
		DownloadTask task = new DownloadTask(app);
		task.downloadUrl = "http://a.portal.example/files/v1.m3u8";
		task.downloadLocalFilePath = f.getPath();
		task.downloadLocalDirectoryPath = dir.getPath();

		// The relative seg0.ts is resolved against the folder of downloadUrl, absolute addresses
		// are kept, and totalDuration adds 10 + 5 + 3 = 18.
		assertTrue(DownloadHelper.fillTSFileInfo(app, f, task));
		assertEquals(18, task.totalDuration);
		assertEquals("http://a.portal.example/files/seg0.ts", task.tsMap.get(0).downloadUrl);
		assertEquals("http://b.example/x/seg1.ts", task.tsMap.get(1).downloadUrl);
		assertEquals("https://c.example/seg2.ts", task.tsMap.get(2).downloadUrl);
		List<String> segs = segments(task, dir.getPath());
		assertEquals(3, segs.size());
		// Each segment line in the file is replaced by its local path in dir, matching its tsMap
		// entry, while the "#EXTINF:5,title" tag line stays unchanged at index 3.
		assertEquals(task.tsMap.get(2).localPath, segs.get(2));
		assertEquals("#EXTINF:5,title", Files.readAllLines(f.toPath()).get(3));

		// durations must be whole seconds: the playlist is left as it was
		Files.write(f.toPath(), "#EXTM3U\n#EXTINF:9.5,\nseg0.ts\n".getBytes(StandardCharsets.UTF_8));
		assertFalse(DownloadHelper.fillTSFileInfo(app, f, task));
		assertEquals("seg0.ts", Files.readAllLines(f.toPath()).get(2));
	}
}
