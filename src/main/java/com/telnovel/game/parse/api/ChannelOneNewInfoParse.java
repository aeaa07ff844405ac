/*
 * Builds one Channel from a response's "result" object through Channel.createFromJSON. Any
 * exception while parsing is logged under this class's name, and channel stays null.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.util.L;

import org.json.JSONObject;

public class ChannelOneNewInfoParse {
	private Channel channel;

	public ChannelOneNewInfoParse(String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONObject result = jsonObj.optJSONObject("result");
			this.channel = Channel.createFromJSON(result);
			
		} catch (Exception e) {
			L.e("ChannelOneNewInfoParse", e.getMessage());
		}
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}
}
