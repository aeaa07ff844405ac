/*
 * Downloads a playlist to external cache and rewrites it so its segment lines point at local
 * paths. downloadM3U8File saves the response in a directory named by the URL's MD5 hash.
 * fillTSFileInfo then reads that file, builds the task's TSFile list with absolute segment URLs
 * and hashed local paths, and writes each local path in place of its URL. Call downloadM3U8File
 * first and pass the file it returns to fillTSFileInfo.
 */
package com.telnovel.game.download;

import android.content.Context;

import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.TSFile;
import com.telnovel.game.encrypt.SecurityUtil;
import com.telnovel.game.util.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 下载帮助类
 */
public class DownloadHelper {

	/**
	 * Computed once when the class loads, from MainApplication.context, so that context must
	 * already be set before this class is first used.
	 */
	private static final String LocalSavedDirectory = MainApplication.context
			.getExternalCacheDir().getAbsolutePath() + "/video";
	private static final String M3U8FileExtension = ".m3u8";
	private static final String TSFileExtension = "";
	private static final String TAG = "DownloadHelper";
	/**
	 * Marks a segment's duration line; the line after it holds that segment's URL.
	 */
	public static final String TAG_START_DURATION = "#EXTINF:";

	/**
	 * Returns the saved playlist, or null when connecting, reading or writing fails; the
	 * connection is disconnected in finally either way.
	 */
	public static File downloadM3U8File(String mUrl) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			L.e("M3U8地址为:" + mUrl);
			URL url = new URL(mUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10 * 1000); // Timeout 10 seconds.
			is = conn.getInputStream();
			if (is != null) {
				// The same URL always hashes to the same directory, so repeated downloads reuse
				// it.
				String fileName = makeDirectoryName(mUrl);
				File newFile = new File(LocalSavedDirectory + "/" + fileName);
				if (!newFile.exists()) {
					newFile.mkdirs();
					// The .nomedia marker keeps the Android media scanner from indexing the cached
					// files.
					new File(newFile, ".nomedia").createNewFile();
					L.d(TAG, "创建目录成功" + newFile.getAbsolutePath());
				}
				File destFile = new File(newFile, fileName + M3U8FileExtension);
				// An old copy is deleted; FileOutputStream creates the file again in either
				// branch.
				if (destFile.exists()) {
					destFile.delete();
				} else {
					destFile.createNewFile();
					L.d(TAG, "创建文件成功" + destFile.getAbsolutePath());
				}
				fos = new FileOutputStream(destFile);
				byte[] b = new byte[1024];
				int len = 0;
				while ((len = is.read(b)) != -1) {
					fos.write(b, 0, len);
				}
				is.close();
				fos.close();
				return destFile;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignored
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignored
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Returns true only when at least one segment was found, and then also sets
	 * task.totalDuration; on false or an exception the playlist on disk keeps its content, and
	 * task.tsMap may be empty or partly filled.
	 */
	public static boolean fillTSFileInfo(Context c, File destFile,
			DownloadTask task) {
		task.tsMap = new ArrayList<TSFile>();
		BufferedReader br = null;
		FileOutputStream fos = null;
		try {
			File file = new File(destFile.getParent(), "temp");
			file.createNewFile();
			fos = new FileOutputStream(file);
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(destFile)));
			boolean shouldMakeNewTSFile = false;
			int duration = 0;
			TSFile newTsFile = null;
			int totalDuration = 0;
			// Prefix for relative segment URLs: a downloadUrl of "x/y/list.m3u8" gives "x/y/".
			String tsFilePrefix = task.downloadUrl.substring(0,
					task.downloadUrl.lastIndexOf("/") + 1);
			while (br.ready()) {
				String line = br.readLine();
				// The flag was set by the previous #EXTINF line, so this line is taken as that
				// segment's URL.
				if (shouldMakeNewTSFile) {
					shouldMakeNewTSFile = false;
					// 相对地址补全为完整的网络地址
					String lower = line.toLowerCase(Locale.getDefault());
					if (!lower.startsWith("http:") && !lower.startsWith("https:")) {
						line = tsFilePrefix + line;
					}

					newTsFile = new TSFile(task.id, duration, line,
							makeLocalPath(line, task.downloadLocalDirectoryPath));
					task.tsMap.add(newTsFile);
					fos.write((newTsFile.localPath + "\n").getBytes());
					// 计算视频总时长
					totalDuration = totalDuration + duration;
				} else {
					fos.write((line + "\n").getBytes());
				}
				// Example: "#EXTINF:10,title" gives duration 10; a value such as "9.5" makes
				// parseInt throw, and the method returns false.
				if (line.toUpperCase(Locale.getDefault()).startsWith(
						TAG_START_DURATION)) {
					shouldMakeNewTSFile = true;
					duration = Integer.parseInt(line.substring(
							TAG_START_DURATION.length(),
							line.indexOf(",")));
				}
			}
			br.close();
			fos.close();
			// The rewritten copy replaces the original only when there are segments, so a playlist
			// with no #EXTINF lines is left as downloaded.
			if (task.tsMap.size() != 0) {
				destFile.delete();
				file.renameTo(destFile);
				task.totalDuration = totalDuration;
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignored
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	private static String makeDirectoryName(String mUrl) {
		return MD5(mUrl);
	}

	/**
	 * 传入tsfile的网络地址，返回缓存到手机上的本地地址
	 * 
	 * @param tsFileUrl
	 */
	public static String makeLocalPath(String tsFileUrl, String local) {
		return local + "/" + makeFileName(tsFileUrl);
	}

	private static String makeFileName(String url) {
		return MD5(url);
	}

	private static String MD5(String string) {
		String md5 = null;
		try {
			md5 = SecurityUtil.encryptMD5(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}
}
