/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushRegisterResult: the outcome of a
 * registration, read from a broadcast's extras (form in XGPushBaseReceiver).
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult {

	private final long accessId;
	private final String deviceId;
	private final String account;
	private final String ticket;
	private final short ticketType;
	private final String token;

	XGPushRegisterResult(Intent intent) {
		accessId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_ACCESS_ID, 0L);
		deviceId = intent.getStringExtra(XGPushBaseReceiver.EXTRA_DEVICE_ID);
		account = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACCOUNT);
		ticket = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TICKET);
		ticketType = intent.getShortExtra(XGPushBaseReceiver.EXTRA_TICKET_TYPE, (short) 0);
		token = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN);
	}

	public long getAccessId() {
		return accessId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getAccount() {
		return account;
	}

	public String getTicket() {
		return ticket;
	}

	public short getTicketType() {
		return ticketType;
	}

	public String getToken() {
		return token;
	}
}
