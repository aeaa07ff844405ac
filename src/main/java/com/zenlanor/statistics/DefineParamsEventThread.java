/*
 * Builds a custom event like DefineEventThread but also attaches the caller's map as a JSON
 * string, then stores or sends it according to reportMode.
 */
package com.zenlanor.statistics;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class DefineParamsEventThread extends Thread {

	private final String defineId;
	private final Context context;
	private final Map params;

	DefineParamsEventThread(String defineId, Map params, Context context) {
		super();
		this.defineId = defineId;
		this.params = params;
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
		// A null or empty map leaves params unset. Otherwise every key and value must be a String
		// because of the casts below, and a key the JSON object rejects is only printed and
		// skipped.
		if (params != null && params.size() > 0) {
			JSONObject object = new JSONObject();
			Iterator it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = (String) params.get(key);
				try {
					object.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The map becomes one flat JSON object text; for example, {"a":"1"} is stored in the
			// params column.
			event.setParams(object.toString());
		}
		if (CYAgent.reportMode == 1) {
			CYAgent.saveEvent(context, event);
			CYAgent.startUploadTimer();
		} else if (CYAgent.reportMode == 0) {
			CYAgent.sendEvent(context, event);
		}
	}

}
