/*
 * Parses the live-video channel list from a JSON string whose "result" member is an array.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.VideoLiveChannelInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLiveChannelParser {
    /**
     * JSON --> 直播Video系统顶部栏目数据
     * @param jsonStr
     * @return
     */
    public static ArrayList<VideoLiveChannelInfo> ParserToLiveChannelList(String jsonStr) {
        // Returns null for null input, for a missing "result" array or on JSONException, so an
        // empty list only means the array had no elements.
        if (jsonStr == null)
            return null;

        ArrayList<VideoLiveChannelInfo> list = new ArrayList<VideoLiveChannelInfo>();
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONArray jsonArray = object.optJSONArray("result");
            if (jsonArray == null)
                return null;

            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                // Only JSONException is caught; any other exception thrown by createFromJson
                // reaches the caller.
                list.add(VideoLiveChannelInfo.createFromJson(jsonObj));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return list;
    }
}
