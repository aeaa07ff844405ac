/*
 * Keeps only the child channels of the channel parsed from "result" and drops the parent itself.
 * Null or empty input, or a JSONException, leaves channelList null.
 */
package com.telnovel.game.parse.api;

import android.text.TextUtils;

import com.telnovel.game.bean.Channel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoNewsParse {
	private List<Channel> channelList;
	
	public VideoNewsParse(String jsonStr) {
		if(!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONObject result = jsonObj.getJSONObject("result");
				Channel vChannel = Channel.createFromJSON(result);
				channelList = vChannel.getChannels();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public List<Channel> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;
	}
}
