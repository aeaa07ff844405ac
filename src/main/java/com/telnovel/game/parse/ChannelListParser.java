/*
 * Turns the "column" array of a JSON object into a list of Channel objects.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.util.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelListParser {

	/**
	 * 获取频道. Never null: a parse failure is logged and returns the channels read so far.
	 */
	public static ArrayList<Channel> parseChannelList(JSONObject json) {
		ArrayList<Channel> channelList = new ArrayList<Channel>();
		try {
			JSONArray jsonArray = json.optJSONArray("column");
			if (jsonArray != null) {
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					Channel entity = Channel.createFromJSON(jsonObj);
					channelList.add(entity);
				}
			}
		} catch (Exception e) {
			L.e("ChannelListParser", e.getMessage());
		}
		return channelList;
	}
}
