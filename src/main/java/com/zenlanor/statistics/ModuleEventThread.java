/*
 * Builds a module event that carries moduleId and moduleCount, stamped with the current session
 * and seconds. It then stores the event for the timer (reportMode 1) or sends it at once
 * (reportMode 0).
 */
package com.zenlanor.statistics;

import android.content.Context;

final class ModuleEventThread extends Thread {

	private final String moduleId;
	private final String moduleCount;
	private final Context context;

	ModuleEventThread(String moduleId, String moduleCount, Context context) {
		super();
		this.moduleId = moduleId;
		this.moduleCount = moduleCount;
		this.context = context;
	}

	@Override
	public final void run() {
		StatisticsEvent event = new StatisticsEvent();
		event.setEventType("module");
		event.setEventTime(EventDao.currentTimeSeconds());
		event.setIsFirst("");
		event.setDuration("");
		event.setSessionId(CYAgent.sessionId);
		// Both values are kept as the text the caller gave; nothing checks that the count is
		// numeric.
		event.setModuleId(moduleId);
		event.setModuleCount(moduleCount);

		if (CYAgent.reportMode == 1) {
			CYAgent.saveEvent(context, event);
			CYAgent.startUploadTimer();
		} else if (CYAgent.reportMode == 0) {
			CYAgent.sendEvent(context, event);
		}
	}
}
