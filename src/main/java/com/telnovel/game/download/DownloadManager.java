/*
 * Adds video download tasks to both the shared list MainApplication.downloadingList and the
 * DownloadProvider table, and pauses tasks in either place. A new task goes into memory first and
 * is then inserted, so that the row id can be stored back on the task. After each add,
 * hasTaskNeedStart starts a waiting task only when no task is already running.
 */
package com.telnovel.game.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.UIHelper;

public class DownloadManager {

	/**
	 * Created on first use; later calls ignore their Context argument and keep the first caller's
	 * context.
	 */
	private static DownloadManager dm;

	private Context context;
	private Uri baseUri = DownloadProvider.CONTENT_URI;
	private ContentResolver resolver;
	/**
	 * Free space in bytes below which a new task is refused.
	 */
	public static final long LOW_STORAGE_SIZE = 125829120;// Bytes

	private DownloadManager(Context c) {
		this.context = c;
		this.resolver = context.getContentResolver();
	}

	public static DownloadManager getInstance(Context c) {
		if (dm == null) {
			dm = new DownloadManager(c);
		}
		return dm;
	}

	/**
	 * Picks the first task with status 0 and starts it only if no task has status 1; for example,
	 * statuses [2,0,0] start the second task, while [0,1] start nothing.
	 */
	public static void hasTaskNeedStart() {
		DownloadTask waitTask = null;
		DownloadTask downloadingTask = null;
		for (DownloadTask dt : MainApplication.downloadingList) {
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
	 * Returns the new row id, or -1 when the video is already listed, storage is low, or the
	 * insert gave no URI; a duplicate videoId is ignored silently.
	 */
	private long addDownloadTask(DownloadTask dt) {
		long id = -1;
		boolean exist = false;
		for (DownloadTask task : MainApplication.downloadingList) {
			if (task.videoId == dt.videoId) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			long[] sdCardSize = PhoneUtils.getSdCardTotalSize();
			if (sdCardSize != null && sdCardSize.length > 1
					&& sdCardSize[1] < LOW_STORAGE_SIZE) {// 第二个元素代表可用的手机空间
				UIHelper.toast(context, R.string.toast_low_storgae);
				// The refused task gets control 2, the same value pauseAllTaskInDB writes for
				// paused tasks.
				dt.control = 2;
				return -1;
			}
			UIHelper.toast(context, "开始下载当前视频...");
			// The task joins the list before the insert, so it stays listed even when the insert
			// fails and its id becomes -1.
			MainApplication.downloadingList.add(dt);
			ContentValues cv = DownloadTask.buildContentValues(dt);
			Uri insertUri = resolver.insert(baseUri, cv);
			if (insertUri == null) {
				id = -1;
			} else {
				// The URI that the provider returns ends with the new row id.
				id = Long.parseLong(insertUri.getLastPathSegment());
			}
			dt.id = id;
			hasTaskNeedStart();
		}
		return id;
	}

	public long addVideoDownloadTask(Video video) {
		DownloadTask dt = DownloadTask.createFromVideo(video, context);
		return addDownloadTask(dt);
	}

	public void pauseAll() {
		for (DownloadTask task : MainApplication.downloadingList) {
			// Tasks with status 2 or higher are skipped.
			if (task.getStatus() < 2) {
				task.pause(false);
			}
		}
		L.d("已暂停所有任务");
	}

	/**
	 * Changes only the provider rows; the in-memory tasks keep their control values.
	 */
	public void pauseAllTaskInDB() {
		ContentValues cv = new ContentValues();
		cv.put("control", 2);
		/* where clause: every task whose control is not 4 */
		String where = "control!=? ";
		String[] args = {
				"4"
		};
		context.getContentResolver().update(DownloadProvider.CONTENT_URI, cv,
				where, args);
		L.d("数据库中所有任务状态置为暂停");
	}

	/**
	 * Given an array of longs creates an array of strings which can be used as
	 * whereArgs in a call to update.
	 * 
	 * @param ids
	 *            An array of longs to be converted to strings
	 * @return A new array of strings with the same contents of the initial
	 *         input
	 */
	public String[] getWhereArgsForIds(long[] ids) {
		// Example: {3, 10} becomes {"3", "10"}; an empty array gives an empty array.
		String[] whereArgs = new String[ids.length];

		for (int i = 0; i < ids.length; i++) {
			whereArgs[i] = Long.toString(ids[i]);
		}
		return whereArgs;
	}
}
