/*
 * Builds a custom event with the given id, stamped with the current session and seconds, then
 * stores it for the timer (reportMode 1) or sends it at once (reportMode 0).
 */
package com.zenlanor.statistics;

import android.content.Context;

final class DefineEventThread extends Thread {

	private final String defineId;
	private final Context context;

	DefineEventThread(String defineId, Context context) {
		super();
		this.defineId = defineId;
		this.context = context;
	}

	@Override
	public final void run() {
		StatisticsEvent event = new StatisticsEvent();
		event.setEventType("define");
		event.setDefineId(defineId);
		event.setEventTime(EventDao.currentTimeSeconds());
		event.setIsFirst("");
		event.setDuration("");
		event.setSessionId(CYAgent.sessionId);
		if (CYAgent.reportMode == 1) {
			CYAgent.saveEvent(context, event);
			CYAgent.startUploadTimer();
		} else if (CYAgent.reportMode == 0) {
			CYAgent.sendEvent(context, event);
		}
	}

}
