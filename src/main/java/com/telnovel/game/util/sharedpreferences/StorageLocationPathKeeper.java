/*
 * Saves the user's default storage location to the "sp_name_settings" preferences as two keys: a
 * path string and a type code (0 internal, 1 external). The StorageLocation constants carry
 * mutable path, availability and size fields. The save methods compare against or read these
 * fields, and the getters read the stored keys back, returning -1 or null when nothing has been
 * saved.
 */
package com.telnovel.game.util.sharedpreferences;

import android.content.Context;

import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;

public class StorageLocationPathKeeper {
	
	public static enum StorageLocation {
		// 整机内存
	    INTERNAL_STORAGE(0),
	    // Sd卡
	    EXTERNAL_STORAGE(1);

	    static {
	    	// Enum constants are built before a static block runs, so both INTERNAL_STORAGE and
	    	// EXTERNAL_STORAGE already exist when PhoneUtils.initStorageLocation is called, on the
	    	// first use of the enum.
	    	PhoneUtils.initStorageLocation();
	    }
	    
	    /** 存储类型 */
	    public int stotageType;
	    /** 存储路径 */
	    public String locationPath;
	    /** 是否可用 */
	    public boolean isAvailable;
	    /** 总容量 */
	    public long totoalSize;
	    /** 可用容量 */
	    public long availSize;

	    
	    private StorageLocation(int type) {
	        stotageType = type;
	    }
	    
	    public String toString() {
	    	return "type=" + stotageType
	    			+ ", path=" + locationPath
	    			+ ", isAvailable=" + isAvailable
	    			+ ", totalSize=" + totoalSize
	    			+ ", availSize=" + availSize;
	    }
	}
	
	/**
	 * 保存设置的默认存储路径
	 */
	public static void saveStorageLocationPath(Context ctx, String storageLocationPath) {
		// 先保存storage路径，再保存storage类型
		SharedPreferenceManager.write(ctx, "sp_name_settings",
				"default_storage_location_path", storageLocationPath);
		
		// If the path matches neither constant's locationPath, the path is still saved but the
		// type key keeps whatever value it had before.
		if (storageLocationPath.equals(StorageLocation.INTERNAL_STORAGE.locationPath)) {
			SharedPreferenceManager.write(ctx, "sp_name_settings",
					"default_storage_location_type", 0);
		}
		else if (storageLocationPath.equals(StorageLocation.EXTERNAL_STORAGE.locationPath)) {
			SharedPreferenceManager.write(ctx, "sp_name_settings",
					"default_storage_location_type", 1);
		}
		
	}
	
	/**
	 * 保存设置的默认存储路径和存储类型
	 */
	public static boolean saveStorageLocationType(Context ctx, StorageLocation storageLocation) {
		// 判断储存路径是否可用
		if (!storageLocation.isAvailable) {
			 // An unavailable location leaves both stored keys unchanged.
			 return false;
		}
		// 先保存storage路径，再保存storage类型
		SharedPreferenceManager.write(ctx, "sp_name_settings",
		"default_storage_location_path", storageLocation.locationPath);
						
		SharedPreferenceManager.write(ctx, "sp_name_settings",
				"default_storage_location_type", storageLocation.stotageType);
		return true;
	}
	
	/**
	 * 获取当前的存储类型
	 */
	public static int getCurrentStorageType(Context ctx) {
		// Returns -1 until one of the save methods has written a type.
		return SharedPreferenceManager.read(ctx, "sp_name_settings", 
				"default_storage_location_type", -1);
	}
	
	/**
	 * 获取当前的存储位置path
	 */
	public static String getStorageLocationPath(Context ctx) {
		return SharedPreferenceManager.read(ctx, "sp_name_settings", 
				"default_storage_location_path", null);
	}
	
}
