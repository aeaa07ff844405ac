/*
 * Holds one play-history or saved-video row for display, and adds a selection flag for the list
 * UI. createFromCursor copies six named columns of the cursor's current row into the bean. It
 * never sets the selection flag, so a new bean starts unselected.
 */
package com.telnovel.game.bean;

import android.database.Cursor;

/**
 * 播放记录和视频收藏实体类
 */
public class PlayRecordAndCollectionBean {
	//视频url图片地址
	private String imageUrl;
	//视频标题
	private String title;
	//是否在选中状态
	private boolean isSelectedState;
	//已播时长
	private long haveTime;
	//视频总时长
	private long totalTime;
	//视频ID
	private int videoID;
	//视频类型
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelectedState() {
		return isSelectedState;
	}

	public void setSelectedState(boolean isSelectedState) {
		this.isSelectedState = isSelectedState;
	}

	public long getHaveTime() {
		return haveTime;
	}

	public void setHaveTime(long haveTime) {
		this.haveTime = haveTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public int getVideoID() {
		return videoID;
	}

	public void setVideoID(int videoID) {
		this.videoID = videoID;
	}

	/**
	 * Reads whichever row the cursor is positioned on, so the caller must move it to a row first.
	 * Returns null for a null or empty cursor. All six columns must be in the query, because none
	 * of the lookups checks for a -1 index.
	 */
	public static PlayRecordAndCollectionBean createFromCursor(Cursor c) {
		PlayRecordAndCollectionBean record = null;
		if (c != null && c.getCount() > 0) {
			record = new PlayRecordAndCollectionBean();
			record.setTitle(c.getString(c.getColumnIndex("name")));
			record.setImageUrl(c.getString(c.getColumnIndex("img")));
			record.setVideoID(c.getInt(c.getColumnIndex("vid")));
			// The "playedPosition" column becomes haveTime and the "length" column becomes
			// totalTime.
			record.setHaveTime(c.getLong(c.getColumnIndex("playedPosition")));
			record.setTotalTime(c.getLong(c.getColumnIndex("length")));
			record.setType(c.getInt(c.getColumnIndex("type")));
		}
		return record;
	}
}
