/*
 * Builds a single Channel from a response's "result" object. If that object is absent or the JSON
 * fails to parse, newChannel stays null and the error is logged.
 */
package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.util.L;

import org.json.JSONObject;

public class ChannelInfoParse {
	
	private Channel newChannel;
	
	public ChannelInfoParse(String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONObject cObj = jsonObj.optJSONObject("result");
			if(cObj != null){
			    this.newChannel = Channel.createFromJSON(cObj);
			}
		} catch (Exception e) {
			L.e("ChannelInfoParse", e.getMessage());
		}
	}
	
	public Channel getNewChannel() {
		return newChannel;
	}
	
	public void setNewChannel(Channel newChannel) {
		this.newChannel = newChannel;
	}
}
