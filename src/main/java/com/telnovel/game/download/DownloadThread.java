/*
 * Runs one video download in the background as a resumable state machine: task.status 0–1 fetches
 * the M3U8 playlist, 2 parses its segments into the task and database, 3 downloads each TS segment
 * in order, and 4 marks the task complete. The switch cases fall through, so a task resumes at
 * whichever phase it last saved. Only the task whose videoId equals
 * DownloadTask.currentRunningTaskvid may proceed, and this is checked again between phases and
 * after every segment. Pause and cancel arrive through task.control, which is polled during each
 * read, and finish() releases the shared slot so DownloadManager can start the next task.
 */
package com.telnovel.game.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.TSFile;
import com.telnovel.game.db.SubDownloadProvider;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadThread extends Thread {
	private static final String TAG = "VideoDownload";
	private DownloadTask task;
	private DefaultHttpClient client;
	private Context context;
	/**
	 * Bytes per unit of segment duration, used to estimate the task's total size before it is
	 * known; after each finished segment it is replaced by the measured ratio downloadedSize /
	 * downloadedDuration.
	 */
	private long per = 1024 * 102;

	public DownloadThread(Context context, DownloadTask task) {
		super("DownloadThread" + task.videoId);
		this.context = context;
		this.task = task;
	}

	@Override
	public void run() {
		// Another task holds the single running slot, so this thread exits without touching any
		// state.
		if (!checkCurrentTaskIsCorrect()) {
			return;
		}

		task.mHasActiveThread = true;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		File f = null;
		// There is no break between cases 0, 1 and 2: a fresh task runs every phase, while a
		// resumed one enters at its saved status. Any status other than 0–3 ends the thread.
		switch (task.status) {
		case 0:
			task.control = 1;
		case 1:
			task.control = 1;
			f = DownloadHelper.downloadM3U8File(task.downloadUrl);
			L.e(TAG, "m3u8文件下载完成");
			if (f == null || !f.exists()) {
				task.pause();
				finish();
				toastFail();
				L.d(TAG, "-------------M3U8文件下载失败" + task.toString());
				return;
			}
			// The paths and status 2 are saved before parsing, so a restart skips the playlist
			// fetch.
			task.downloadLocalFilePath = f.getAbsolutePath();
			task.downloadLocalDirectoryPath = f.getParent();
			task.status = 2;

			task.refreshAllInfoToDB();
			L.d(TAG, "-------------M3U8文件下载成功" + task.downloadUrl + "->" + task.downloadLocalFilePath);
			if (!checkCurrentTaskIsCorrect()) {
				return;
			}
		case 2:
			task.control = 1;
			// f is null when resuming at status 2, so the playlist is reopened from the saved
			// path.
			if (f == null) {
				f = new File(task.downloadLocalFilePath);
			}
			if (!f.exists()) {
				task.pause();
				finish();
				L.d(TAG, "-------------M3U8文件不存在,任务暂停" + task.toString());
				return;
			}
			if (!parseTSInfo(f)) {
				task.pause();
				finish();
				L.d(TAG, "-------------TS信息解析失败" + task.toString());
				toastFail();
				return;
			}

			// The first estimate uses the default per; for example, a total duration of 100 gives
			// 100 * 104448 bytes.
			task.totalSize = task.totalDuration * per;
			L.e("估计大小为:" + task.totalSize + "=" + task.totalDuration + "*"
					+ per);
			task.status = 3;

			task.refreshAllInfoToDB();
			task.insertAllTSInfoToDB();
			L.d(TAG, "-------------TS信息入库完成" + task.toString());
			if (!checkCurrentTaskIsCorrect()) {
				return;
			}
		case 3:
			break;
		default:
			return;
		}

		task.control = 1;
		// When resuming at status 3 in a new process the segment list is empty, so it is reloaded
		// from the sub-download rows whose pid is this task's id.
		if (task.tsMap == null || task.tsMap.size() == 0) {
			if (task.tsMap == null) {
				task.tsMap = new ArrayList<TSFile>();
			}
			Cursor c = context.getContentResolver().query(
					SubDownloadProvider.CONTENT_URI, null, "pid=?",
					new String[] { task.id + "" }, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				TSFile ts = TSFile.createFromCursor(c);
				task.tsMap.add(ts);
				c.moveToNext();
			}
			c.close();
		}
		L.d(TAG, "-------------TS地址已分析入库,开始下载TS");

		if (!checkCurrentTaskIsCorrect()) {
			return;
		}
		L.e(TAG, "即将开始依次下载TS文件");
		client = new DefaultHttpClient();

		State state = new State();

		// -1 means no segment was downloaded yet, 0 that the last segment succeeded, 1 paused, 2
		// cancelled and 3 failed; 0, or -1 when every segment was already done, marks the task
		// complete.
		int errorResult = -1;
		ArrayList<TSFile> ts = task.tsMap;
		if (ts != null && ts.size() > 0) {

			for (TSFile tsfile : ts) {

				// Segments finished in an earlier run are skipped, which is what lets a paused
				// task resume.
				if (tsfile.status == 2) {
					L.d(TAG, "下载跳过" + tsfile.localPath);
					continue;
				}
				tsfile.status = 1;
				L.d(TAG, "TSFile download start! " + tsfile.toString());
				state.updateFromTSFile(tsfile);
				try {
					executeDownloadFile(client, state, tsfile);

				} catch (DownloadPauseException e) {
					L.d(TAG, "文件下载被暂停" + task.videoId + ","
							+ state.filePath);
					state.successed = false;
					errorResult = 1;
					break;
				} catch (DownloadCancelException e) {
					L.d(TAG, "文件下载被取消" + task.videoId + ","
							+ state.filePath);
					state.successed = false;
					errorResult = 2;
					// Cancel sets status 5 and leaves the rest to task.cancel; the final database
					// refresh below is skipped for this case.
					task.status = 5;
					task.cancel(false);
					break;
				} catch (Exception e) {
					L.d(TAG, "文件下载出错" + task.videoId + "," + state.filePath);
					e.printStackTrace();
					state.successed = false;
					errorResult = 3;
					toastFail();
					break;
				}

				L.d(TAG, "文件下载结束," + task.videoId + "," + errorResult + "," + state.successed);
				if (!state.successed) {
					File localFile = new File(tsfile.localPath);
					localFile.delete();
				} else {

					errorResult = 0;

					tsfile.status = 2;
					tsfile.totalSize = state.totalSize;
					tsfile.downloadedSize = state.totalSize;

					// Example: after 3,000,000 bytes over a downloaded duration of 30, per becomes
					// 100,000; with a total duration of 120 the estimate is 12,000,000, so
					// progress is 25. Progress only rises here and is held at 99 until completion
					// sets 100.
					task.downloadedDuration += tsfile.duration;
					if (task.downloadedDuration != 0) {
						per = task.downloadedSize / task.downloadedDuration;
					}
					task.totalSize = per * task.totalDuration;

					if (task.totalSize != 0) {
						int progress = (int) (((double) task.downloadedSize / task.totalSize) * 100);

						if (progress > task.progressNumber) {
							task.progressNumber = progress;
							if (task.progressNumber >= 99) {
								task.progressNumber = 99;
							}
						}
					}
					task.refreshProgressToDB();
					notifyTSFileThroughDatabase(tsfile);
					L.d(TAG, "TSFile download finished! " + tsfile.toString());
					// Checked after the segment is saved, so losing the running slot leaves this
					// task stopped at a segment boundary.
					if (!checkCurrentTaskIsCorrect()) {
						state.successed = false;
						errorResult = 1;
						break;
					}
				}
			}
			if (errorResult == 0 || errorResult == -1) {
				task.status = 4;
				task.control = 4;
				// Completion replaces the estimate with the real byte count.
				task.totalSize = task.downloadedSize;
				L.e("视频实际总大小是" + task.downloadedSize);
				task.finishTime = (new Date()).getTime();

				task.progressNumber = 100;
			}
			if (errorResult == 2) {
				//do nothing

			} else {
				task.refreshAllInfoToDB();
			}
			
		} else {
			task.pause();
		}
		finish();
	}

	private void toastFail() {
		task.pause();
		UIHelper.toastAsync(context, R.string.download_fail);
	}

	private void finish() {
		// Only the thread whose task still owns the running slot releases it; otherwise a newer
		// task's slot would be cleared.
		if (DownloadTask.currentRunningTaskvid == task.videoId) {
			task.mHasActiveThread = false;
			DownloadTask.currentRunningTaskvid = -1;
			MainApplication.DOWNLOAD_STATUS = 0;
			DownloadManager.hasTaskNeedStart();
		}
	}

	/**
	 * 通知系统媒体扫描器扫描该文件
	 */
	private void sendBroadcast(String filePath) {
		Uri mediaUri = Uri.fromFile(new File(filePath));
		Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				mediaUri);
		context.sendBroadcast(mediaIntent);
	}

	private boolean parseTSInfo(File m3u8File) {
		// A false result from the helper makes run() pause the task and report failure.
		return DownloadHelper.fillTSFileInfo(context, m3u8File, task);
	}

	/**
	 * Carries one segment's URL and local path into executeDownloadFile, and its outcome and byte
	 * count back to run().
	 */
	private static class State {
		private String downloadUrl;
		private String filePath;

		public long totalSize;
		public boolean successed = false;

		public void updateFromTSFile(TSFile tsFile) {
			downloadUrl = tsFile.downloadUrl;
			filePath = tsFile.localPath;
			totalSize = 0;
		}
	}

	/**
	 * Removes one segment's entry from the local playlist. Each #EXTINF line is held until the
	 * next line is read, and the pair is written only when that next line differs, ignoring case,
	 * from filePath. For example, '#EXTINF:10,' followed by a line equal to filePath drops both
	 * lines. Output goes to a file named temp in the same directory, which then replaces the
	 * playlist.
	 */
	private void updateM3U8File(String filePath) {
		BufferedReader br = null;
		FileOutputStream fos = null;
		try {
			File m3u8File = new File(task.downloadLocalFilePath);
			br = new BufferedReader(new FileReader(m3u8File));
			File tempFile = new File(m3u8File.getParent(), "temp");
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			fos = new FileOutputStream(tempFile);
			String line = null;
			String tempLine = null;
			boolean skip = false;
			while (br.ready()) {
				line = br.readLine();
				if (tempLine != null) {
					if (!line.equalsIgnoreCase(filePath)) {
						String res = tempLine + "\n" + line + "\n";
						fos.write(res.getBytes());
					}
					tempLine = null;
					// skip stops the line just consumed as part of a pair from also being written
					// by the branch below.
					skip = true;
				}
				if (line.toUpperCase(Locale.getDefault()).startsWith("#EXTINF:")) {
					tempLine = line;
				} else {
					if (!skip) {
						fos.write((line + "\n").getBytes());
					}
				}
				skip = false;
			}
			m3u8File.delete();
			tempFile.renameTo(m3u8File);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private class DownloadPauseException extends Exception {

	}

	private class DownloadCancelException extends Exception {

	}

	private void executeDownloadFile(HttpClient client, State parameter, TSFile tsfile) 
			throws Exception {
		HttpGet get = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		int returnCode = 0;// 返回状态码,0为完成,-1为暂停，-10为错误,-2为取消

		long totalSize = 0;

		// One retry is allowed: the first generic failure drops the count to 0 in finally and
		// loops, and the second failure is thrown to run().
		int countOfRetry = 1;

		// The sizes at entry are restored at the start of each attempt, so a retry does not count
		// the same bytes twice.
		long oldFileDownloadSize = tsfile.downloadedSize;
		long oldTaskDownloadSize = task.downloadedSize;

		boolean isShouldRun = true;
		while (isShouldRun) {
			try {
				tsfile.downloadedSize = oldFileDownloadSize;
				task.downloadedSize = oldTaskDownloadSize;
				totalSize = 0; // 每次循环前重设该变量
				returnCode = 0; // 每次循环前重设该变量
				
				byte[] buf = new byte[1024];
				get = new HttpGet(parameter.downloadUrl);
				HttpResponse response = client.execute(get);
				int code = response.getStatusLine().getStatusCode();
				if (code != 200) {
					throw new Exception("返回码不是200");
				}
				HttpEntity entity = response.getEntity();
				File file = new File(parameter.filePath);
				// Each attempt rewrites the segment file from the start.
				file.delete();
				fos = new FileOutputStream(parameter.filePath);
				bis = new BufferedInputStream(entity.getContent());
				int len = 0;

				while ((len = bis.read(buf)) > 0) {
					fos.write(buf, 0, len);
					totalSize += len;
					tsfile.downloadedSize = totalSize;
					task.downloadedSize += len;
					// Live progress against the current estimate, capped at 99; for example, 50 of
					// 200 bytes gives 25.
					int progress = (int) (((double) task.downloadedSize / task.totalSize) * 100);
					if (progress >= task.progressNumber) {
						task.progressNumber = progress;
						if (task.progressNumber >= 99) {
							task.progressNumber = 99;
						}
					}
					// A pause or cancel throws out of the read loop, and the finally block still
					// runs.
					checkPausedOrCanceld();
				}

				notifyTSFileThroughDatabase(tsfile);
				parameter.successed = true;
				returnCode = 0;
				L.i(TAG, "TS下载完成" + parameter.filePath);
				sendBroadcast(parameter.filePath);
				break;

			} catch (DownloadPauseException e) {
				// Pause and cancel are rethrown at once and are never retried.
				returnCode = -1;
				task.downloadedSize = oldTaskDownloadSize;
				throw e;
			} catch (DownloadCancelException e) {
				returnCode = -2;
				throw e;
			} catch (Exception e) {
				returnCode = -10;
				L.d(TAG, "catch exception: countOfRetry="
						+ countOfRetry);
				if (countOfRetry <= 0) {
					L.d(TAG, "catch exception: throw e");
					task.downloadedSize = oldTaskDownloadSize;
					isShouldRun = false;
					throw e;
				}
			} finally {
				L.d(TAG, "try-catch-finally");
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
				if (get != null) {
					// abort releases the connection so the shared client can be used for the retry
					// or the next segment.
					get.abort();
				}
				if (returnCode == -10) {
					// Reached only on the first generic failure; continue starts the next attempt.
					if (countOfRetry-- > 0) {
						L.d(TAG, "countOfRetry=" + countOfRetry
								+ ", retry");
						continue; // 重试
					}
				}

				// When no bytes were written for this segment, whatever the outcome, its entry is
				// dropped from the local playlist.
				if (totalSize == 0) {
					updateM3U8File(parameter.filePath);
				} else if (returnCode == 0) {
					// 成功下载了一圈
					task.refreshProgressToDB();
					// The byte count is handed back only on success; run() stores it as the
					// segment's size.
					parameter.totalSize = totalSize;
				}

				isShouldRun = false;
			}
		}
	}

	private void notifyTSFileThroughDatabase(TSFile tsfile) {
		// Writes the segment's current fields to its own provider row.
		ContentValues values = TSFile.buildContentValues(tsfile);
		Uri uri = tsfile.getMyDownloadUri();
		context.getContentResolver().update(uri, values, null, null);
	}

	private void checkPausedOrCanceld() throws DownloadPauseException,
			DownloadCancelException {
		// control 3 means cancel and 2 means pause; any other value lets the download continue.
		if (task.control == 3) {
			L.d("检查status,需要取消" + task.videoId);
			throw new DownloadCancelException();
		} else if (task.control == 2) {
			L.d("检查status,需要暂停" + task.videoId);
			throw new DownloadPauseException();
		}
	}

	private boolean checkCurrentTaskIsCorrect() {
		L.d("检查当前任务是否正确,DownloadTask.currentRunningTaskvid="
				+ DownloadTask.currentRunningTaskvid + ",this.task.videoId="
				+ task.videoId);
		// currentRunningTaskvid is a shared static slot, and a thread whose task no longer holds
		// it must stop.
		return DownloadTask.currentRunningTaskvid == task.videoId;
	}
}
