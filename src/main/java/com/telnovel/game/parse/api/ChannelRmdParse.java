/*
 * Reads a channel list and its subColumnTimeStamp from a response's "result" object. The list
 * itself is built by ChannelListParser.parseChannelList, and any exception is printed and leaves
 * both fields at their defaults.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.parse.ChannelListParser;

import java.util.List;

import org.json.JSONObject;

public class ChannelRmdParse {
	
	private long subColumnTimeStamp;
	
	private List<Channel> channelList;
	
	public ChannelRmdParse(String jsonStr) {
		try {
			JSONObject result = new JSONObject(jsonStr).optJSONObject("result");
			// optLong gives 0 when the key is absent, so a zero timestamp means the response
			// carried none.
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
