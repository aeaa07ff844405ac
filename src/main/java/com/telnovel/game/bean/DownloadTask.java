/*
 * Represents one video download, mirrored in a DownloadProvider row addressed by id, and schedules
 * downloads so that only one runs at a time. The static currentRunningTaskvid records the videoId
 * that holds the single run slot, or -1 when the slot is free, and all instances in
 * MainApplication.downloadingList share it. startIfReady claims the slot and launches a
 * DownloadThread. pause, resume and cancel change the control code, persist it, and promote the
 * first waiting task through hasTaskNeedStart. As this code uses them, the control codes are 0
 * waiting, 1 running, 2 paused and 3 cancelled.
 */
package com.telnovel.game.bean;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.download.DownloadThread;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class DownloadTask {

    public static final String TAG = "VideoDownload";

    /**
     * These constants are compared against getStatus(), which is derived from control, not against
     * the status field. status holds 0 at creation, the cursor value, or STATUS_CANCELD after
     * cancellation.
     */
    public static final int STATUS_DOWNLOADING_TS = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_CANCELD = 5;
    public static final int STATUS_READY_PARSE_M3U8 = 2;
    public static final int STATUS_READY_DOWNLOAD_M3U8 = 1;
    public static final int STATUS_READY_RUN = 0;
    /**
     * Row id in DownloadProvider. It is -1 until the task is read from a cursor, and until then
     * getMyDownloadUri points at row -1.
     */
    public long id = -1;
    public int status;
    public long videoId;
    public String videoTitle;
    public String videoImgUrl;
    public String downloadUrl;
    public String downloadLocalFilePath;
    /**
     * Not written by buildContentValues; createFormCursor takes it from the playlist's path.
     */
    public String downloadLocalDirectoryPath;
    public int totalDuration;
    public int downloadedDuration;
    public long totalSize;
    public long downloadedSize;
    public long createTime;
    public long finishTime;
    /**
     * Segment files of the playlist. They are neither persisted nor loaded with the task, and the
     * list is null after cancellation.
     */
    public ArrayList<TSFile> tsMap;
    public int progressNumber;
    private Context context;
    public boolean mHasActiveThread = false;
    private boolean isSelectedState = false;
    public int control;
    /**
     * videoId of the task holding the run slot, or -1 when no task holds it; shared across all
     * instances.
     */
    public static long currentRunningTaskvid = -1;
    /**
     * Lock held by startIfReady and executeCancelTask, so claiming and releasing the slot there
     * never interleave; pause and resume change the slot without it.
     */
    private static Object object = new Object();
    
	public DownloadTask(Context context) {
		this.context = context;
	}

	public static DownloadTask createFromVideo(Video video,Context context) {
		if (video == null)
			return null;
		DownloadTask dt = new DownloadTask(context);
		dt.videoId = video.id;
		// A new task starts waiting (control 0) with progress 0, and its id stays -1 until a
		// cursor supplies one.
		dt.status = 0;
		dt.videoTitle = video.name;
		dt.videoImgUrl = video.img;
		dt.downloadUrl = video.getFirstM3u8();
		dt.createTime = new Date().getTime();
		dt.progressNumber = 0;
		return dt;
	}
	
	public boolean startIfReady(){
		// The slot is claimed first. If another videoId already holds it, the method returns false
		// and nothing else changes.
		synchronized (DownloadTask.object) {
			if (currentRunningTaskvid == -1) {
				currentRunningTaskvid = videoId;
				MainApplication.DOWNLOAD_STATUS = 1;
				L.d(TAG, "申请运行,运行执行"+this.toString());
			} else {
				L.d(TAG, "申请运行,已有任务在运行,被拒绝"+this.toString());
				return false;
			}
			mHasActiveThread = true;
			control = 1;

			// The second element of the card info is compared against 120*1024*1024 = 125,829,120.
			// Below that, the start is refused, a toast is shown and control 2 is written to the
			// row.
			long[] sdCardInfo = PhoneUtils.getSdCardTotalSize();
			if (sdCardInfo != null && sdCardInfo.length > 1
					&& sdCardInfo[1] < 120 * 1024 * 1024) {
				UIHelper.toastAsync(
						context,
						R.string.toast_low_storgae);
				L.d(TAG, "申请运行,存储空间不够,被拒绝"
						+ this.toString());
				currentRunningTaskvid = -1;
				mHasActiveThread = false;
				MainApplication.DOWNLOAD_STATUS = 0;
				if (control != 2) {
					control = 2;
					ContentValues cv = new ContentValues();
					cv.put("control", 2);
					context.getContentResolver().update(getMyDownloadUri(), cv, null, null);
				}
				return false;
			}

			// control 1 is written to the row before the thread starts, so the provider shows the
			// task as running before any download work begins.
			ContentValues cv = new ContentValues();
			cv.put("control", control);
			context.getContentResolver().update(getMyDownloadUri(), cv, null, null);

			DownloadThread thread = new DownloadThread(context,this);
			thread.start();

			return true;
		}
	}

	public Uri getMyDownloadUri() {
		return ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, id);
	}
	
	public void updateFromCursor(Cursor cursor){
		// Copies only _id, e.g. to pick up the row id after this task has been inserted.
		id = cursor.getLong(cursor.getColumnIndex("_id"));
	}
	
	public static  DownloadTask createFormCursor(Cursor cursor,Context context) {
		if (cursor == null)
			return null;

		DownloadTask dt = new DownloadTask(context);

		// Columns are read by name. The progress column is not read back, so progressNumber starts
		// at 0.
		dt.id = cursor.getLong(cursor
				.getColumnIndex("_id"));
		dt.status = cursor.getInt(cursor
				.getColumnIndex("status"));
		dt.videoId = cursor.getLong(cursor
				.getColumnIndex("video_id"));
		dt.videoTitle = cursor.getString(cursor
				.getColumnIndex("video_title"));
		dt.videoImgUrl = cursor.getString(cursor
				.getColumnIndex("video_img_url"));
		dt.downloadUrl = cursor.getString(cursor
				.getColumnIndex("download_url"));
		dt.downloadLocalFilePath = cursor.getString(cursor
				.getColumnIndex("local_path"));
		dt.totalDuration = cursor.getInt(cursor
				.getColumnIndex("total_duration"));
		dt.totalSize = cursor.getLong(cursor
				.getColumnIndex("total_size"));
		dt.downloadedSize = cursor.getLong(cursor
				.getColumnIndex("downloaded_size"));
		dt.createTime = cursor.getLong(cursor
				.getColumnIndex("create_time"));
		dt.finishTime = cursor.getLong(cursor
				.getColumnIndex("finish_time"));
		dt.control = cursor.getInt(cursor
				.getColumnIndex("control"));
		if (!TextUtils.isEmpty(dt.downloadLocalFilePath)) {
			dt.downloadLocalDirectoryPath = new File(dt.downloadLocalFilePath).getParent();
		}

		return dt;
	}

	public int getStatus() {
		// Maps control to a state: 0→0, 1→1, 2→2 and 4→3. Any other code, including 3 after
		// cancellation, gives -1, and this class never sets 4 itself.
		int state = -1;
		switch (control) {
		case 0:
			state = 0;
			break;
		case 1:
			state = 1;
			break;
		case 2:
			state = 2;
			break;
		case 4:
			state = 3;
			break;
		}
		return state;
	}

	public void refreshAllInfoToDB() {
		// Writes every column, including _id once the id is known.
		ContentValues cv = DownloadTask.buildContentValues(this);
		context.getContentResolver().update(getMyDownloadUri(), cv, null, null);
	}
	public void refreshProgressToDB() {
		// Writes only the three progress columns, leaving control and the other columns untouched.
		ContentValues cv = new ContentValues();
		cv.put("progress", progressNumber);
		cv.put("total_size", totalSize);
		cv.put("downloaded_size", downloadedSize);
		
		context.getContentResolver().update(getMyDownloadUri(), cv, null, null);
		
	}
	public void pause() {
		pause(true);
	}

	public void pause(boolean isCheckNeedStart) {
		// Returns early only for state 3 (control 4). Waiting, running and cancelled tasks all
		// continue.
		if (getStatus() > STATUS_READY_PARSE_M3U8)
			return;
		control = 2;
		// Frees the slot only if this task holds it, so pausing a waiting task leaves the running
		// one alone.
		if (mHasActiveThread && currentRunningTaskvid == videoId) {
			mHasActiveThread = false;
			currentRunningTaskvid = -1;
		}
		// With the default of true, pausing lets the first waiting task take over the freed slot.
		if (isCheckNeedStart) {
			hasTaskNeedStart();
		}
		// Skipped while id is -1, so a task without a row is never written to row -1.
		if (id != -1) {
			ContentValues cv = new ContentValues();
			cv.put("control", 2);
			context.getContentResolver().update(getMyDownloadUri(), cv, null, null);
		}
	}

	public void hasTaskNeedStart() {
		//启动第一个等待的任务
		DownloadTask hasadyly = null;
		DownloadTask hasadyrun = null;
		// Finds the first waiting task (state 0) and notes whether any task is running (state 1).
		// With [paused, waiting A, waiting B] and nothing running, A is started. startIfReady may
		// still refuse if the slot is held.
		for (DownloadTask dt : MainApplication.downloadingList) {
			if (hasadyly == null && dt.getStatus() == DownloadTask.STATUS_READY_RUN){
				hasadyly = dt;
			}else if (dt.getStatus() == DownloadTask.STATUS_READY_DOWNLOAD_M3U8) {
				hasadyrun = dt;
			}
		}

		if (hasadyly != null && hasadyrun == null) {
			hasadyly.startIfReady();
			L.d("发现可以运行的任务:" + hasadyly.videoTitle);
		}
	}

	public void resume(Handler handler) {
		// Counts tasks that are waiting or running. With none, this task starts at once; otherwise
		// it joins the queue as waiting.
		int runningCount = 0;
		for(DownloadTask task:MainApplication.downloadingList ){
			int status = task.getStatus();
			if(status == STATUS_READY_RUN || status == STATUS_READY_DOWNLOAD_M3U8){
				runningCount++;
			}
		}
		if (runningCount == 0) {
			L.d("符合条件,跳过等待状态,直接开始运行");
			startIfReady();
		}else{
			control = 0;
			if (id != -1) {
				ContentValues cv = new ContentValues();
				cv.put("control", 0);
				context.getContentResolver().update(getMyDownloadUri(), cv, null, null);
			}
			hasTaskNeedStart();
		}
	}


	public void cancel(boolean isStartNewThread) {
		L.e("取消任务" + this.toString());
		// Removing the task first means hasTaskNeedStart and resume no longer see it while it is
		// torn down.
		MainApplication.downloadingList.remove(this);

		if (isStartNewThread) {
			new Thread() {
				@Override
				public void run() {
					executeCancelTask();
				}
			}.start();
		} else {
			executeCancelTask();
		}
	}

	private void executeCancelTask() {
		synchronized (object) {
			// The slot is released, only when this task holds it, under the same lock startIfReady
			// uses, so the next start can claim it.
			boolean wasRunning = getStatus() == 1 && currentRunningTaskvid == videoId;
			if (currentRunningTaskvid == videoId) {
				currentRunningTaskvid = -1;
			}
			control = 3;

			if (wasRunning) {
				context.getContentResolver().delete(getMyDownloadUri(), null, null);
				mHasActiveThread = false;
				MainApplication.DOWNLOAD_STATUS = 0;
			} else {
				if (getStatus() != 1) {
					// Removes the provider row, then the playlist file, the segment files and the
					// directory, in that order.
					context.getContentResolver().delete(getMyDownloadUri(), null, null);
				}
				L.d(TAG,
						"删除M3U8文件" + this.downloadLocalFilePath + ";"
								+ deleteFile(this.downloadLocalFilePath));
				if (tsMap != null) {
					// The loop runs over a shallow copy, and tsMap itself is cleared and dropped
					// only after every segment file has been handled.
					ArrayList<TSFile> tempMap = (ArrayList<TSFile>) tsMap.clone();
					L.d(TAG, "开始删除TS文件" + tempMap.toString());
					for (TSFile ts : tempMap) {
						L.d(TAG, "删除TS文件" + ts.localPath + ";"
								+ ts.delete(context));
					}
					tempMap.clear();

					if (tsMap != null) {
						tsMap.clear();
						tsMap = null;
					}
				} else {
					L.d(TAG, "不删除TS文件,tsMap为null");
				}
				// The directory is deleted last because File.delete fails on a directory that
				// still holds files.
				L.d(TAG, "删除目录" + this.downloadLocalDirectoryPath + ";"
						+ deleteFile(this.downloadLocalDirectoryPath));
				this.status = DownloadTask.STATUS_CANCELD;
			}
		}
		hasTaskNeedStart();
	}
	public void cancel() {
		cancel(true);
	}

	public boolean isSelectedState(){
		// Selection flag only; buildContentValues does not persist it.
		return isSelectedState;
	}
	public void setSelectedState(boolean isSelected){
		isSelectedState = isSelected;
	}
	private boolean deleteFile(String path) {
		// Returns false for a null or empty path, true when the file does not exist, and otherwise
		// the result of File.delete.
		boolean flag = true;
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		if (file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	public void insertAllTSInfoToDB() {
		if (tsMap != null) {
			for (TSFile ts : tsMap) {
				// Each TSFile inserts its own row; nothing happens when tsMap is null.
				ts.insertIntoDB(context);
			}
		}
	}

	public static ContentValues buildContentValues(DownloadTask task) {
		ContentValues cv = new ContentValues();

		// _id is omitted while id is -1, so the row is not given the id -1. progress is written
		// here but not read back by createFormCursor.
		if (task.id >= 0) {
			cv.put("_id", task.id);
		}
		cv.put("status", task.status);
		cv.put("video_id", task.videoId);
		cv.put("video_title", task.videoTitle);
		cv.put("video_img_url", task.videoImgUrl);

		cv.put("download_url", task.downloadUrl);
		cv.put("local_path",
				task.downloadLocalFilePath);
		cv.put("total_duration", task.totalDuration);
		cv.put("total_size", task.totalSize);
		cv.put("downloaded_size", task.downloadedSize);
		cv.put("create_time", task.createTime);
		cv.put("finish_time", task.finishTime);
		cv.put("control", task.control);
		cv.put("progress", task.progressNumber);

		return cv;
	}

	@Override
	public String toString() {
		return "DownloadTask [id=" + id + ", status=" + status + ", videoId="
				+ videoId + ", videoTitle=" + videoTitle + ", videoImgUrl="
				+ videoImgUrl + ", downloadUrl=" + downloadUrl
				+ ", downloadLocalFilePath=" + downloadLocalFilePath
				+ ", downloadLocalDirectoryPath=" + downloadLocalDirectoryPath
				+ ", totalDuration=" + totalDuration + ", totalSize="
				+ totalSize + ", downloadedSize=" + downloadedSize
				+ ", createTime=" + createTime + ", finishTime=" + finishTime
				+ ", tsMap=" + tsMap + ", progressNumber=" + progressNumber
				+ ", context=" + context + ", mHasActiveThread="
				+ mHasActiveThread + ", control=" + control + "]";
	}
}
