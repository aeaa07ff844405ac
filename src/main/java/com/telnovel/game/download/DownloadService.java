/*
 * Background service that loads stored download tasks from DownloadProvider into the shared
 * in-memory list and starts the next waiting one. Each onStart launches an UpdateThread, at most
 * one at a time. The thread walks the stored rows, skips rows already in memory (matched by video
 * id) and rows with control 3, then rebuilds each remaining row with its segment rows from
 * SubDownloadProvider and adds it. After loading, the first waiting task starts only when none is
 * already running.
 */
package com.telnovel.game.download;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;

import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.TSFile;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.db.SubDownloadProvider;
import com.telnovel.game.util.L;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

	/**
	 * This is the same list object as MainApplication.downloadingList, so tasks added here are
	 * visible to DownloadManager.
	 */
	private List<DownloadTask> downloads;
	/**
	 * The thread that updates the internal download list from the content
	 * provider.
	 */
	private UpdateThread updateThread;

	private DownloadManagerContentObserver mContentObserver;

	private Handler handler = new Handler();

	private static final String TAG = "DownloadService";

	public DownloadService() {
		downloads = MainApplication.downloadingList;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		L.d(TAG, "onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		L.d(TAG, "onStart");
		// Each start request resyncs from the provider; a request that arrives while a sync is
		// running is dropped.
		updateFromProvider();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		L.d(TAG, "DownloadService onBind!");
		// The service is only started, never bound.
		throw new UnsupportedOperationException(
				"Can't bind to Download Manager Service");
	}

	private void updateFromProvider() {
		synchronized (this) {
			// The lock lets only one sync thread run at a time; the thread clears updateThread
			// when it finishes, which allows the next sync.
			if (updateThread == null) {
				updateThread = new UpdateThread();
				updateThread.start();
			}
		}
	}

	private class DownloadManagerContentObserver extends ContentObserver {
		public DownloadManagerContentObserver() {
			super(new Handler());
			L.i(TAG, "观察者创建!");
		}

		@Override
		public void onChange(boolean selfChange) {
			updateFromProvider();
		}

	}

	private class UpdateThread extends Thread {
		@Override
		public void run() {
			// Background priority keeps the sync from competing with the UI thread.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			Cursor cursor = getContentResolver().query(
					DownloadProvider.CONTENT_URI, null, null, null, null);

			if (cursor == null) {
				updateThread = null;
				return;
			}

			int videoidcolumn = cursor.getColumnIndexOrThrow("video_id");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				long curDownloadId = cursor.getLong(videoidcolumn);
				DownloadTask task = null;
				// 找到内存队列中对应的
				for (DownloadTask dt : downloads) {
					if (dt.videoId == curDownloadId) {
						task = dt;
					}
				}

				// Rows with control 3 are never loaded into memory.
				if (task == null && cursor.getInt(cursor.getColumnIndex("control")) != 3) {// 内存队列中没有的任务才加载
					DownloadTask tt = DownloadTask
							.createFormCursor(cursor, getApplicationContext());
					// Segments must be attached before loadNewTask, which may start the task at
					// once.
					queryTSInfoFromDB(tt);
					loadNewTask(tt);
				}
			}
			cursor.close();
			hasTaskNeedStart();
			updateThread = null;
		}
	}

	/**
	 * Appends the task's segment rows in _id order; tsMap is created only when a row exists, so
	 * with no rows it stays as createFormCursor left it.
	 */
	private void queryTSInfoFromDB(DownloadTask t) {
		Cursor c = getContentResolver().query(SubDownloadProvider.CONTENT_URI,
				null, "pid=?",
				new String[] {
						"" + t.id
				}, "_id");
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			TSFile tsFile = TSFile.createFromCursor(c);
			if (t.tsMap == null) {
				t.tsMap = new ArrayList<TSFile>();
			}
			t.tsMap.add(tsFile);
		}
		c.close();
	}

	/**
	 * Same rule as DownloadManager.hasTaskNeedStart, applied to the same shared list.
	 */
	private void hasTaskNeedStart() {
		DownloadTask waitTask = null;
		DownloadTask downloadingTask = null;
		for (DownloadTask dt : downloads) {
			if (waitTask == null && dt.getStatus() == 0) {
				waitTask = dt;
				continue;
			}
			if (dt.getStatus() == 1) {
				downloadingTask = dt;
			}
		}
		if (downloadingTask == null && waitTask != null) {
			waitTask.startIfReady();
		}
	}

	/**
	 * 把新的下载任务加入到内存缓存中，如果当前有其他任务正在进行，则放入队列等待
	 */
	private void loadNewTask(DownloadTask task) {
		downloads.add(task);
		L.e(TAG, "同步下载任务到内存" + downloads.size() + ":" + task.toString());
		// 如果是暂停中的状态，则不要启动
		if (task.control == 2
				|| task.control == 4) {
			// Tasks with control 2 (paused) or 4 stay in memory but are not started.
			return;
		}
		hasTaskNeedStart();
	}
}
