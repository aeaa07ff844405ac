/*
 * Parses one page of the live-video list: paging strings from "result" go onto a
 * VideoLiveListInfo, and each "content" element becomes a VideoLiveDetailInfo.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.VideoLiveDetailInfo;
import com.telnovel.game.bean.VideoLiveListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表页中的视频列表解析。
 */
public class VideoLiveListParser {
    /**
     * JSON --> VideoLiveListInfo(Video直播栏目主体数据)
     * @param jsonStr
     * @return
     */
    public static VideoLiveListInfo parserToChannelInfo(String jsonStr) {
        if (jsonStr == null)
            return null;
        // Created before parsing, so an object comes back even when parsing fails partway.
        VideoLiveListInfo channelInfo = new VideoLiveListInfo();
        try {
            JSONObject object = new JSONObject(jsonStr);
            // A missing "result" makes the next line throw a JSONException; the info then
            // returns with no paging or list data set.
            JSONObject result = object.getJSONObject("result");

            // Stored as strings; e.g. curPage 2 and pageSize 10 become "2" and "10".
            channelInfo.setCurPage(result.optString("curPage"));
            channelInfo.setPageSize(result.optString("pageSize"));
            channelInfo.setRowCount(result.optString("rowCount"));

            // getJSONArray throws when "content" is missing; the info then returns with paging set
            // but setDataList never called.
            JSONArray array = result.getJSONArray("content");
            ArrayList<VideoLiveDetailInfo> liveDetailList = new ArrayList<VideoLiveDetailInfo>();

            if (array != null) {
                int arrayLen = array.length();
                for (int i = 0; i < arrayLen; i++) {
                    JSONObject liveObj = array.optJSONObject(i);
                    VideoLiveDetailInfo liveDetail = VideoLiveDetailInfo.createLiveInfoFromJSON(liveObj);
                    liveDetailList.add(liveDetail);
                }
            }

            channelInfo.setDataList(liveDetailList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return channelInfo;
    }
}
