/*
 * Opens a session on the first resume, and on later resumes decides whether the previous session
 * has ended. With no session id yet, it generates one, reads the first-launch flag, reports a
 * start event according to reportMode and flushes stored events. It then checks the cached stop
 * event. If that event is older than sessionTimeout or belongs to another session, it sends that
 * session's pending page record and stop event and clears both caches. When the stale stop
 * belonged to the current id, it also opens a fresh session with a new start event.
 */
package com.zenlanor.statistics;

import android.content.Context;
import android.text.TextUtils;

final class StartEventThread extends Thread {

	private final Context context;

	StartEventThread(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void run() {
		if (TextUtils.isEmpty(CYAgent.sessionId)) {
			CYAgent.sessionId = CYAgent.generateSessionId(context);
			// When storage reports 1, setNotFirst is called right away, before the start event is
			// built with that value.
			CYAgent.isFirst = StatisticsStorage.getIsFirst(context);
			if (CYAgent.isFirst == 1) {
				StatisticsStorage.setNotFirst(context);
			}
			StatisticsEvent event = new StatisticsEvent();
			event.setEventType("start");
			event.setIsFirst(String.valueOf(CYAgent.isFirst));
			event.setEventTime(EventDao.currentTimeSeconds());
			event.setDuration("");
			event.setDefineId("");
			event.setSessionId(CYAgent.sessionId);
			if (CYAgent.reportMode == 1) {
				CYAgent.saveEvent(context, event);
				CYAgent.startUploadTimer();
			} else if (CYAgent.reportMode == 0) {
				CYAgent.sendEvent(context, event);
			}
			CYAgent.uploadStoredEvents(context);
		}

		StatisticsEvent event = StatisticsStorage.loadCache(context);
		if (event != null) {
			long eventTime = Long.parseLong(event.getEventTime());
			long currentTime = System.currentTimeMillis() / 1000;
			// For example, a stop cached at 1000 and a resume at 1031 with a timeout of 30 gives
			// 31 > 30, so the old session is closed.
			if (currentTime - eventTime > CYAgent.sessionTimeout
					|| !event.getSessionId().equals(CYAgent.sessionId)) {
				// 将没有发送的page事件发送
				StatisticsEvent pageEvent = StatisticsStorage
						.loadPage(context);
				if (pageEvent != null) {
					// The pending page record is sent only if it belongs to the same session as
					// the stop event being flushed.
					if (event.getSessionId().equals(pageEvent.getSessionId())) {
						CYAgent.sendEvent(context, pageEvent);
						StatisticsStorage.clearPage(context);
					}
				}

				// 发送没有发送的stop事件
				CYAgent.sendEvent(context, event);
				StatisticsStorage.clearCache(context);
				// A new session is opened only if the stale stop carried the current id. A stop
				// from another id is just flushed, leaving the session generated earlier in place.
				if (event.getSessionId().equals(CYAgent.sessionId)) {
					CYAgent.isFirst = StatisticsStorage.getIsFirst(context);
					if (CYAgent.isFirst == 1) {
						StatisticsStorage.setNotFirst(context);
					}
					CYAgent.sessionId = CYAgent.generateSessionId(context);
					StatisticsEvent startEvent = new StatisticsEvent();
					startEvent.setEventType("start");
					startEvent.setIsFirst(String.valueOf(CYAgent.isFirst));
					startEvent.setEventTime(EventDao.currentTimeSeconds());
					startEvent.setDuration("");
					startEvent.setDefineId("");
					startEvent.setSessionId(CYAgent.sessionId);
					if (CYAgent.reportMode == 1) {
						CYAgent.saveEvent(context, startEvent);
						CYAgent.startUploadTimer();
					} else if (CYAgent.reportMode == 0) {
						CYAgent.sendEvent(context, startEvent);
					}
					CYAgent.uploadStoredEvents(context);
				}
			}

		}
	}

}
