/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushManager (served by no package
 * registry). Only the members the app calls; nothing is sent anywhere. registerPush answers the
 * way the push service would: it broadcasts a successful registration (form in
 * XGPushBaseReceiver) with a token made on this device and kept in the preferences file
 * "tpush_stub", to the app's own package, where its XGPushBaseReceiver picks it up.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context) {
		Context app = context.getApplicationContext();
		SharedPreferences sp = app.getSharedPreferences("tpush_stub", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).commit();
		}
		String deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		intent.setPackage(app.getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.TYPE_REGISTER);
		intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(XGPushBaseReceiver.EXTRA_ACCESS_ID, 0L);
		intent.putExtra(XGPushBaseReceiver.EXTRA_DEVICE_ID, deviceId != null ? deviceId : token);
		intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, "");
		intent.putExtra(XGPushBaseReceiver.EXTRA_TICKET, "");
		intent.putExtra(XGPushBaseReceiver.EXTRA_TICKET_TYPE, (short) 0);
		intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
		app.sendBroadcast(intent);
	}

	/** The notification click that opened this Activity, or null when it was opened otherwise. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT)) {
			return null;
		}
		return new XGPushClickedResult(intent);
	}

	public static void onActivityStoped(Activity activity) {
	}
}
