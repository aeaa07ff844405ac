/*
 * Represents one search hot word with its request statistics, convertible both ways between this
 * object and a JSON object using the same key names. buildJSONObject writes every field, and
 * createFromJSON reads them back with opt* lookups, so absent keys become 0 or an empty string
 * rather than failing. Only the parse path filters the word text; the write path stores it
 * unchanged.
 */
package com.telnovel.game.bean;

import android.text.TextUtils;

import com.telnovel.game.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 热词实体对象
 * 
 */
public class HotWord implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String word;

    private String createDate;

    private String lastReqDate;

    private int status;

    private int reqCount;

    private int type;

    private int suggestWord;

    public int getSuggestWord() {
        return suggestWord;
    }

    public void setSuggestWord(int suggestWord) {
        this.suggestWord = suggestWord;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLastReqDate() {
        return lastReqDate;
    }

    public void setLastReqDate(String lastReqDate) {
        this.lastReqDate = lastReqDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReqCount() {
        return reqCount;
    }

    public void setReqCount(int reqCount) {
        this.reqCount = reqCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * hw must not be null. The keys match those createFromJSON reads, so an object written here
     * parses back with the same values, apart from the word filtering applied on parse.
     */
    public static JSONObject buildJSONObject(HotWord hw) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("id", hw.id);
        jsonObj.put("word", hw.word);
        jsonObj.put("createDate", hw.createDate);
        jsonObj.put("lastReqDate", hw.lastReqDate);
        jsonObj.put("status", hw.status);
        jsonObj.put("reqCount", hw.reqCount);
        jsonObj.put("type", hw.type);
        jsonObj.put("suggestWord", hw.suggestWord);
        return jsonObj;
    }

    /**
     * 从json对象解析热词。
     * 
     * 
     * @return HotWord，json为空时返回null
     */
    public static HotWord createFromJSON(JSONObject json) throws JSONException {
        // Returns null for a null json; every lookup uses opt*, so a missing key yields a default
        // value instead of an exception.
        HotWord hw = null;
        if (null == json) {
            hw = null;
        } else {
            hw = new HotWord();
            hw.setId(json.optInt("id"));

            String word = json.optString("word");
            // An empty word skips StringUtils.getChineseOrEnglishOrNumber and is stored as the
            // empty string optString gave.
            if (!TextUtils.isEmpty(word)) {
                word = StringUtils.getChineseOrEnglishOrNumber(word);
            }
            hw.setWord(word);

            hw.setCreateDate(json.optString("createDate"));
            hw.setLastReqDate(json.optString("lastReqDate"));
            hw.setStatus(json.optInt("status"));
            hw.setReqCount(json.optInt("reqCount"));
            hw.setType(json.optInt("type"));
            hw.setSuggestWord(json.optInt("suggestWord"));
        }

        return hw;
    }

}
