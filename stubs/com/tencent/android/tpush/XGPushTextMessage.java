/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushTextMessage: a text (pass-through)
 * message read from a broadcast's extras (form in XGPushBaseReceiver).
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage {

	private final String customContent;

	XGPushTextMessage(Intent intent) {
		customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
	}

	/** The sender's custom key-values as JSON text, or null. */
	public String getCustomContent() {
		return customContent;
	}
}
