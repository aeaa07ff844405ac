/*
 * One agent event as stored in the event table, cached in preferences and reported: every field
 * is text, starts as "" and a null given to a setter is kept as "", so the column-by-column match
 * in EventDao.deleteEvents always has a value to bind. The flag is the row id the event was read
 * from.
 */
package com.zenlanor.statistics;

import org.json.JSONException;
import org.json.JSONObject;

final class StatisticsEvent {

	private int flag;
	private String eventType = "";
	private String isFirst = "";
	private String eventTime = "";
	private String duration = "";
	private String defineId = "";
	private String pageId = "";
	private String sessionId = "";
	private String params = "";
	private String pageDuration = "";
	private String prePageId = "";
	private String moduleId = "";
	private String moduleCount = "";

	private static String text(String value) {
		return value == null ? "" : value;
	}

	final void setFlag(int flag) {
		this.flag = flag;
	}

	final String getEventType() {
		return eventType;
	}

	final void setEventType(String eventType) {
		this.eventType = text(eventType);
	}

	final String getIsFirst() {
		return isFirst;
	}

	final void setIsFirst(String isFirst) {
		this.isFirst = text(isFirst);
	}

	/** Seconds since the epoch. */
	final String getEventTime() {
		return eventTime;
	}

	final void setEventTime(String eventTime) {
		this.eventTime = text(eventTime);
	}

	final String getDuration() {
		return duration;
	}

	final void setDuration(String duration) {
		this.duration = text(duration);
	}

	final String getDefineId() {
		return defineId;
	}

	final void setDefineId(String defineId) {
		this.defineId = text(defineId);
	}

	final String getPageId() {
		return pageId;
	}

	final void setPageId(String pageId) {
		this.pageId = text(pageId);
	}

	final String getSessionId() {
		return sessionId;
	}

	final void setSessionId(String sessionId) {
		this.sessionId = text(sessionId);
	}

	final String getParams() {
		return params;
	}

	final void setParams(String params) {
		this.params = text(params);
	}

	final String getPageDuration() {
		return pageDuration;
	}

	final void setPageDuration(String pageDuration) {
		this.pageDuration = text(pageDuration);
	}

	final String getPrePageId() {
		return prePageId;
	}

	final void setPrePageId(String prePageId) {
		this.prePageId = text(prePageId);
	}

	final String getModuleId() {
		return moduleId;
	}

	final void setModuleId(String moduleId) {
		this.moduleId = text(moduleId);
	}

	final String getModuleCount() {
		return moduleCount;
	}

	final void setModuleCount(String moduleCount) {
		this.moduleCount = text(moduleCount);
	}

	/** The event as a JSON object with one text member per field (the flag left out). */
	final JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("eventType", eventType);
		json.put("isFirst", isFirst);
		json.put("eventTime", eventTime);
		json.put("duration", duration);
		json.put("defineId", defineId);
		json.put("pageId", pageId);
		json.put("sessionId", sessionId);
		json.put("params", params);
		json.put("pageDuration", pageDuration);
		json.put("prePageId", prePageId);
		json.put("moduleId", moduleId);
		json.put("moduleCount", moduleCount);
		return json;
	}

	/** Reverse of toJson; a missing member reads as "". */
	static StatisticsEvent fromJson(JSONObject json) {
		StatisticsEvent event = new StatisticsEvent();
		event.setEventType(json.optString("eventType"));
		event.setIsFirst(json.optString("isFirst"));
		event.setEventTime(json.optString("eventTime"));
		event.setDuration(json.optString("duration"));
		event.setDefineId(json.optString("defineId"));
		event.setPageId(json.optString("pageId"));
		event.setSessionId(json.optString("sessionId"));
		event.setParams(json.optString("params"));
		event.setPageDuration(json.optString("pageDuration"));
		event.setPrePageId(json.optString("prePageId"));
		event.setModuleId(json.optString("moduleId"));
		event.setModuleCount(json.optString("moduleCount"));
		return event;
	}
}
