/*
 * Parses a profile record from a JSON string whose "result" array holds it as the first element.
 */
package com.telnovel.game.bean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * V播主页实体类
 * 
 */
public class VLoger {
	private String id;
	private String name;
	private String blog;
	private String taobao;
	private String weixin;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBlog() {
		return blog;
	}

	public void setBlog(String blog) {
		this.blog = blog;
	}

	public String getTaobao() {
		return taobao;
	}

	public void setTaobao(String taobao) {
		this.taobao = taobao;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	/**
	 * Returns null for an empty string, or for text that is not a JSON object. Otherwise it always
	 * returns an object; when "result" is missing or its first element is not an object, all
	 * fields stay null. Only the first element is read, and weixin is never set here.
	 */
	public static VLoger createFromJSON(String jsonStr) {

		VLoger bean = null;
		if (!TextUtils.isEmpty(jsonStr)) {
			JSONObject resultOBJ;
			try {
				resultOBJ = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				return bean;
			}
			JSONArray resultARY = resultOBJ.optJSONArray("result");
			JSONObject jsOb = resultARY != null ? resultARY.optJSONObject(0) : null;
			bean = new VLoger();
			if (jsOb != null) {
				bean.setId(jsOb.optString("id"));
				bean.setName(jsOb.optString("name"));
				bean.setBlog(jsOb.optString("blog"));
				bean.setTaobao(jsOb.optString("taobao"));
			}
		}

		return bean;
	}
}
