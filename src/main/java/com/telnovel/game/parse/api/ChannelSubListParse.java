/*
 * Reads the "ccts" value and a channel list from a response's "result" object, with
 * ChannelListParser building the list. Any exception is printed, leaving ccts at 0 and the list
 * null.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.parse.ChannelListParser;

import java.util.List;

import org.json.JSONObject;

public class ChannelSubListParse {
	
	private long ccts;
	private List<Channel> channelList;
	
	public ChannelSubListParse(String jsonStr) {
		try {
			JSONObject result = new JSONObject(jsonStr).optJSONObject("result");
			// A missing "ccts" key yields 0 from optLong rather than an error.
			this.ccts = result.optLong("ccts");
			this.channelList = ChannelListParser.parseChannelList(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getCcts() {
		return ccts;
	}

	public void setCcts(long ccts) {
		this.ccts = ccts;
	}

	public List<Channel> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;
	}
}
