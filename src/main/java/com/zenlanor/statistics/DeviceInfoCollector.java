/*
 * What the agent knows about this app and device: the app id (the package name), a uuid made once
 * per install and kept in StatisticsStorage's preferences, the report mode and upload period, and
 * the device part of a report (AnalysisData) that ReportSender sends with each batch. Values that
 * need permissions the app does not hold, or that a device no longer gives out (IMEI, MAC,
 * location), stay unset.
 */
package com.zenlanor.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

final class DeviceInfoCollector {

	private static final String SDK_VERSION = "1.0";
	/** Minutes between timer uploads (must be above 0). */
	private static final int COLLECT_CYCLE = 1;
	/** 0 sends each event at once, 1 stores events for the upload timer. */
	private static final int COLLECT_TYPE = 0;

	private final Context context;

	DeviceInfoCollector(Context context) {
		this.context = context.getApplicationContext();
	}

	final String getAppId() {
		return context.getPackageName();
	}

	final String getDeviceUuid() {
		synchronized (DeviceInfoCollector.class) {
			SharedPreferences prefs = StatisticsStorage.prefs(context);
			String uuid = prefs.getString(StatisticsStorage.KEY_DEVICE_UUID, null);
			if (uuid == null) {
				uuid = UUID.randomUUID().toString();
				prefs.edit().putString(StatisticsStorage.KEY_DEVICE_UUID, uuid).commit();
			}
			return uuid;
		}
	}

	final int getCollectCycle() {
		return COLLECT_CYCLE;
	}

	final int getCollectType() {
		return COLLECT_TYPE;
	}

	/** The device and app fields of a report; the events are added by the sender. */
	final AnalysisData getAnalysisData() {
		AnalysisData data = new AnalysisData();
		data.setUserId(CYAgent.USER_ID);
		data.setGuid(getDeviceUuid());
		data.setUdid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		data.setModule(Build.MODEL);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		data.setScreenResolution(dm.widthPixels + "*" + dm.heightPixels);
		data.setDensity(String.valueOf(dm.density));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm != null ? cm.getActiveNetworkInfo() : null;
		data.setNetStatus(net != null && net.isConnected() ? "1" : "0");
		if (net != null) {
			data.setNetType(net.getTypeName());
			data.setIsMobile(net.getType() == ConnectivityManager.TYPE_MOBILE ? "1" : "0");
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			data.setIsp(tm.getNetworkOperatorName());
			data.setSim(tm.getSimOperator());
		}
		data.setPlatform("android");
		data.setOs(Build.VERSION.RELEASE);
		data.setLanguage(Locale.getDefault().getLanguage());
		data.setTimezone(TimeZone.getDefault().getID());
		data.setAppId(getAppId());
		try {
			data.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logError("app version: " + e);
		}
		data.setSdkVersion(SDK_VERSION);
		return data;
	}
}
