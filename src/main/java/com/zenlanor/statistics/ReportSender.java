/*
 * Sends a batch of events to the log server: the device part from DeviceInfoCollector and the
 * events become one JSON object, {"userId":..,"guid":..,...,"sdkVersion":..,"events":[{..}, ..]}
 * with every value as text, which EventDao.postContent posts to ServerConfig.url. Only an HTTP
 * 200 answer counts as sent.
 */
package com.zenlanor.statistics;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the context, and every sendEvents call builds a new DeviceInfoCollector from it, so
 * the device fields are read again for each batch rather than kept between sends.
 */
final class ReportSender {

	private final Context context;

	ReportSender(Context context) {
		this.context = context;
	}

	final boolean sendEvents(ArrayList<StatisticsEvent> events) {
		// The device part is collected first, and the events are attached to that same
		// AnalysisData, because toJson reads both from one object.
		AnalysisData data = new DeviceInfoCollector(context).getAnalysisData();
		data.setEvents(events);
		try {
			// The result is exactly what postContent returns for the finished JSON text, so a
			// false here can come from the post as well as from the catch below.
			return EventDao.postContent(ServerConfig.url, toJson(data).toString());
		} catch (JSONException e) {
			Logger.logError("report: " + e);
			return false;
		}
	}

	private static JSONObject toJson(AnalysisData data) throws JSONException {
		JSONObject json = new JSONObject();
		// Each getter goes through text(), because org.json drops a key when it is given a null
		// value; with text(), every one of these keys is always present, as "" when the value is
		// unset.
		json.put("userId", text(data.getUserId()));
		json.put("guid", text(data.getGuid()));
		json.put("imei", text(data.getImei()));
		json.put("module", text(data.getModule()));
		json.put("screenResolution", text(data.getScreenResolution()));
		json.put("density", text(data.getDensity()));
		json.put("mac", text(data.getMac()));
		json.put("udid", text(data.getUdid()));
		json.put("advertId", text(data.getAdvertId()));
		json.put("vendorId", text(data.getVendorId()));
		json.put("isMobile", text(data.getIsMobile()));
		json.put("isp", text(data.getIsp()));
		json.put("ip", text(data.getIp()));
		json.put("netType", text(data.getNetType()));
		json.put("netStatus", text(data.getNetStatus()));
		json.put("sim", text(data.getSim()));
		json.put("telephone", text(data.getTelephone()));
		json.put("longitude", text(data.getLongitude()));
		json.put("latitude", text(data.getLatitude()));
		json.put("platform", text(data.getPlatform()));
		json.put("os", text(data.getOs()));
		json.put("isCracked", text(data.getIsCracked()));
		json.put("language", text(data.getLanguage()));
		json.put("timezone", text(data.getTimezone()));
		json.put("channel", text(data.getChannel()));
		json.put("appId", text(data.getAppId()));
		json.put("appVersion", text(data.getAppVersion()));
		json.put("sdkVersion", text(data.getSdkVersion()));
		JSONArray array = new JSONArray();
		// A null event list still gives an "events" member, as the empty array [], instead of
		// leaving the key out.
		if (data.getEvents() != null) {
			for (Object event : data.getEvents()) {
				// Each element is cast to StatisticsEvent, and its own toJson supplies the twelve
				// text members of one entry.
				array.put(((StatisticsEvent) event).toJson());
			}
		}
		json.put("events", array);
		return json;
	}

	/**
	 * Null becomes "" so that the put calls above never remove a key.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}
}
