/*
 * Stand-in for Tencent XG push's receiver base class com.tencent.android.tpush.XGPushBaseReceiver
 * (the push SDK is served by no package registry). A BroadcastReceiver that hands each broadcast
 * to the callback it names, reading the result objects from the Intent's extras.
 *
 * Broadcast form (send it to the app's package; the subclass is declared in the manifest with
 * both actions):
 *   ACTION_PUSH_MESSAGE  -> onTextMessage; extra EXTRA_CUSTOM_CONTENT (String).
 *   ACTION_FEEDBACK      -> by EXTRA_FEEDBACK_TYPE (int), with EXTRA_ERROR_CODE (int, 0 = success):
 *     TYPE_REGISTER   onRegisterResult; EXTRA_ACCESS_ID (long), EXTRA_DEVICE_ID, EXTRA_ACCOUNT,
 *                     EXTRA_TICKET, EXTRA_TOKEN (Strings), EXTRA_TICKET_TYPE (short)
 *     TYPE_CLICKED    onNotifactionClickedResult; EXTRA_CUSTOM_CONTENT (String), EXTRA_ACTION_TYPE
 *                     (long: 0 opened, 1 cleared)
 * The app never unregisters or sets tags and this stand-in shows no notifications, so the other
 * callbacks are declared for the app's receiver but never called.
 * An Activity opened from a notification carries the TYPE_CLICKED extras in its own intent;
 * XGPushManager.onActivityStarted reads them.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static final String EXTRA_FEEDBACK_TYPE = "tpush_feedback_type";
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_CLICKED = 5;

	public static final String EXTRA_ERROR_CODE = "tpush_error_code";
	public static final String EXTRA_CUSTOM_CONTENT = "tpush_custom_content";
	public static final String EXTRA_ACTION_TYPE = "tpush_action_type";
	public static final String EXTRA_ACCESS_ID = "tpush_access_id";
	public static final String EXTRA_DEVICE_ID = "tpush_device_id";
	public static final String EXTRA_ACCOUNT = "tpush_account";
	public static final String EXTRA_TICKET = "tpush_ticket";
	public static final String EXTRA_TICKET_TYPE = "tpush_ticket_type";
	public static final String EXTRA_TOKEN = "tpush_token";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(intent));
			return;
		}
		if (!ACTION_FEEDBACK.equals(action)) {
			return;
		}
		int type = intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0);
		if (type == TYPE_REGISTER) {
			onRegisterResult(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0), new XGPushRegisterResult(intent));
		} else if (type == TYPE_CLICKED) {
			onNotifactionClickedResult(context, new XGPushClickedResult(intent));
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
