/*
 * Thin static wrapper over one SharedPreferences file named CONFIG, opened in private mode. Every
 * read and save first calls initSharedPreferences, which caches the instance on first use, so any
 * Context works and later Contexts are ignored. Saves use commit, which writes to disk
 * synchronously on the calling thread.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 项目中自己的SharedPreference 封装
 *
 */
public class SPManager {

	private static final String SHAREPREFERENCE_DEFAULT_NAME = "CONFIG";
	private static SharedPreferences sp = null;

	public static void initSharedPreferences(Context context){
		if(sp == null){
			 sp = context.getSharedPreferences(SHAREPREFERENCE_DEFAULT_NAME, Context.MODE_PRIVATE);
		}
	}

	public static String readString(Context context, String name, String defValue){
		initSharedPreferences(context);
		return sp.getString(name, defValue);
	}

	public static int readInt(Context context, String name, int defValue){
		initSharedPreferences(context);
		return sp.getInt(name, defValue);
	}

	public static boolean readBoolean(Context context, String name, boolean defValue){
		initSharedPreferences(context);
		return sp.getBoolean(name, defValue);
	}

	public static void saveString(Context context, String name, String value){
		initSharedPreferences(context);
		sp.edit().putString(name, value).commit();
	}

	public static void saveInt(Context context, String name, int value){
		initSharedPreferences(context);
		sp.edit().putInt(name, value).commit();
	}

	/**
	 * The Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
	 */
	public static void saveBoolean(Context context, String name, Boolean value){
		initSharedPreferences(context);
		sp.edit().putBoolean(name, value).commit();
	}
}
