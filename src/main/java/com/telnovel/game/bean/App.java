/*
 * Describes a downloadable app and converts it to and from a JSON object. buildJSONObject and
 * createFromJSON use the same keys, so an object written by one reads back with the other. The
 * download-progress fields downloadState, stopState and cancelDownloadApp exist only in memory and
 * are lost in that round trip.
 */
package com.telnovel.game.bean;

import com.telnovel.game.adapt.AppListAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class App {
	// 应用id
	private long id;
	// 应用名称
	private String name;
	// 应用下载链接
	private String url;
	// 应用图标链接
	private String pic;
	// 应用包名
	private String packageName;
	// 更新时间
	private long ts;
	// 文件的md5
	private String md5Value;
	// 下载按钮文字与状态
	private AppListAdapter.AppDownloadType downloadState;
	// 暂停下载状态
	private boolean stopState = false;
	// 是否取消下载
	private boolean cancelDownloadApp = false;

	public String getMd5Value() {
		return md5Value;
	}

	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}
	
	public boolean isCancelDownloadApp() {
		return cancelDownloadApp;
	}

	public void setCancelDownloadApp(boolean cancelDownloadApp) {
		this.cancelDownloadApp = cancelDownloadApp;
	}

	public boolean isStopState() {
		return stopState;
	}

	public void setStopState(boolean stopState) {
		this.stopState = stopState;
	}

	/**
	 * Null until set, since no default is assigned and JSON parsing never fills it.
	 */
	public AppListAdapter.AppDownloadType getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(AppListAdapter.AppDownloadType downloadState) {
		this.downloadState = downloadState;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	// 将传进来的App对象封装为JSONObject
	public static JSONObject buildJSONObject(App app) throws JSONException {
		// The package name goes under the key package and the md5 under md5, names that differ
		// from the getters; createFromJSON must keep to the same keys.
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("id", app.getId());
		jsonObj.put("name", app.getName());
		jsonObj.put("pic", app.getPic());
		jsonObj.put("url", app.getUrl());
		jsonObj.put("package", app.getPackageName());
		jsonObj.put("ts", app.getTs());
		jsonObj.put("md5", app.getMd5Value());
		return jsonObj;
	}

	// 将传进来的jsonObj封装为App对象
	public static App createFromJSON(JSONObject jsonObj) throws JSONException {
		// A null input yields null. Any missing key makes getString or getLong throw JSONException
		// to the caller, so no half-filled App is returned.
		App app = null;
		if (jsonObj != null) {
			app = new App();
			app.setId(jsonObj.getLong("id"));
			app.setName(jsonObj.getString("name"));
			app.setPic(jsonObj.getString("pic"));
			app.setUrl(jsonObj.getString("url"));
			app.setPackageName(jsonObj.getString("package"));
			app.setTs(jsonObj.getLong("ts"));
			app.setMd5Value(jsonObj.getString("md5"));
		}
		return app;
	}

}
