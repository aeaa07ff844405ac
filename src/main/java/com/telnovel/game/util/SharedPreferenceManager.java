/*
 * Static access to the app's private SharedPreferences files, each addressed by file name and
 * key. Writes are committed at once.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each call looks the file up again; the platform caches SharedPreferences per name within the
 * process, so repeated lookups stay cheap.
 */
public class SharedPreferenceManager {

	public static SharedPreferences getSharedPreferences(Context context, String fileName) {
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static String read(Context context, String fileName, String key, String defValue) {
		// The default comes back when the key is absent; a key stored with another type, such as
		// an int read here as a string, throws ClassCastException.
		return getSharedPreferences(context, fileName).getString(key, defValue);
	}

	public static boolean read(Context context, String fileName, String key, boolean defValue) {
		return getSharedPreferences(context, fileName).getBoolean(key, defValue);
	}

	public static int read(Context context, String fileName, String key, int defValue) {
		return getSharedPreferences(context, fileName).getInt(key, defValue);
	}

	public static long read(Context context, String fileName, String key, long defValue) {
		return getSharedPreferences(context, fileName).getLong(key, defValue);
	}

	public static void write(Context context, String fileName, String key, String value) {
		// commit writes to disk synchronously on the calling thread; its success result is ignored
		// here.
		getSharedPreferences(context, fileName).edit().putString(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, boolean value) {
		getSharedPreferences(context, fileName).edit().putBoolean(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, int value) {
		getSharedPreferences(context, fileName).edit().putInt(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, long value) {
		getSharedPreferences(context, fileName).edit().putLong(key, value).commit();
	}

	/**
	 * 清空整个文件
	 */
	public static void clear(Context context, String fileName) {
		// Removes every key in the file, then commits synchronously like the writes.
		getSharedPreferences(context, fileName).edit().clear().commit();
	}

	/**
	 * 删除文件中的一个键
	 */
	public static void clear(Context context, String fileName, String key) {
		// Removing a key that is absent leaves the file unchanged.
		getSharedPreferences(context, fileName).edit().remove(key).commit();
	}
}
