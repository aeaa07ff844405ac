/*
 * Parses a response's "result" object into one Channel through Channel.createFromJSON and exposes
 * both that channel and its child channels. A parse error is logged and leaves the channel null.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.util.L;

import java.util.List;

import org.json.JSONObject;

public class ChannelGetAllParse {
	
	private Channel channel;
	
	public ChannelGetAllParse(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			JSONObject result = obj.optJSONObject("result");
			channel = Channel.createFromJSON(result);
		} catch (Exception e) {
			L.e("ChannelGetAllParse", e.getMessage());
		}
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	/**
	 * Reads the child list from the parsed channel, so it needs the constructor to have produced
	 * one.
	 */
	public List<Channel> getChannelList() {
		return channel.getChannels();
	}

	public void setChannelList(List<Channel> channelList) {
		channel.setChannels(channelList);
	}
}
