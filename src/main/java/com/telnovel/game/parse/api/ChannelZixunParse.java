/*
 * Flattens a channel tree into one list: the channel parsed from "result" comes first, followed by
 * its direct child channels.
 */
package com.telnovel.game.parse.api;

import android.text.TextUtils;

import com.telnovel.game.bean.Channel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelZixunParse {

	private List<Channel> channelList;
	
	public ChannelZixunParse(String jsonStr) {
		List<Channel> channels = new ArrayList<Channel>();
		// Null or empty input leaves channelList null. Any other input yields a list, which is
		// empty when parsing fails before the first add.
		if(!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONObject result = jsonObj.optJSONObject("result");
				Channel vChannel = Channel.createFromJSON(result);
				channels.add(vChannel);
				channels.addAll(vChannel.getChannels());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			this.channelList = channels;
		}
	}
	
	public List<Channel> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;
	}
}
