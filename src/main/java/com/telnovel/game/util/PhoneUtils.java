/*
 * Static helpers about the device and the installed app: screen size and density conversions,
 * version name, channel and project flag sent to the server, a stable device id, network and
 * storage state (including the two StorageLocationPathKeeper.StorageLocation entries), installed
 * packages, clipboard and sizes as readable text. goBackOperate handles leaving a screen that a
 * push notification opened.
 */
package com.telnovel.game.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telnovel.game.MainActivity;
import com.telnovel.game.MainApplication;
import com.telnovel.game.util.sharedpreferences.StorageLocationPathKeeper.StorageLocation;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps no state but constants; getPhoneUID and initStorageLocation store results beyond the call,
 * in preferences and in the StorageLocation entries.
 */
public class PhoneUtils {

	/** 版本接口中的 project 参数 */
	private static final String PACKAGE_FLAG = "com.telnovel.game";
	/** 拼在设备号后面的标识 */
	private static final String TOKEN_FLAG = "android";
	/** 渠道号在 manifest meta-data 中的名字，没有时用默认渠道 */
	private static final String CHANNEL_META_KEY = "CHANNEL";
	/**
	 * Returned by get_Channel_ID when the package lookup fails or the meta-data has no CHANNEL
	 * entry.
	 */
	private static final String DEFAULT_CHANNEL = "default";

	/**
	 * 应用窗口的显示参数（widthPixels / heightPixels）
	 */
	public static DisplayMetrics getAppWidthAndHeight(Context context) {
		// getMetrics reports the app's area, which may leave out system bars that getRealSize
		// counts.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager(context).getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 屏幕真实分辨率，x 为宽，y 为高
	 */
	public static Point getRealDeviceResolution(Context context) {
		Point point = new Point();
		getWindowManager(context).getDefaultDisplay().getRealSize(point);
		return point;
	}

	/**
	 * 分辨率文字，如 "720*1280"
	 */
	public static String getPhoneDisplayMetrics(Context context) {
		DisplayMetrics dm = getAppWidthAndHeight(context);
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
		// 1.5, 15dp gives 22.5 + 0.5 = 23.
		return (int) (dpValue * ToolUtil.getDensity(context) + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		// Same rounding in the other direction: at density 1.5, 100px gives 66.7 + 0.5, cast to
		// 67.
		return (int) (pxValue / ToolUtil.getDensity(context) + 0.5f);
	}

	/**
	 * 请求头里的 User-Agent，如 "com.telnovel.game/2.4.0 (Android 4.4; MI 3)"
	 */
	public static String getDeviceUA(Context context) {
		return context.getPackageName() + "/" + getCurrentAppVersionName(context) + " (Android "
				+ Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	/**
	 * 当前应用的版本名，如 "2.4.0"
	 */
	public static String getCurrentAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 渠道号：manifest 中 application 的 meta-data "CHANNEL"，没有时为 "default"
	 */
	public static String get_Channel_ID(Context context) {
		try {
			// Without GET_META_DATA, metaData is left null and the default channel would be
			// returned.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(CHANNEL_META_KEY) != null) {
				// A numeric manifest value is stored as a number, so getString would give null;
				// Bundle.get plus String.valueOf turns Integer 1001 into "1001".
				return String.valueOf(info.metaData.get(CHANNEL_META_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return DEFAULT_CHANNEL;
	}

	/**
	 * 版本检查接口中区分产品的 project 标识
	 */
	public static String getPackageFlag() {
		return PACKAGE_FLAG;
	}

	/**
	 * 设备唯一码：ANDROID_ID 的 MD5（32 位十六进制）。取不到 ANDROID_ID 时用本次安装生成并保存的随机码，
	 * 所以同一安装内不变。
	 */
	public static String getPhoneUID(Context context) {
		String seed = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null or empty ANDROID_ID falls back to a random seed saved in preferences, so the id
		// holds across launches until app data is cleared.
		if (TextUtils.isEmpty(seed)) {
			seed = SharedPreferenceManager.read(context, "sp_name_phone_uid", "phone_uid_seed", "");
			if (TextUtils.isEmpty(seed)) {
				// Created only when nothing is saved yet, and written at once so later calls hash
				// the same text.
				seed = UUID.randomUUID().toString();
				SharedPreferenceManager.write(context, "sp_name_phone_uid", "phone_uid_seed", seed);
			}
		}
		// nameUUIDFromBytes is an MD5 digest of the seed.
		return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
	}

	public static String getTokenFlag() {
		return TOKEN_FLAG;
	}

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = Utility.getActiveNetworkInfo(context);
		// A null from Utility.getActiveNetworkInfo means unavailable; isConnected also excludes a
		// network still connecting.
		return info != null && info.isConnected();
	}

	/**
	 * SD卡是否挂载
	 */
	public static boolean isExternalMediaMounted() {
		return FileUtil.IsSDExists();
	}

	/**
	 * SD卡容量：[0] 总字节数，[1] 可用字节数；未挂载时为 null
	 */
	public static long[] getSdCardTotalSize() {
		// Returns null rather than zeros when external storage is not mounted, so callers must
		// check for null before indexing.
		if (!isExternalMediaMounted()) {
			return null;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The sizes are multiplied as longs: 4096-byte blocks times 7,864,320 blocks is
		// 32,212,254,720 bytes, far past the int range.
		long blockSize = stat.getBlockSizeLong();
		return new long[] { stat.getBlockCountLong() * blockSize,
				stat.getAvailableBlocksLong() * blockSize };
	}

	/**
	 * 把字节数转成可读文字，如 "1.5GB"
	 */
	public static String long2String(long size) {
		return convertFileSize(size);
	}

	/**
	 * 把字节数转成可读文字，如 "12.3MB"
	 */
	public static String convertFileSize(long size) {
		// Steps are 1024: 1,610,612,736 bytes reaches 1,073,741,824 and prints 1.5GB; 1536 prints
		// 1.5KB; 1023 falls through to 1023B without decimals.
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		DecimalFormat df = new DecimalFormat("0.0");
		if (size >= gb) {
			return df.format((double) size / gb) + "GB";
		} else if (size >= mb) {
			return df.format((double) size / mb) + "MB";
		} else if (size >= kb) {
			return df.format((double) size / kb) + "KB";
		}
		return size + "B";
	}

	/**
	 * 已安装的非系统应用的包名
	 */
	public static List<String> getPackageNameAndRemoveSystem(Context context) {
		List<String> names = new ArrayList<String>();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			// Packages lacking applicationInfo are kept; anything flagged FLAG_SYSTEM is dropped.
			if (info.applicationInfo == null
					|| (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				names.add(info.packageName);
			}
		}
		return names;
	}

	public static void copyTextToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * 从推送打开的页面返回：本任务里没有别的页面可回时先打开首页，然后关闭当前页面。
	 */
	public static void goBackOperate(Activity activity) {
		boolean hasPrevious = false;
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched; numActivities above 1 means another activity lies below
		// this one to return to.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			hasPrevious = tasks.get(0).numActivities > 1;
		}
		// No previous screen, or no task info at all, starts MainActivity before finishing, so
		// closing the pushed page doesn't exit the app.
		if (!hasPrevious) {
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
		}
		activity.finish();
	}

	/**
	 * 填写内部存储（应用 files 目录）和外部存储（SD卡）的路径、可用状态和容量。
	 */
	public static void initStorageLocation() {
		// When MainApplication.context is unset, the data directory is used and
		// fillStorageLocation's writability check decides availability.
		File internalDir = MainApplication.context != null ? MainApplication.context.getFilesDir()
				: Environment.getDataDirectory();
		fillStorageLocation(StorageLocation.INTERNAL_STORAGE, internalDir, true);
		fillStorageLocation(StorageLocation.EXTERNAL_STORAGE,
				Environment.getExternalStorageDirectory(), isExternalMediaMounted());
	}

	private static void fillStorageLocation(StorageLocation location, File dir, boolean mounted) {
		// The path is set first because the availability check reads it; a null dir marks the
		// location unavailable.
		location.locationPath = dir == null ? null : dir.getAbsolutePath();
		location.isAvailable = mounted && location.locationPath != null
				&& isStorageLocationAvailable(location.locationPath);
		if (location.isAvailable) {
			// StatFs is built only for an available path, as its constructor throws when the file
			// system can't be read.
			StatFs stat = new StatFs(location.locationPath);
			location.totoalSize = stat.getBlockCountLong() * stat.getBlockSizeLong();
			location.availSize = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} else {
			// Sizes are zeroed when unavailable so values from an earlier call don't linger.
			location.totoalSize = 0;
			location.availSize = 0;
		}
	}

	/**
	 * 路径是否为存在且可写的目录
	 */
	public static boolean isStorageLocationAvailable(String path) {
		File dir = new File(path);
		// False for a missing path, a plain file, or a directory this process can't write.
		return dir.isDirectory() && dir.canWrite();
	}

	private static WindowManager getWindowManager(Context context) {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
}
