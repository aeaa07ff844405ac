/*
 * Stand-in for afinal's net.tsz.afinal.utils.Utils (afinal is served by no package registry).
 * Only getDiskCacheDir, the one member the app calls.
 */
package net.tsz.afinal.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Utils {

	/**
	 * The cache folder named uniqueName under the app's external cache directory when external
	 * storage is mounted, else under its internal cache directory.
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, uniqueName);
	}
}
