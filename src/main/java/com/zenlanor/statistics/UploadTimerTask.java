/*
 * Timer job that flushes stored events, using the context that CYAgent last cached.
 */
package com.zenlanor.statistics;

import java.util.TimerTask;

final class UploadTimerTask extends TimerTask {

	@Override
	public final void run() {
		CYAgent.uploadStoredEvents(CYAgent.appContext);
	}

}
