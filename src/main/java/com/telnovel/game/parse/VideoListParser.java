/*
 * Builds Video lists from an already parsed JSONObject. One method reads the "video" array and the
 * other the "content" array, and each turns elements into beans through Video.createFromJSON in
 * array order.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.Video;
import com.telnovel.game.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 栏目类视频
 */
public class VideoListParser {
    /**
     * 解析视频列表
     * @param obj
     * @return
     */
    public static List<Video> parseVideoList(JSONObject obj) {
        // Always returns a list, never null: a missing array leaves it empty, and a null obj
        // throws a NullPointerException that the catch absorbs.
        List<Video> videos = new ArrayList<Video>();
        try {
            JSONArray vArray = obj.optJSONArray("video");

            if (vArray != null) {
                int vCount = vArray.length();
                for (int i = 0; i < vCount; i++) {
                    JSONObject jsonObj = vArray.optJSONObject(i);
                    Video entity = Video.createFromJSON(jsonObj);
                    videos.add(entity);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return videos;
    }

    /**
     * 解析视频列表页
     * @param obj
     * @return
     */
    public static List<Video> parseVideoListPage(JSONObject obj) {
        List<Video> videos = new ArrayList<Video>();
        try {
            JSONArray vArray = obj.optJSONArray("content");

            if (vArray != null) {
                int vCount = vArray.length();
                for (int i = 0; i < vCount; i++) {
                    JSONObject jsonObj = vArray.optJSONObject(i);
                    Video entity = Video.createFromJSON(jsonObj);
                    videos.add(entity);
                }
            }

        } catch (Exception e) {
            // Failures go to L.e under the tag "ChannelListParser" with the exception message, and
            // items added before the failure are still returned.
            L.e("ChannelListParser",e.getMessage());
        }

        return videos;
    }
}
