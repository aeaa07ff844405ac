/*
 * Carries the result of a database update check parsed from JSON: status, package size, version
 * name and download path, all kept as strings.
 */
package com.telnovel.game.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class DbVersionInfo {

    /**
     * Stored as the raw server string, not converted to a boolean.
     */
    private String status;// 有无新包
    private String length;// 更新包大小
    private String mVersionName;// 更新包版本号
    private String mDownloadUrl;// 更新包下载地址
    private String mUpdateLog;// 更新内容

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * All keys are read with optString, so missing fields do not throw, and null JSON returns
     * null. The version name comes from the key dbvc, and the update log is always the fixed
     * prompt text rather than server data.
     */
    public static DbVersionInfo createFromJSON(JSONObject json) throws JSONException {
        DbVersionInfo vi = null;
        if (json != null) {
            vi = new DbVersionInfo();
            vi.setmVersionName(json.optString("dbvc"));
            vi.setLength(json.optString("length"));
            vi.setmUpdateLog("请更新数据库");
            vi.setmDownloadUrl(json.optString("downloadpath"));
            vi.setStatus(json.optString("status"));// 是否有新包
        }
        return vi;
    }

    public String getmVersionName() {
        return mVersionName;
    }

    public void setmVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
    }

    public String getmDownloadUrl() {
        return mDownloadUrl;
    }

    public void setmDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    public String getmUpdateLog() {
        return mUpdateLog;
    }

    public void setmUpdateLog(String mUpdateLog) {
        this.mUpdateLog = mUpdateLog;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

}
