/*
 * Pairs a video stream address with a quality level and converts lists of them to and from a JSON
 * array string. createFromString parses the stored string, falls back to treating it as one plain
 * address, and orders the result with sort, whose order comes from compareTo and the shared
 * SUPPORTQUALITY value. convert2String writes a list back in the same url/quality shape.
 */
package com.telnovel.game.bean;

import android.text.TextUtils;

import com.telnovel.game.media.CYouInfos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M3u8 implements Serializable, Comparable<M3u8> {
    private int quality;
    private String m3u8Url;
    /**
     * Read once when the class loads, so every comparison in the process uses the same value.
     */
    public final static int SUPPORTQUALITY = CYouInfos.getSupportQuality();

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public M3u8() {

    }

    public M3u8(int quality, String m3u8Url) {
        this.quality = quality;
        this.m3u8Url = m3u8Url;
    }

    /**
     * Returns null for null or empty input. A non-empty JSON array gives one entry per object,
     * sorted. If parsing throws or the array is empty, the list is still null and the fallback
     * below wraps the whole string as one entry with quality 1, so "[]" becomes a single address
     * "[]".
     */
    public static ArrayList<M3u8> createFromString(String jsonm3u8) {

        ArrayList<M3u8> m3u8_List = null;
        if (!TextUtils.isEmpty(jsonm3u8)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonm3u8);
                CYouInfos.getSupportQuality();
                JSONObject jobj;
                if (jsonArray != null && jsonArray.length() > 0) {
                    m3u8_List = new ArrayList<M3u8>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jobj = (JSONObject) jsonArray.get(i);
                        if (jobj != null) {
                            String m3u8url = jobj.optString("url");
                            int quality = jobj.optInt("quality");
                            m3u8_List.add(new M3u8(quality, m3u8url));
                        }
                    }
                    sort(m3u8_List);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // 不是json数组时，把整个字符串当作一个地址
        if (!TextUtils.isEmpty(jsonm3u8) && null == m3u8_List) {

            m3u8_List = new ArrayList<M3u8>();
            M3u8 meu8;
            String m3u8url = jsonm3u8;
            int quality = 1;
            meu8 = new M3u8();
            meu8.setQuality(quality);
            meu8.setM3u8Url(m3u8url);
            m3u8_List.add(meu8);

        }

        return m3u8_List;

    }

    public static String convert2String(ArrayList<M3u8> m3u8_List) {

        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < m3u8_List.size(); i++) {
                JSONObject m3u8_obj = new JSONObject();
                // Both values are written as strings; createFromString reads quality with optInt,
                // which accepts a numeric string, so the number survives the round trip.
                m3u8_obj.put("url", m3u8_List.get(i).getM3u8Url() + "");
                m3u8_obj.put("quality", m3u8_List.get(i).getQuality() + "");
                jsonArray.put(m3u8_obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null != jsonArray ? jsonArray.toString() : "";

    }

    // 支持的画质排在最前；都低于支持画质时降序，其余升序
    @Override
    public int compareTo(M3u8 o) {
        // Example with SUPPORTQUALITY 2: qualities 3, 0, 2, 1 sort to 2, 1, 0, 3. 2 comes before
        // every other value, 1 and 0 are both below it and go high to low, and any pair with one
        // side above 2 falls through to ascending order.
        if (quality < SUPPORTQUALITY && o.quality < SUPPORTQUALITY) {
            return o.quality - quality;
        }

        if (quality == SUPPORTQUALITY || o.quality == SUPPORTQUALITY) {
            if (quality == o.quality) {
                return 0;
            } else if (quality == SUPPORTQUALITY) {
                return -1;
            } else {
                return 1;
            }
        }

        return quality - o.quality;
    }

    /**
     * Sorts in place: the same list instance is cleared, refilled and returned. Arrays.sort on
     * objects is stable, so entries that compare equal keep their input order.
     */
    public static ArrayList<M3u8> sort(ArrayList<M3u8> list) {
        M3u8[] arr = new M3u8[list.size()];
        list.toArray(arr);
        Arrays.sort(arr);
        list.clear();
        list.addAll(Arrays.asList(arr));
        return list;
    }

    @Override
    public String toString() {
        return "M3u8 [quality=" + quality + ", m3u8Url=" + m3u8Url + "]";
    }

}
