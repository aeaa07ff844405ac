/*
 * Reports the page that just ended, reading pageId, prevPageId and pageDuration from CYAgent's
 * static fields at run time. It uses appContext rather than a passed context, so launchApp or an
 * earlier event call must have set that context.
 */
package com.zenlanor.statistics;

final class PageEventThread extends Thread {

	PageEventThread() {
		super();
	}

	@Override
	public final void run() {
		StatisticsEvent event = new StatisticsEvent();
		event.setEventType("page");
		event.setSessionId(CYAgent.sessionId);
		event.setEventTime(EventDao.currentTimeSeconds());
		event.setPageId(CYAgent.pageId);
		event.setPageDuration(String.valueOf(CYAgent.pageDuration));
		event.setPrePageId(CYAgent.prevPageId);
		if (CYAgent.reportMode == 1) {
			CYAgent.saveEvent(CYAgent.appContext, event);
			CYAgent.startUploadTimer();
		} else if (CYAgent.reportMode == 0) {
			CYAgent.sendEvent(CYAgent.appContext, event);
		}
	}

}
