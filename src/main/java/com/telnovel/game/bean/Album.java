/*
 * A picture album of the album list (keys "ID", "Title", "Count", "PublicDate", "MiddleCover",
 * "BigCover", in the capitalised style of that list's "Code"/"Data"/"List"). The read flag and
 * the cover-requested flag are kept on the client only.
 */
package com.telnovel.game.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Album {

	private long id;
	private String title;
	private int count;
	private long publicDate;
	private String middleCover;
	private String bigCover;
	private boolean havaRead;
	private boolean hasCover;

	public static Album createFromJSON(JSONObject json) throws JSONException {
		Album album = new Album();
		album.id = json.getLong("ID");
		album.title = json.optString("Title");
		album.count = json.optInt("Count");
		album.publicDate = json.optLong("PublicDate");
		album.middleCover = json.optString("MiddleCover");
		album.bigCover = json.optString("BigCover");
		return album;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public long getPublicDate() {
		return publicDate;
	}

	public String getMiddleCover() {
		return middleCover;
	}

	public String getBigCover() {
		return bigCover;
	}

	public void setBigCover(String bigCover) {
		this.bigCover = bigCover;
	}

	public boolean isHavaRead() {
		return havaRead;
	}

	public void setHavaRead(boolean havaRead) {
		this.havaRead = havaRead;
	}

	public boolean isHasCover() {
		return hasCover;
	}

	public void setHasCover(boolean hasCover) {
		this.hasCover = hasCover;
	}
}
