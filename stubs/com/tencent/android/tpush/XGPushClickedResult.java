/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushClickedResult: what happened to a
 * notification (opened or cleared), read from an Intent's extras (form in XGPushBaseReceiver).
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {

	private final long msgId;
	private final String title;
	private final String content;
	private final String customContent;
	private final long actionType;

	XGPushClickedResult(Intent intent) {
		msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0L);
		title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
		content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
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

	@Override
	public String toString() {
		return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + ", actionType=" + actionType + "]";
	}
}
