/*
 * Reads subColumnTimeStamp and a channel list from a response's "result" object, with
 * ChannelListParser.parseChannelList building the list. Any exception is printed and leaves the
 * list null and the timestamp 0.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.parse.ChannelListParser;

import java.util.List;

import org.json.JSONObject;

public class SubCenterParse {
	
	private long subColumnTimeStamp;
	
	private List<Channel> channelList;
	
	public SubCenterParse(String jsonStr) {
		try {
			JSONObject result = new JSONObject(jsonStr).optJSONObject("result");
			// optLong gives 0 when the key is absent, so callers cannot tell a missing timestamp
			// from an explicit zero.
			this.subColumnTimeStamp = result.optLong("subColumnTimeStamp");
			this.channelList = ChannelListParser.parseChannelList(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getSubColumnTimeStamp() {
		return subColumnTimeStamp;
	}

	public void setSubColumnTimeStamp(long subColumnTimeStamp) {
		this.subColumnTimeStamp = subColumnTimeStamp;
	}

	public List<Channel> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;
	}

}
