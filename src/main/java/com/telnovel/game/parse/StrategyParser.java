/*
 * Turns JSON response strings for the strategy section into bean objects and string-keyed maps.
 * Each method parses the root object and reads its "result" member. It copies paging or id values
 * out with optString, and builds one bean per array element through that bean's own factory,
 * keeping array order. Callers read results by the fixed map keys used here, so a key renamed here
 * must also be renamed where the map is read. The class holds no fields besides the shared
 * instance in newslistparser, so its methods may be called in any order.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.DetailNews;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.NewsChannelInfo;
import com.telnovel.game.bean.Photo;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.bean.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 攻略栏目数据解析
 */
public class StrategyParser {

    /**
     * Private, so the static instance below is the only one that exists.
     */
    private StrategyParser() {
    }

    //instance
    public static final StrategyParser newslistparser = new StrategyParser();

    // getInstance
    public static StrategyParser newInstance() {
        // Returns the same shared object on every call; no new instance is ever created here.
        return newslistparser;
    }

    /* 解析主页面菜单（攻略首页的菜单名称和对应菜单的主题ID） */
    public Map<String, Object> parseMainPageMenu(String jsonStr) {
        // Null input yields null. Malformed JSON yields an empty map from the catch below, so
        // callers must handle both outcomes.
        if (jsonStr == null)
            return null;

        Map<String, Object> datas = new HashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(jsonStr);

            // optJSONObject gives null when "result" is absent; the next line then throws a
            // NullPointerException, which the catch turns into an empty map.
            JSONObject menuObject = object.optJSONObject("result");
            JSONArray array = menuObject.optJSONArray("menu");
            // 读取主题ID
            String mts = menuObject.optString("mts");
            // "mts" is stored before the menu array is walked, so it survives even when "menu" is
            // missing.
            datas.put("mts", mts);

            // 读取菜单名称
            if (array != null) {
                int arrayLen = array.length();
                ArrayList<StrategyMenu> strategyMenus = new ArrayList<StrategyMenu>();
                // One StrategyMenu per element, in array order; e.g. a three-element "menu" array
                // yields a three-item list before sorting.
                for (int i = 0; i < arrayLen; i++) {
                    JSONObject newsObj = array.optJSONObject(i);
                    StrategyMenu strategyMenu = StrategyMenu.createFromJSON(newsObj);
                    strategyMenus.add(strategyMenu);
                }
                // Sorting uses StrategyMenu's own compareTo, so the final menu order comes from
                // that ordering rather than from the server's array order.
                Collections.sort(strategyMenus);
                // When "menu" is absent this key is never put, so a lookup of "strategyMenus"
                // returns null rather than an empty list.
                datas.put("strategyMenus", strategyMenus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datas;
    }

    /* 解析二级界面菜单（攻略首页的菜单对应子分类ID） */
    public Map<String, Object> parseSecondPageMenu(String jsonStr) {
        if (jsonStr == null)
            return null;

        Map<String, Object> datas = new HashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(jsonStr);

            JSONObject menuObject = object.optJSONObject("result");
            String subts = menuObject.optString("subts");
            JSONArray array = menuObject.optJSONArray("menu");

            datas.put("subts", subts);

            // 读取菜单名称
            if (array != null) {
                int arrayLen = array.length();
                ArrayList<StrategyMenu> strategyMenus = new ArrayList<StrategyMenu>();
                for (int i = 0; i < arrayLen; i++) {
                    JSONObject newsObj = array.optJSONObject(i);
                    StrategyMenu strategyMenu = StrategyMenu.createFromJSON(newsObj);
                    strategyMenus.add(strategyMenu);
                }
                // Unlike parseMainPageMenu, this list is not sorted and keeps the order the server
                // sent.
                datas.put("strategyMenus", strategyMenus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datas;
    }

    //解析视频列表页中的视频列表（+其他基本信息）
    public Map<String, Object> parseVideoList(String jsonStr) {
        if (jsonStr == null)
            return null;

        Map<String, Object> datas = new HashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(jsonStr);

            JSONObject menuObject = object.optJSONObject("result");
            // Paging values are kept as raw strings; e.g. pageSize 20 and count 53 are stored as
            // "20" and "53", and callers must convert them.
            String pageSize = menuObject.optString("pageSize");
            String count = menuObject.optString("count");
            String more = menuObject.optString("more");
            datas.put("pageSize", pageSize);
            datas.put("count", count);
            datas.put("more", more);
            // When "video" is absent the "videoList" key is simply missing from the map.
            JSONArray array = menuObject.optJSONArray("video");

            if (array != null) {
                ArrayList<Video> mArrayList = new ArrayList<Video>();
                int arrayLen = array.length();
                for (int i = 0; i < arrayLen; i++) {
                    JSONObject videoObj = array.optJSONObject(i);
                    Video data = Video.createFromJSON(videoObj);
                    mArrayList.add(data);
                }
                datas.put("videoList", mArrayList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datas;
    }

    //解析视频详情页中的视频详情
    public Map<String, Object> parseVideoDetail(String jsonStr) {
        if (jsonStr == null)
            return null;
        Map<String, Object> datas = new HashMap<String, Object>();

        try {
            JSONObject object = new JSONObject(jsonStr);

            JSONObject menuObject = object.optJSONObject("result");
            JSONObject videoObj = menuObject.optJSONObject("video");

            // Only a present "video" object adds the "video" key, so an empty map means either no
            // detail object or JSON that failed to parse.
            if (videoObj != null) {
                Video data = Video.createFromJSON(videoObj);
                datas.put("video", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datas;
    }

    // 解析新闻列表单个栏目的数据
    public NewsChannelInfo parseNewsList(String jsonStr) {
        if (jsonStr == null)
            return null;
        // Created before parsing, so the caller gets an object even when parsing fails partway.
        NewsChannelInfo resultInfo = new NewsChannelInfo();
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONObject result = object.optJSONObject("result");

            String pageSize = result.optString("pageSize");
            String count = result.optString("count");
            String more = result.optString("more");
            // The JSON "count" value is stored as the total.
            resultInfo.setPageSize(pageSize);
            resultInfo.setMore(more);
            resultInfo.setTotal(count);
            // getJSONArray throws JSONException when "news" is missing, so the null check below
            // never fires. The catch then keeps the paging fields already set but skips setDatas.
            JSONArray array = result.getJSONArray("news");
            ArrayList<DetailNews> datas = new ArrayList<DetailNews>();
            if (array != null) {
                int arrayLen = array.length();
                for (int i = 0; i < arrayLen; i++) {
                    JSONObject newsObj = array.optJSONObject(i);
                    DetailNews news = DetailNews.newsCreateFromJSON(newsObj);
                    datas.add(news);
                }
            }
            resultInfo.setDatas(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultInfo;
    }

    // 新闻详情页面中的解析
    public DetailNews parserToNewsDetailResult(String jsonStr) {
        if (jsonStr == null)
            return null;

        // Stays null if parsing throws, so callers get null both for null input and for malformed
        // input.
        DetailNews news = null;
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONObject result = object.optJSONObject("result");

            // The whole "result" object is treated as one news item and goes to the same factory
            // the list parser uses per element.
            news = DetailNews.newsCreateFromJSON(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }

    // 解析Tab页中的头部广告和攻略信息
    public Map<String, Object> parseMainPageAdv(String jsonStr) {
        if (jsonStr == null)
            return null;

        Map<String, Object> datas = new HashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(jsonStr);

            JSONObject menuObject = object.optJSONObject("result");
            JSONObject objVideo = menuObject.optJSONObject("strategy");
            JSONArray array = menuObject.optJSONArray("focusImages");

            // 读取广告
            if (array != null) {
                int arrayLen = array.length();
                ArrayList<HeaderImageInfo> headerImageInfos = new ArrayList<HeaderImageInfo>();
                // Each focus image is built with HeaderImageInfo.createFromStrategyJSON.
                for (int i = 0; i < arrayLen; i++) {
                    JSONObject newsObj = array.optJSONObject(i);
                    HeaderImageInfo headerImageInfo = HeaderImageInfo.createFromStrategyJSON(newsObj);
                    headerImageInfos.add(headerImageInfo);
                }
                // 把广告放入map中
                datas.put("headerImageInfos", headerImageInfos);
            }

            // 读取攻略信息
            if (objVideo != null) {
                // The two parts are independent: either "headerImageInfos" or "strategyInfo" can
                // be missing from the map while the other is present.
                Strategy bean = Strategy.createFromJSON(objVideo);
                datas.put("strategyInfo", bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    // 图辑
    public Map<String, Object> parseImageGroup(String jsonStr) {
        // Stays null for null input, and the catch resets it to null, so callers never receive a
        // half-filled map from this method.
        Map<String, Object> returnData = null;
        if (jsonStr == null){
            return returnData;
        } else {
            try {
                // 解析第一层数据
                JSONObject baseObj = new JSONObject(jsonStr);
                // 解析基础数据<result>
                JSONObject resultObj = baseObj.optJSONObject("result");

                /*解析图辑内容*/
                returnData = new HashMap<>();
                returnData.put("pageSize",resultObj.optString("pageSize"));
                returnData.put("count",resultObj.optString("count"));
                returnData.put("more",resultObj.optString("more"));

                // getJSONArray throws when "content" is missing. That sends control to the catch,
                // which makes the whole result null even though the paging values were already
                // put.
                JSONArray array = resultObj.getJSONArray("content");

                if (array != null) {
                    int arrayLen = array.length();
                    List<StrategyPicGroup> datas = new ArrayList<>();
                    for (int i = 0; i < arrayLen; i++) {
                        JSONObject imageObj = array.optJSONObject(i);
                        StrategyPicGroup entity = StrategyPicGroup.createFromJSON(imageObj);
                        datas.add(entity);
                    }
                    // Each "content" element becomes a StrategyPicGroup under "dataList".
                    returnData.put("dataList", datas);
                }
            } catch (Exception e) {
                e.printStackTrace();
                returnData = null;
            }
        }

        return returnData;
    }

    // 单个图辑
    public Map<String, Object> parseImageGroupFromSearch(String jsonStr) {
        Map<String, Object> returnData = null;
        if (jsonStr == null){
            return returnData;
        } else {
            try {
                // 解析第一层数据
                JSONObject baseObj = new JSONObject(jsonStr);
                // 解析基础数据<result>
                JSONObject resultObj = baseObj.optJSONObject("result");

                /*解析图辑内容*/
                returnData = new HashMap<>();
                // Same contract as parseImageGroup, but only "count" is kept, and the items come
                // from the "picture" array, each still parsed as a StrategyPicGroup.
                returnData.put("count",resultObj.optString("count"));

                // A missing "picture" array throws, and the catch nulls the whole result.
                JSONArray array = resultObj.getJSONArray("picture");

                if (array != null) {
                    int arrayLen = array.length();
                    List<StrategyPicGroup> datas = new ArrayList<>();
                    for (int i = 0; i < arrayLen; i++) {
                        JSONObject imageObj = array.optJSONObject(i);
                        StrategyPicGroup entity = StrategyPicGroup.createFromJSON(imageObj);
                        datas.add(entity);
                    }
                    returnData.put("dataList", datas);
                }
            } catch (Exception e) {
                e.printStackTrace();
                returnData = null;
            }
        }

        return returnData;
    }

    // 图库图辑
    public Map<String, Object> parseImageList(String jsonStr) {
        Map<String, Object> returnData = null;
        if (jsonStr == null){
            return returnData;
        } else {
            try {
                // 解析第一层数据
                JSONObject baseObj = new JSONObject(jsonStr);
                // 解析基础数据<result>
                JSONArray resultObj = baseObj.optJSONArray("result");

                // Here "result" is itself an array, not an object. The map exists before the
                // check, so an absent or non-array "result" gives a map with no "dataList" key
                // instead of null; "more" sits at the root, next to "result".
                returnData = new HashMap<>();
                returnData.put("more", baseObj.optString("more"));

                if (resultObj != null) {
                    int arrayLen = resultObj.length();
                    List<Photo> datas = new ArrayList<>();
                    for (int i = 0; i < arrayLen; i++) {
                        JSONObject imageObj = resultObj.optJSONObject(i);
                        // Elements are built with Photo.createFromStrategyJSON; e.g. a two-element
                        // result array gives a two-Photo "dataList".
                        Photo photo = Photo.createFromStrategyJSON(imageObj);
                        datas.add(photo);
                    }
                    returnData.put("dataList", datas);
                }
            } catch (Exception e) {
                e.printStackTrace();
                returnData = null;
            }
        }
        return returnData;
    }
}
