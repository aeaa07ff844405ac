/*
 * Stand-in for Tencent XG push's receiver base class com.tencent.android.tpush.XGPushBaseReceiver
 * (the push SDK is served by no package registry). A BroadcastReceiver that hands each broadcast
 * to the callback it names, reading the result objects from the Intent's extras.
 *
 * Broadcast form (send it to the app's package; the subclass is declared in the manifest with
 * both actions):
 *   ACTION_PUSH_MESSAGE  -> onTextMessage; extras EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT
 *                           (Strings).
 *   ACTION_FEEDBACK      -> by EXTRA_FEEDBACK_TYPE (int), with EXTRA_ERROR_CODE (int, 0 = success):
 *     TYPE_REGISTER   onRegisterResult; EXTRA_ACCESS_ID (long), EXTRA_DEVICE_ID, EXTRA_ACCOUNT,
 *                     EXTRA_TICKET, EXTRA_TOKEN (Strings), EXTRA_TICKET_TYPE (short)
 *     TYPE_UNREGISTER onUnregisterResult
 *     TYPE_SET_TAG    onSetTagResult; EXTRA_TAG_NAME (String)
 *     TYPE_DELETE_TAG onDeleteTagResult; EXTRA_TAG_NAME (String)
 *     TYPE_CLICKED    onNotifactionClickedResult; EXTRA_MSG_ID (long), EXTRA_TITLE, EXTRA_CONTENT,
 *                     EXTRA_CUSTOM_CONTENT (Strings), EXTRA_ACTION_TYPE (long: 0 opened,
 *                     1 cleared)
 *     TYPE_SHOWED     onNotifactionShowedResult; EXTRA_MSG_ID, EXTRA_TITLE, EXTRA_CONTENT,
 *                     EXTRA_CUSTOM_CONTENT
 * An Activity opened from a notification carries the TYPE_CLICKED extras in its own intent
 * (EXTRA_MSG_ID or EXTRA_CUSTOM_CONTENT present); XGPushManager.onActivityStarted reads them.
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
	public static final int TYPE_UNREGISTER = 2;
	public static final int TYPE_SET_TAG = 3;
	public static final int TYPE_DELETE_TAG = 4;
	public static final int TYPE_CLICKED = 5;
	public static final int TYPE_SHOWED = 6;

	public static final String EXTRA_ERROR_CODE = "tpush_error_code";
	public static final String EXTRA_TAG_NAME = "tpush_tag_name";
	public static final String EXTRA_MSG_ID = "tpush_msg_id";
	public static final String EXTRA_TITLE = "tpush_title";
	public static final String EXTRA_CONTENT = "tpush_content";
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
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
		case TYPE_REGISTER:
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
			break;
		case TYPE_UNREGISTER:
			onUnregisterResult(context, errorCode);
			break;
		case TYPE_SET_TAG:
			onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
			break;
		case TYPE_DELETE_TAG:
			onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
			break;
		case TYPE_CLICKED:
			onNotifactionClickedResult(context, new XGPushClickedResult(intent));
			break;
		case TYPE_SHOWED:
			onNotifactionShowedResult(context, new XGPushShowedResult(intent));
			break;
		default:
			break;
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
