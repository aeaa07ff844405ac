/*
 * Holds app update information and converts it to and from JSON whose keys differ from the field
 * names. ver maps to "version", type to "remind", freq to "remindCycle" and info to "remark".
 */
package com.telnovel.game.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {

	private String ver;
	private String type;
	private String freq;
	private String info;
	private String url;
	private String md5;

	public String getVer() {
		return ver;
	}

	public String getType() {
		return type;
	}

	public String getFreq() {
		return freq;
	}

	public String getInfo() {
		return info;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFreq(String freq) {
		this.freq = freq;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}


	/**
	 * md5 is not written. org.json's put drops a key whose value is null, so a bean with any null
	 * field produces an object that createFromJSON would reject.
	 */
	public static JSONObject buildJSONObject(VersionInfo bean)
			throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("version", bean.ver);
		jsonObj.put("remind", bean.type);
		jsonObj.put("remindCycle", bean.freq);
		jsonObj.put("remark", bean.info);
		jsonObj.put("url", bean.url);
		return jsonObj;
	}

	/**
	 * Returns null for a null object. getString throws JSONException when a key is missing, so all
	 * five keys must be present. md5 is never read here and stays null.
	 */
	public static VersionInfo createFromJSON(JSONObject json)
			throws JSONException {
		if (json == null)
			return null;

		VersionInfo bean = new VersionInfo();

		bean.setVer(json.getString("version"));
		bean.setType(json.getString("remind"));
		bean.setFreq(json.getString("remindCycle"));
		bean.setInfo(json.getString("remark"));
		bean.setUrl(json.getString("url"));

		return bean;
	}

	@Override
	public String toString() {
		return "VersionInfo [ver=" + ver + ", type=" + type + ", freq=" + freq
				+ ", info=" + info + ", url=" + url + ", md5=" + md5 + "]";
	}

}
