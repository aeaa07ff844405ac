/*
 * Plain holder for one report payload: device, network, location, app and SDK attributes as
 * strings, plus a list of events. All fields are set and read through final protected accessors by
 * other code in the package. No accessor validates or converts a value, so a null stays null until
 * some reader handles it. toString is the only method with any logic.
 */
package com.zenlanor.statistics;

import java.util.ArrayList;

final class AnalysisData {
	/**
	 * All fields start as null and stay null until their setter is called.
	 */
	private String userId;
	private String guid;
	private String imei;
	private String module;
	private String screenResolution;
	private String density;
	private String mac;
	private String udid;
	private String advertId;
	private String vendorId;
	/**
	 * isMobile and isCracked are strings, not booleans, so whatever text the caller sets passes
	 * through unchanged.
	 */
	private String isMobile;
	private String isp;
	private String ip;
	private String netType;
	private String netStatus;
	private String sim;
	private String telephone;
	/**
	 * Coordinates are held as text, so their number format is whatever the caller of the setter
	 * produced.
	 */
	private String longitude;
	private String latitude;
	private String platform;
	/**
	 * os, isCracked, language, timezone, channel and appId have their accessors after toString,
	 * further down the class.
	 */
	private String os;
	private String isCracked;
	private String language;
	private String timezone;
	private String channel;
	private String appId;
	private String appVersion;
	private String sdkVersion;
	/**
	 * A raw list with no element type. setEvents keeps the caller's list object, and getEvents
	 * returns that same object, so changes made by either side are shared.
	 */
	private ArrayList events;

	protected final String getAppVersion() {
		return appVersion;
	}

	protected final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	protected final String getSdkVersion() {
		return sdkVersion;
	}

	protected final void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	/**
	 * Returns the stored list itself, or null if setEvents was never called.
	 */
	protected final ArrayList getEvents() {
		return events;
	}

	protected final String getUserId() {
		return userId;
	}

	protected final void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * No copy is made and null is accepted, so a later getEvents returns exactly what was passed
	 * in.
	 */
	protected final void setEvents(ArrayList events) {
		this.events = events;
	}

	protected final String getGuid() {
		return guid;
	}

	protected final void setGuid(String guid) {
		this.guid = guid;
	}

	protected final String getImei() {
		return imei;
	}

	protected final void setImei(String imei) {
		this.imei = imei;
	}

	protected final String getModule() {
		return module;
	}

	protected final void setModule(String module) {
		this.module = module;
	}

	protected final String getScreenResolution() {
		return screenResolution;
	}

	protected final void setScreenResolution(String screenResolution) {
		this.screenResolution = screenResolution;
	}

	protected final String getDensity() {
		return density;
	}

	protected final void setDensity(String density) {
		this.density = density;
	}

	protected final String getMac() {
		return mac;
	}

	protected final void setMac(String mac) {
		this.mac = mac;
	}

	protected final String getUdid() {
		return udid;
	}

	protected final void setUdid(String udid) {
		this.udid = udid;
	}

	protected final String getAdvertId() {
		return advertId;
	}

	protected final void setAdvertId(String advertId) {
		this.advertId = advertId;
	}

	protected final String getVendorId() {
		return vendorId;
	}

	protected final void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	protected final String getIsMobile() {
		return isMobile;
	}

	protected final void setIsMobile(String isMobile) {
		this.isMobile = isMobile;
	}

	protected final String getIsp() {
		return isp;
	}

	protected final void setIsp(String isp) {
		this.isp = isp;
	}

	protected final String getIp() {
		return ip;
	}

	protected final void setIp(String ip) {
		this.ip = ip;
	}

	protected final String getNetType() {
		return netType;
	}

	protected final void setNetType(String netType) {
		this.netType = netType;
	}

	protected final String getNetStatus() {
		return netStatus;
	}

	protected final void setNetStatus(String netStatus) {
		this.netStatus = netStatus;
	}

	protected final String getSim() {
		return sim;
	}

	protected final void setSim(String sim) {
		this.sim = sim;
	}

	protected final String getTelephone() {
		return telephone;
	}

	protected final void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	protected final String getLongitude() {
		return longitude;
	}

	protected final void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	protected final String getLatitude() {
		return latitude;
	}

	protected final void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	protected final String getPlatform() {
		return platform;
	}

	protected final void setPlatform(String platform) {
		this.platform = platform;
	}

	@Override
	public final String toString() {
		// Debug text uses short labels for several fields (sr, tel, ln, appver, sdkver, iscrack,
		// advertid, vendorid), so log readers must map them back to field names. events prints
		// through the list's own toString, or as null if it was never set.
		return "AnalysisData [userId=" + userId + ", guid=" + guid + ", imei="
				+ imei + ", module=" + module + ", sr=" + screenResolution
				+ ", density=" + density + ", mac=" + mac + ", udid=" + udid
				+ ", advertid=" + advertId + ", vendorid=" + vendorId
				+ ", ismobile=" + isMobile + ", isp=" + isp + ", ip=" + ip
				+ ", netType=" + netType + ", netStatus=" + netStatus
				+ ", sim=" + sim + ", tel=" + telephone + ", longitude="
				+ longitude + ", latitude=" + latitude + ", platform="
				+ platform + ", os=" + os + ", iscrack=" + isCracked + ", ln="
				+ language + ", timezone=" + timezone + ", channel=" + channel
				+ ", appid=" + appId + ", appver=" + appVersion + ", sdkver="
				+ sdkVersion + ", events=" + events + "]";
	}

	protected final String getOs() {
		return os;
	}

	protected final void setOs(String os) {
		this.os = os;
	}

	protected final String getIsCracked() {
		return isCracked;
	}

	protected final void setIsCracked(String isCracked) {
		this.isCracked = isCracked;
	}

	protected final String getLanguage() {
		return language;
	}

	protected final void setLanguage(String language) {
		this.language = language;
	}

	protected final String getTimezone() {
		return timezone;
	}

	protected final void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	protected final String getChannel() {
		return channel;
	}

	protected final void setChannel(String channel) {
		this.channel = channel;
	}

	protected final String getAppId() {
		return appId;
	}

	protected final void setAppId(String appId) {
		this.appId = appId;
	}

}
