/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushClickedResult: what happened to a
 * notification (opened or cleared), read from an Intent's extras (form in XGPushBaseReceiver).
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {

	private final String customContent;
	private final long actionType;

	XGPushClickedResult(Intent intent) {
		customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
		actionType = intent.getLongExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L);
	}

	/** 0 when the notification was opened, 1 when it was cleared. */
	public long getActionType() {
		return actionType;
	}

	/** The sender's custom key-values as JSON text, or null. */
	public String getCustomContent() {
		return customContent;
	}
}
