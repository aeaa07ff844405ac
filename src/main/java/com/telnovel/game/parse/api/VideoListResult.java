/*
 * Parses a paged video listing into Video objects plus curPage, pageSize, rowCount and more, and
 * keeps the raw JSON string for getJsonStr. It accepts two layouts, which differ in the key that
 * holds the total and the key that holds the array.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Video;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListResult {

	private int curPage = 0;

	private int pageSize = 0;

	private int rowCount = 0;
	
	private int more = 0;

	private String jsonStr;

	private ArrayList<Video> videos;

	public VideoListResult(String jsonStr) {
		this.jsonStr = jsonStr;
		// The list exists before parsing starts, so the constructor always leaves an empty list
		// rather than null, even for invalid JSON.
		videos = new ArrayList<Video>();
		try {
			JSONObject result = new JSONObject(jsonStr).optJSONObject("result");
			this.curPage = result.optInt("curPage");
			this.pageSize = result.optInt("pageSize");
			
			// "count" takes priority over "rowCount"; a payload with only rowCount 30 reports 30.
			if (result.has("count")) {
				rowCount = result.optInt("count");
			} else {
				rowCount = result.optInt("rowCount");
			}
			this.more = result.optInt("more");

			JSONArray vArray = result.optJSONArray("content");
			// "content" is tried first; "video" is read only when "content" is missing or not an
			// array.
			if (vArray == null) {
				vArray = result.optJSONArray("video");
			}

			if (vArray != null) {
				final int vCount = vArray.length();
				for (int i = 0; i < vCount; i++) {
					 Video video = Video.createFromJSON((JSONObject)vArray.optJSONObject(i));
					 videos.add(video);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public ArrayList<Video> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<Video> videos) {
		this.videos = videos;
	}

	public int getMore() {
		return more;
	}

	public void setMore(int more) {
		this.more = more;
	}

	public String getJsonStr() {
		return jsonStr;
	}
}
