/*
 * Parses a video album list response into Album objects, skipping entries flagged as ads, and
 * records the response code plus a pair of public-date fields on the parser instance. Those date
 * fields keep accumulating across calls, so a caller paging through results reuses one instance
 * and calls reset before starting over.
 */
package com.telnovel.game.parse;

import android.content.Context;

import com.telnovel.game.bean.Album;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频专辑列表的解析器
 * 
 */
public class AlbumListParser {

	public long minPublicDate;
	public long maxPublicDate;

	public int code;

	public AlbumListParser() {
		super();
		// Starting at Long.MAX_VALUE means the first album's date always replaces it; reset
		// restores the same starting pair.
		maxPublicDate = Long.MAX_VALUE;
	}

	public ArrayList<Album> parseToAlbumList(String jsonStr, Context mContext) {
		if (jsonStr == null) {
			return new ArrayList<Album>();
		}
		ArrayList<Album> albumList = new ArrayList<Album>();

		try {
			JSONObject obj = new JSONObject(jsonStr);
			code = obj.optInt("Code");
			if (!obj.isNull("Data")) {
				JSONArray vArray = obj.getJSONObject("Data").getJSONArray("List");
				if (vArray != null) {
					int vCount = vArray.length();
					for (int i = 0; i < vCount; i++) {
						JSONObject jsonObj = vArray.optJSONObject(i);
						// An entry is skipped only when it has an "AD" key set to true; a missing
						// key or false keeps it.
						if (jsonObj.has("AD") && jsonObj.getBoolean("AD")) {
							// 广告，跳过
						} else {
							Album entity = Album.createFromJSON(jsonObj);
							albumList.add(entity);

							long entityTs = entity.getPublicDate();
							if (entityTs > minPublicDate)
								minPublicDate = entityTs;
							if (entityTs < maxPublicDate)
								maxPublicDate = entityTs;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return albumList;
	}

	public void reset() {
		minPublicDate = 0;
		maxPublicDate = Long.MAX_VALUE;
	}
}
