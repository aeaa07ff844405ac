/*
 * Files the app keeps on the storage location chosen in settings (StorageLocationPathKeeper):
 * getFileDir is the app's folder there, under which the splash ads live in "AD2" (the last ad
 * list as "admanifest" and each splash picture as "ad_<hash>"). Writes and HTTP downloads run one
 * at a time on a background thread; a download goes to a temporary file first and is renamed
 * only when complete, so a half-written picture is never taken for a finished one. App (APK)
 * downloads from ads are handed to DownloadUtil, which shows the notification and installs.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.App;
import com.telnovel.game.bean.Splash;
import com.telnovel.game.util.sharedpreferences.StorageLocationPathKeeper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StorageUtil {

	private static final String TAG = "StorageUtil";
	/** 开屏广告目录 */
	private static final String SPLASH_DIR = "AD2";
	/** 开屏图片文件名前缀 */
	private static final String SPLASH_FILE_PREFIX = "ad_";
	/** 下载中的临时文件前缀 */
	private static final String TEMP_FILE_PREFIX = "tmp_";
	private static final int HTTP_TIMEOUT = 15 * 1000;

	private static StorageUtil sInstance;

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private StorageUtil() {
	}

	public static synchronized StorageUtil getInstance() {
		if (sInstance == null) {
			sInstance = new StorageUtil();
		}
		return sInstance;
	}

	/**
	 * 应用在所选存储位置上的目录；未选存储位置时在应用私有 files 目录下
	 */
	public static String getFileDir() {
		Context context = MainApplication.context;
		String base = StorageLocationPathKeeper.getStorageLocationPath(context);
		if (TextUtils.isEmpty(base)) {
			base = context.getFilesDir().getAbsolutePath();
		}
		return new File(base, context.getPackageName()).getAbsolutePath();
	}

	/**
	 * 删除不在列表中的开屏图片；列表为 null 时删除全部开屏图片
	 */
	public void clearSplashDir(List<Advertising> keepList) {
		Set<String> keepNames = new HashSet<String>();
		if (keepList != null) {
			for (Advertising ad : keepList) {
				keepNames.add(Splash.getImageFile(ad).getName());
			}
		}
		File[] files = new File(getFileDir(), SPLASH_DIR).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (name.startsWith(SPLASH_FILE_PREFIX) && !keepNames.contains(name)) {
				L.d(TAG, "delete splash image " + file.getPath());
				file.delete();
			}
		}
	}

	/**
	 * 在后台把文字写入文件（目录不存在时创建）
	 * 
	 * @param overwrite true 覆盖原文件，false 追加到文件末尾
	 */
	public void saveFileAsync(final File file, final String content, final boolean overwrite) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					file.getParentFile().mkdirs();
					if (overwrite) {
						FileUtil.writeFile(content, file.getPath());
					} else {
						FileUtil.writeFileByAppend(file.getPath(), content);
					}
				} catch (Exception e) {
					L.e(TAG, "save file failed: " + file.getPath() + ", " + e);
				}
			}
		});
	}

	/**
	 * 在后台下载 url 的内容存为 dest，下载完整后才出现 dest
	 */
	public void saveFileFromHttpAsync(final String url, final File dest) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				File temp = new File(dest.getParentFile(), TEMP_FILE_PREFIX + dest.getName());
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(HTTP_TIMEOUT);
					conn.setReadTimeout(HTTP_TIMEOUT);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						L.e(TAG, "download " + url + " answered " + conn.getResponseCode());
						return;
					}
					byte[] data = FileUtil.toByteArray(conn.getInputStream());
					dest.getParentFile().mkdirs();
					FileUtil.writeFile(data, temp.getPath());
					if (!temp.renameTo(dest)) {
						L.e(TAG, "cannot move " + temp.getPath() + " to " + dest.getPath());
					}
				} catch (Exception e) {
					L.e(TAG, "download " + url + " failed: " + e);
				} finally {
					temp.delete();
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * 下载广告里的应用（APK），通知栏显示进度，完成后安装。可在任意线程调用，下载在主线程发起。
	 * 
	 * @param notifyTitle 没有应用名时通知栏显示的标题
	 * @param adPosition 广告位置，用于统计下载成功
	 * @param adName 广告文字，作为应用名显示
	 */
	public void downloadAppFile(final Context context, final String url, final String notifyTitle,
			final AdvertisingManager.ADPosition adPosition, final String adName) {
		Runnable start = new Runnable() {
			@Override
			public void run() {
				// The same id serves as app id and notification id, as DownloadUtil expects.
				int id = url.hashCode();
				String resName = TextUtils.isEmpty(adName) ? notifyTitle : adName;
				App app = new App();
				app.setId(id);
				app.setUrl(url);
				app.setName(resName);

				String fileName = Uri.parse(url).getLastPathSegment();
				if (fileName != null && fileName.toLowerCase().endsWith(".apk")) {
					fileName = fileName.substring(0, fileName.length() - ".apk".length());
				}
				if (TextUtils.isEmpty(fileName)) {
					fileName = String.valueOf(id);
				}

				DownloadUtil downloadUtil = new DownloadUtil(context, resName, app, id, fileName);
				// The context may be an application context, which cannot show a dialog.
				downloadUtil.setNeedDialog(false);
				if (adPosition != null) {
					Map<String, String> advParams = new HashMap<String, String>();
					advParams.put("name", adPosition.lable);
					advParams.put("label", adPosition.key);
					advParams.put("params", adName);
					downloadUtil.setAdvParams(advParams);
				}
				downloadUtil.downloadFile();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			new Handler(Looper.getMainLooper()).post(start);
		}
	}
}
