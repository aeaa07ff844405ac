/*
 * Parses user comments from a JSON response into Comment objects holding the content, creation
 * time and a display author line. getListFromJson walks the comments array and hands each entry to
 * createFromJson, which createFromJsonStr also uses for a single object string. The video id and
 * title fields are set only through their setters.
 */
package com.telnovel.game.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
    
    private String video_id;          //视频id
    private String title;             //视频title
    private String content;           //评论内容
    private String authorName;      //评论人
    private long time;              //评论时间

    public Comment() {
    }

    public String getVideo_id() {
        return video_id;
    }
    
    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getAuthorName() {
        return authorName;
    }
    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns null when the string is not valid JSON; otherwise returns the result of
     * createFromJson, which is never null.
     */
    public static Comment createFromJsonStr(String jsonstr) {
        Comment c = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonstr);
            c=createFromJson(jsonObj);
            
        }catch(JSONException e) {
            e.printStackTrace();
        }
        return c;
        
    }
    
    /**
     * Always returns a Comment, but a failing read stops the filling at that point. A missing
     * create_time leaves time at 0, and a missing passport or ip_location leaves authorName null.
     */
    public static Comment createFromJson(JSONObject jo) {
        
        Comment co=new Comment();
        try {
            
            co.setContent(jo.getString("content"));
            co.setTime(jo.getLong("create_time"));
            // 缺少passport字段时抛出异常，不再设置评论人
            jo.getJSONObject("passport");
            String local=jo.getString("ip_location");
            // For ip_location "X" the author line reads 来自最强攻略手机用户  [X]; an empty location drops
            // the bracket part.
            StringBuffer sbb=new StringBuffer();
            sbb.append("来自");
            sbb.append("最强攻略手机用户");
            if(!TextUtils.isEmpty(local)) {
              sbb.append("  [").append(local).append("]");
            }
            co.setAuthorName(sbb.toString());
            
        }catch(JSONException e) {
            e.printStackTrace();
        }
        return co;
        
    }
    
    /**
     * Returns an empty list when the string or the comments array cannot be read. An entry that is
     * not an object stops the loop, keeping only the comments parsed before it.
     */
    public static List<Comment> getListFromJson(String jsonstr) {
       
        List<Comment> list=new ArrayList<Comment>();
        try {
            JSONObject jsonObj = new JSONObject(jsonstr);
            JSONArray jsInfos = jsonObj.getJSONArray("comments");
            int length = jsInfos.length();
            for (int i = 0; i < length; i++) {
                JSONObject jInfo = jsInfos.getJSONObject(i);
                Comment co=createFromJson(jInfo);
                list.add(co);
            }
        
        }catch(JSONException e) {
            e.printStackTrace();
        }
        return list;
        
    }

    
    
    
    
}
