/*
 * Builds the Request objects that RequestManager sends, one static factory per server endpoint,
 * with no state shared between calls. Each factory makes a new Request, fills the URL from a
 * GlobleConstant template (by String.replace, by getRealRequestUrl or by concatenation), and sets
 * reqMethod. In every method here, reqMethod 1 goes with query parameters in the params map or
 * with no payload, and reqMethod 2 goes with a JSON string in body. The addParam overloads decide
 * which query values are sent: blank strings and negative numbers are left out.
 */
package com.telnovel.game.net;

import android.content.Context;
import android.text.TextUtils;

import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.fragment.StrategyMainFragment;
import com.telnovel.game.net.RequestManager.Request;
import com.telnovel.game.util.PhoneUtils;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 请求构造器
 * 此类负责构造具体的请求实体 {@see com.telnovel.game.net.RequestManager.Request}
 * @see com.telnovel.game.net.RequestManager
 *
 */
public class RequestBuilder {

    /** 汇总的http请求中的参数名 */

    // 攻略汇总的ID
    private static final String STRATEGYID = "strategyId";

    /** 搜索 */
    private static final String PARAM_KEYWORD = "keyword";

    /**
     * Query keys for paging. addPageParams writes them, and both are dropped when the value is
     * negative.
     */
    private static final String PARAM_PAGE = "page";
    private static final String PARAM_SIZE = "size";

    /**
     * Query key that narrows a search to one game. It is added only when the code string is
     * non-empty.
     */
    private static final String PARAM_GAMECODE = "gamecode";

    /**
     * Query keys for getStrategyListRequest. Each is left out when its int value is negative.
     */
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_CATEGORY = "category";

    /** 获取热词 */
    public static RequestManager.Request getHotWordRequest(String category) {
        // Only the literal {category} placeholder is swapped, and every occurrence of it. A null
        // category throws NullPointerException from String.replace.
        Request request = new Request();
        request.url = GlobleConstant.URL_HOTWORD.replace("{category}", category);
        request.reqMethod = Request.REQ_METHOD_GET;
        return request;
    }

    /**
     * Shared by the keyword search factories. It starts a fresh params map so callers such as
     * getStrategyVideoRequest can add more keys to it afterwards.
     */
    private static Request getCommonSearchRequest(String url, String keyword, int page, int size) {
        Request request = new Request();
        request.url = url;
        request.params = new HashMap<String, Object>();
        // The keyword is URL-encoded before it goes into the map, so the map holds the encoded
        // text. A null keyword throws here, and an empty one stays empty and is then skipped by
        // addParam.
        keyword = URLEncoder.encode(keyword);
        addParam(request.params, PARAM_KEYWORD, keyword);
        addPageParams(request.params, page, size);

        request.reqMethod = Request.REQ_METHOD_GET;
        return request;
    }

    /**
     * Negative page or size values are dropped, so -1 means "let the server choose". For example,
     * page 0 and size -1 send only page=0.
     */
    private static void addPageParams(Map<String, Object> params, int page, int size) {
        addParam(params, PARAM_PAGE, page);
        addParam(params, PARAM_SIZE, size);
    }

    /**
     * Null and empty strings are never put into the map, so an absent key and a blank value mean
     * the same thing to the server.
     */
    private static void addParam(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Zero is kept and only negatives are skipped. Code that wants to omit a value passes -1, and
     * code that must send a negative writes the map directly, as getSectionListRequest does.
     */
    private static void addParam(Map<String, Object> params, String key, int value) {
        if (value >= 0) {
            params.put(key, value);
        }
    }

    /**
     * Same rule as the int overload, used for timestamps and ids. For example, mts -1 sends no mts
     * key, while 0 sends mts=0.
     */
    private static void addParam(Map<String, Object> params, String key, long value) {
        if (value >= 0) {
            params.put(key, value);
        }
    }

    /**
     * 搜索视频
     * 
     * @param keyword 关键字
     */
    public static Request getSearchVideoRequest(String keyword, int page, int size) {
        String url = GlobleConstant.URL_SEARCH_VIDEO;
        return getCommonSearchRequest(url, keyword, page, size);
    }

    public static Request getSearchNewsRequest(String keyword, int page, int size) {
        String url = GlobleConstant.URL_SEARCH_NEWS;
        return getCommonSearchRequest(url, keyword, page, size);
    }

    public static Request getSearchStrategyRequest(String keyword, int page, int size) {
        String url = GlobleConstant.URL_SEARCH_STRATEGY;
        return getCommonSearchRequest(url, keyword, page, size);
    }

    public static Request getSearchPicRequest(String keyword, int page, int size) {
        String url = GlobleConstant.URL_SEARCH_PIC;
        return getCommonSearchRequest(url, keyword, page, size);
    }

    public static Request getStrategyVideoRequest(String keyword, int page, int size, String gamecode) {
        // Reuses the video search request and then adds gamecode to the same params map, so the
        // result is keyword, page, size and an optional gamecode.
        Request request = getSearchVideoRequest(keyword, page, size);
        addParam(request.params, PARAM_GAMECODE, gamecode);
        return request;
    }

    public static Request getStrategyNewsRequest(String keyword, int page, int size, String gamecode) {
        Request request = getSearchNewsRequest(keyword, page, size);
        addParam(request.params, PARAM_GAMECODE, gamecode);
        return request;
    }
    
    public static Request getMoreLikeVideoRequest(long videoId,String gamecode){
        Request request = new Request();
        // The id goes into the path as decimal text, for example 42 replaces {videoId} with "42".
        // gamecode is the only query parameter and is omitted when blank.
        request.url = GlobleConstant.URL_SEARCH_VIDEO_MORELIKE.replace("{videoId}", String.valueOf(videoId));
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, PARAM_GAMECODE, gamecode);
        
        return request;
        
    }
    
    public static Request getPopgameMoreLikeVideoRequest(long videoId){
        Request request = new Request();
        request.url = GlobleConstant.URL_SEARCH_VIDEO_MORELIKE.replace("{videoId}", String.valueOf(videoId));
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        // Differs from getMoreLikeVideoRequest only in sending the flag popgame=1 instead of a
        // gamecode.
        addParam(request.params, "popgame", 1);
        
        return request;
    }
    
    
    
    public static Request getPushDetail(String sourceUrl,long contentId){
        Request request = new Request();
        // Plain concatenation with no separator is added: a sourceUrl ending in a slash and
        // contentId 42 give base + sourceUrl + "42". The caller supplies any slashes.
        request.url = GlobleConstant.URL_PUSH_DETAIL+sourceUrl+contentId;
        request.reqMethod = Request.REQ_METHOD_GET;
        return request;
    }

    public static Request getVideoPushDetail(String sourceUrl,long contentId,String pageSource,String strategyId){
        Request request = new Request();
        request.url = GlobleConstant.URL_PUSH_DETAIL+sourceUrl+contentId;
        // This sourceUrl forces the strategy branch whatever pageSource the caller passed. A null
        // sourceUrl throws NullPointerException here.
        if (sourceUrl.equals("/cont/strategy/video/")) {
            pageSource = StrategyMainFragment.STRATEGY;
        }
        // The strategy branch sends vts=0 as a query parameter with reqMethod 1. Every other page
        // source sends the same value as the JSON body {"vts":0} with reqMethod 2.
        if(!TextUtils.isEmpty(pageSource) && pageSource.equals(StrategyMainFragment.STRATEGY)){
            request.reqMethod = Request.REQ_METHOD_GET;
            request.params = new HashMap<String, Object>();
            addParam(request.params, "vts", 0);
        }else {
            request.reqMethod = Request.REQ_METHOD_POST;
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("vts", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request.body = jsonObj.toString();
        }
        return request;
    }
    

    public static Request getStrategyListRequest(int page, int size, int type, int category, long mts, String strategyId) {
        Request request = new Request();
        request.url = GlobleConstant.URL_STRATEGY_LIST;
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addPageParams(request.params, page, size);
        // category, type and mts are each sent only when non-negative, and strategyId only when
        // non-empty, so -1 or null leave a filter out.
        addParam(request.params, PARAM_CATEGORY, category);
        addParam(request.params, PARAM_TYPE, type);
        addParam(request.params, "mts", mts);
        addParam(request.params, STRATEGYID, strategyId);
        return request;
    }

    /**
     *
     * 攻略订阅
     * 
     */
    public static Request getStrategySub(List<Strategy> strategys, int isSub) {
        Request request = new Request();
        request.url = GlobleConstant.URL_STRATEGY_SUB;
        request.reqMethod = Request.REQ_METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray idArray = new JSONArray();

            for (Strategy strategy : strategys) {
                // Ids are sent as JSON strings, not numbers. For example, sid 7 becomes "7", and
                // an empty list gives "idList":[].
                String idStr = "" + strategy.getSid();
                idArray.put(new String(idStr));
            }
            jsonObj.put("idList", idArray);
            // The subscription flag is also turned into a string, so isSub 1 is sent as
            // "status":"1".
            jsonObj.put("status", "" + isSub);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    /**
     * 攻略气泡(更新数)
     * 
     */
    public static Request getStrategyBubbleRequest(List<Strategy> strategys) {

        Request request = new Request();
        request.url = GlobleConstant.URL_STRATEGY_BUBBLE;
        request.reqMethod = Request.REQ_METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONObject jsonObjparams = new JSONObject();
            JSONArray idArray = new JSONArray();
            for (Strategy strategy : strategys) {
                JSONObject id_obj = new JSONObject();// 新建一个item
                id_obj.put("id", strategy.getSid());
                // A strategy with no stored bts is sent with ts "0", so the server sees a value
                // for every id in the array.
                String bts = "0";
                if (!(TextUtils.isEmpty(strategy.getBts()))) {
                    bts = strategy.getBts();
                }
                id_obj.put("ts", bts);
                idArray.put(id_obj);
            }
            jsonObjparams.put("strategy", idArray);
            jsonObj.put("params", jsonObjparams);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    /**
     * 攻略列表更新(更新数)
     * 
     */
    public static Request getStrategyUpdateRequest(List<Strategy> strategys) {
        Request request = new Request();
        request.url = GlobleConstant.URL_STRATEGY_UPDATE;
        request.reqMethod = Request.REQ_METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray idArray = new JSONArray();

            for (Strategy strategy : strategys) {
                JSONObject id_obj = new JSONObject();// 新建一个item
                id_obj.put("id", strategy.getSid());
                // Unlike the bubble request, getTs() is sent as-is with no default. org.json drops
                // a null value, so that item would have only "id".
                id_obj.put("ts", strategy.getTs());
                idArray.put(id_obj);
            }
            jsonObj.put("idList", idArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    /**
     * 攻略前端ID转后端ID (maping表)
     * 
     */
    public static Request getChannelToStrategy(Set<Long> channelIds) {
        Request request = new Request();
        request.url = GlobleConstant.URL_STRATEGY_CHANNELTOSTRATEGY;
        request.reqMethod = Request.REQ_METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray idArray = new JSONArray();
            // The array order follows the Set's iteration order. Each long id is written as a
            // string, for example 12 becomes "12".
            for (long id : channelIds) {
                String idStr = "" + id;
                idArray.put(new String(idStr));
            }
            jsonObj.put("columnIdList", idArray);
            // A fixed version tag is sent in the body next to the id list.
            jsonObj.put("version", "2.0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    /**
     * 一级菜单
     * 
     */
    public static Request getStrategyFirstMenuRequest(String id, String mts) {
        // The id fills the first indexed placeholder of the menu template through MessageFormat.
        // mts is sent only when non-empty.
        Request request = new Request();
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_MENU, new String[] {
            id
        });
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "mts", mts);
        return request;
    }

    /**
     * 攻略气泡(更新数新版)
     * 
     */
    public static Request getStrategyBubbleRequest(String stategyId, String ts) {

        // Single-strategy form of the bubble request. It builds the same nested params.strategy
        // array with one item, and ts is passed through with no "0" default.
        Request request = new Request();
        request.url = GlobleConstant.URL_STRATEGY_BUBBLE;
        request.reqMethod = Request.REQ_METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONObject jsonObjparams = new JSONObject();
            JSONArray idArray = new JSONArray();
            JSONObject id_obj = new JSONObject();// 新建一个item
            id_obj.put("id", stategyId);
            id_obj.put("ts", ts);
            idArray.put(id_obj);
            jsonObjparams.put("strategy", idArray);
            jsonObj.put("params", jsonObjparams);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    /**
     * 二级菜单
     * 
     */
    public static Request getStrategySecondMenuRequest(String idStr, String categoryId, String mts) {
        // idStr and categoryId fill placeholders {0} and {1} in that order. The mts argument is
        // sent under the key "subts".
        Request request = new Request();
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_SECOND_MENU, new String[] {
                idStr, categoryId
        });
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "subts", mts);
        return request;
    }

    /**
     * video列表
     * 
     */

    public static Request getStrategyVideoListRequest(String dataId, String cId, String size, String orderts) {
        // dataId and cId fill the two template slots. orderts and size are optional string query
        // values, left out when empty.
        Request request = new Request();
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_VIDEO_LIST, new String[] {
                dataId, cId
        });
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "orderts", orderts);
        addParam(request.params, "size", size);
        return request;
    }

    /**
     * video详情
     * 
     */

    public static Request getStrategyVideoDetailRequest(String videoId, String vts, String strategyId) {
        // videoId fills the single template slot. vts and strategyId are added only when
        // non-empty.
        Request request = new Request();
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_VIDEO_DETAIL, new String[] {
            videoId
        });
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "vts", vts);
        addParam(request.params, "strategyId", strategyId);
        return request;
    }

    /**
     * 新闻详情
     * 
     */

    public static Request getStrategyNewsDetailRequest(String newsId, String nts, String strategyId) {
        // newsId fills the single template slot. The nts argument is sent under the key "vts",
        // with strategyId beside it when non-empty.
        Request request = new Request();
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_NEWS_DETAIL, new String[] {
            newsId
        });
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "vts", nts);
        addParam(request.params, "strategyId", strategyId);
        return request;
    }

    /**
     * 新闻列表
     * 
     */
    public static Request getStrategyNewsListRequest(String dataId, String cId, String size, String orderts) {
        // Same shape as getStrategyVideoListRequest but uses the news list template.
        Request request = new Request();
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_NEWS_LIST, new String[] {
                dataId, cId
        });
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "orderts", orderts);
        addParam(request.params, "size", size);
        return request;
    }

    /**
     * 视频直播列表
     * 
     */
    public static Request getStrategyVideoLiveListRequest(String gameCode, String page, String size) {
        // gameCode fills the template slot. page and size are strings here, so only empty values
        // are skipped, not negatives.
        Request request = new Request();
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_VIDEO_LIVELIST, new String[] {
            gameCode
        });
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "page", page);
        addParam(request.params, "size", size);
        return request;

    }
    
    /**
    * 更新攻略详情
    * */
    public static Request getStrategyInfoRequest(String id,String ts){
        // The strategy id fills the template slot, and ts is an optional query value.
        Request request = new Request();
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_INFO, new String[] {id});
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "ts", ts);
        return request;
    }


    /**
     * 
     * 版本更新接口
     */
    public static com.telnovel.game.net.RequestManager.Request getAppVersionInfo(String ver, String project) {
        // The channel comes from the static MainApplication.context, so the application context
        // must be set before this is called.
        Request request = new Request();
        request.url = GlobleConstant.URL_APP_VERSION_INFO;
        request.reqMethod = Request.REQ_METHOD_POST;
        JSONObject body = new JSONObject();
        try {
            body.put("ver", ver);
            body.put("project", project);
            body.put("channel", PhoneUtils.get_Channel_ID(MainApplication.context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = body.toString();
        return request;
    }

    /**
     * The caller supplies the full URL, and no parameters or body are added.
     */
    public static Request getDbVersionInfo(String libUrl) {
        Request request = new Request();
        request.url = libUrl;
        request.reqMethod = Request.REQ_METHOD_GET;

        return request;

    }

    /**
     * 图集首页
     * 
     */
    public static Request getStrategyImageGroupsRequest(String dataId, String cId, String size, String orderTs) {
        // dataId and cId fill the template. The size argument does not reach the request, and only
        // orderts is sent.
        Request request = new Request();
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_IMAGE_GROUP, new String[] {
                dataId, cId
        });
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "orderts", orderTs);
        return request;

    }

    public static Request getStrategyImageGroupsByKeywordRequest(String gamecode, String page, String size,
            String keywords) {
        Request request = new Request();
        // The keyword is URL-encoded before formatting, because it goes straight into the URL text
        // rather than into the params map.
        keywords = URLEncoder.encode(keywords);

        // Arguments fill {0} to {3} in this order: keywords, page, size, gamecode. The template
        // must list its slots to match.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_IMAGE_GROUP_BYKEYWORDS, new String[] {
                keywords, page, size, gamecode
        });
        request.reqMethod = Request.REQ_METHOD_GET;

        return request;

    }

    /**
     * 图集某一组的图片列表
     * 
     */
    public static Request getStrategyImagesRequest(String dataId, String cId) {
        // dataId fills the path slot. cId is sent under the query key "pts" and omitted when
        // empty.
        Request request = new Request();
        request.url = GlobleConstant.URL_STRATEGY_IMAGES;
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_IMAGES, new String[] {
            dataId
        });

        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "pts", cId);
        return request;

    }

    /**
     * Same encode-then-format path as the image keyword search, with the video search template and
     * the argument order keywords, page, size, gamecode.
     */
    public static Request getStrategyVideoSearchRequest(String keywords, String page, String size, String gamecode) {
        Request request = new Request();
        keywords = URLEncoder.encode(keywords);
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_SEARCH_VIDEO, new String[] {
                keywords, page, size, gamecode
        });
        request.reqMethod = Request.REQ_METHOD_GET;

        return request;

    }

    /**
     * News version of the strategy video search. The argument order and encoding are the same.
     */
    public static Request getStrategyNewSearchRequest(String keywords, String page, String size, String gamecode) {

        Request request = new Request();
        keywords = URLEncoder.encode(keywords);
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_SEARCH_NEWS, new String[] {
                keywords, page, size, gamecode
        });
        request.reqMethod = Request.REQ_METHOD_GET;

        return request;

    }

    public static Request getVideoLiveListRequest(String page, String size, String id) {
        Request request = new Request();
        // The id is used twice, to replace {id} in the URL and again as a field in the JSON body.
        // page and size are sent as JSON strings.
        request.url = GlobleConstant.URL_VIDEO_LIVE_LIST.replace("{id}", id);
        request.reqMethod = Request.REQ_METHOD_POST;
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
            body.put("page", page);
            body.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.body = body.toString();
        return request;
    }

    /**
     * Fills indexed placeholders such as {0} and {1} with the params array in order. It returns an
     * empty string when params is null or the template is blank, and that empty URL is stored in
     * the Request as-is.
     */
    public static String getRealRequestUrl(String requestBase, Object[] params) {
        String realUrl = "";
        if (params != null && !TextUtils.isEmpty(requestBase)) {
            // MessageFormat treats single quotes in the template as quoting and would format
            // Number arguments with locale grouping (1234 becomes "1,234"). Every caller passes
            // Strings, so values are inserted verbatim.
            MessageFormat mf = new MessageFormat(requestBase);
            realUrl = mf.format(params);
        }

        return realUrl;
    }

    /**
     * Fixed-URL request with no parameters.
     */
    public static Request getGameCategoryRequest() {
        Request request = new Request();
        request.url = GlobleConstant.URL_POPGAME_CATEGORYLIST;
        request.reqMethod = Request.REQ_METHOD_GET;
        return request;
    }

    public static Request getGameRankRequest(String topCateId, int page, int size) {
        Request request = new Request();
        // topCateId replaces {topCateId} in the path. page and size are query values, dropped when
        // negative.
        request.url = GlobleConstant.URL_POPGAME_GAMELIST.replace("{topCateId}", topCateId);
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "page", page);
        addParam(request.params, "size", size);
        return request;
    }

    /**
     * Builds the feedback JSON from the content, the app version name and the channel ID, both
     * read through PhoneUtils from the passed context.
     */
    public static Request getCreateFeedbackRequest(String content, long preid, Context context) {
        Request req = new Request();
        req.url = GlobleConstant.URL_FEEDBACK_CREATE;
        req.reqMethod = Request.REQ_METHOD_POST;
        JSONObject jo = new JSONObject();
        try {
            jo.put("content", content);
            // preId is written only for a positive value, so 0 or negative starts a new thread and
            // no preId key appears.
            if (preid > 0) {
                jo.put("preId", preid);
            }
            jo.put("version", PhoneUtils.getCurrentAppVersionName(context));
            jo.put("channel", PhoneUtils.get_Channel_ID(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.body = jo.toString();

        return req;
    }

    /**
     * The id goes into the URL path. The body is an empty JSON object because the endpoint takes a
     * body but needs no fields.
     */
    public static Request getFeedbackReplyRequest(long id) {
        Request req = new Request();
        req.url = GlobleConstant.URL_FEEDBACK_REPLY.replace("{id}", id + "");
        req.reqMethod = Request.REQ_METHOD_POST;
        req.body = "{}";
        return req;
    }

    /**
     * The two fields follow different rules: page is left out only when it equals -1, so page 0 or
     * -5 is still sent, while size is left out unless it is positive.
     */
    public static Request getFeedbackListRequest(int page, int size) {
        Request req = new Request();
        req.url = GlobleConstant.URL_FEEDBACK_LIST;
        req.reqMethod = Request.REQ_METHOD_POST;
        JSONObject jo = new JSONObject();
        try {
            if (page != -1) {
                jo.put("page", page);
            }
            if (size > 0) {
                jo.put("size", size);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.body = jo.toString();
        return req;

    }

    /**
     * The game code replaces {gameCode} in the path, and nothing else is sent.
     */
    public static Request getGameInfoRequest(String code) {
        Request request = new Request();
        request.url = GlobleConstant.URL_POPGAME_GAMEINFO.replace("{gameCode}", code);
        request.reqMethod = Request.REQ_METHOD_GET;
        return request;
    }

    /**
     * videoId is written into the path as decimal text. vts is a query value, omitted when
     * negative.
     */
    public static Request getGameVideoInfoRequest(long videoId, long vts) {
        Request request = new Request();
        request.url = GlobleConstant.URL_POPGAME_VIDEOINFO.replace("{videoId}", videoId + "");
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "vts", vts);
        return request;
    }

    /**
     * The caller supplies the body string, which is stored unchanged, so the caller must serialize
     * the JSON itself.
     */
    public static Request getAppPackageRequest(String body) {
        Request request = new Request();
        request.url = GlobleConstant.URL_APP_COLLECT;
        request.reqMethod = Request.REQ_METHOD_POST;
        request.body = body;
        return request;
    }

    /**
     * Same pattern as getAppPackageRequest with a different endpoint: the caller-built body is
     * stored unchanged.
     */
    public static Request requestGetApp(String body) {
        Request request = new Request();
        request.url = GlobleConstant.URL_APP;
        request.reqMethod = Request.REQ_METHOD_POST;
        request.body = body;
        return request;
    }
    
    public static Request getNewsListRequest(String columnId, long orderts, int page, int size) {
        Request request = new Request();
        request.url = GlobleConstant.URL_NEWS_LIST.replace("{id}", columnId);
        request.reqMethod = Request.REQ_METHOD_POST;
        JSONObject body = new JSONObject();
        try {
            // In the JSON body all three numbers are always written, even negatives, unlike the
            // query-parameter factories that go through addParam.
            body.put("orderts", orderts);
            body.put("page", page);
            body.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = body.toString();
        return request;
    }

    public static Request getGameNewsListRequest(String gameCode, long orderts, int page, int size) {
        Request request = new Request();
        request.url = GlobleConstant.URL_POPGAME_NEWSLIST.replace("{gameCode}", gameCode);
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        // Each of orderts, page and size is dropped when negative. For example, orderts -1 with
        // page 1 and size 20 sends only page and size.
        addParam(request.params, "orderts", orderts);
        addParam(request.params, "page", page);
        addParam(request.params, "size", size);
        return request;
    }

    /**
     * Video counterpart of getGameNewsListRequest, with the same parameter rules.
     */
    public static Request getGameVideoListRequest(String gameCode, long orderts, int page, int size) {
        Request request = new Request();
        request.url = GlobleConstant.URL_POPGAME_VIDEOLIST.replace("{gameCode}", gameCode);
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "orderts", orderts);
        addParam(request.params, "page", page);
        addParam(request.params, "size", size);
        return request;
    }

    /**
     * id replaces {id} in the path, and nts goes in the JSON body.
     */
    public static Request getNewsDetailRequest(String id, long nts, String columnId) {
        Request request = new Request();
        request.url = GlobleConstant.URL_NEWS_DETAIL.replace("{id}", id);
        request.reqMethod = Request.REQ_METHOD_POST;
        JSONObject body = new JSONObject();
        String NEWS_DETAIL_KEY_NTS = "nts";
        try {
            body.put(NEWS_DETAIL_KEY_NTS, nts);
            // org.json removes the key when put gets a null value, so a null columnId leaves
            // columnId out of the body.
            body.put("columnId", columnId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = body.toString();
        return request;
    }

    /**
     * newsId replaces {newsId} in the path, and nts is a query value, omitted when negative.
     */
    public static Request getGameNewsDetailRequest(String newsId, long nts) {
        Request request = new Request();
        request.url = GlobleConstant.URL_POPGAME_NEWSINFO.replace("{newsId}", newsId);
        request.reqMethod = Request.REQ_METHOD_GET;
        String NEWS_DETAIL_KEY_NTS = "nts";
        request.params = new HashMap<String, Object>();
        addParam(request.params, NEWS_DETAIL_KEY_NTS, nts);
        return request;
    }

    /**
     * The body carries only the fixed app value, and the same app field is repeated in
     * getADRequest.
     */
    public static Request getADList() {
        Request request = new Request();
        request.url = GlobleConstant.URL_AD_LIST;
        request.reqMethod = Request.REQ_METHOD_POST;
        JSONObject jo = new JSONObject();
        try {
            jo.put("app", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jo.toString();
        return request;
    }

    public static Request getADRequest(int strategyId) {
        Request request = new Request();
        request.url = GlobleConstant.URL_AD_DB;
        request.reqMethod = Request.REQ_METHOD_POST;
        JSONObject jo = new JSONObject();
        try {
            // The strategyId key is reused here as a JSON field holding an int, next to the same
            // app value as getADList.
            jo.put(STRATEGYID, strategyId);
            jo.put("app", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jo.toString();
        return request;
    }

    public static Request getTimeTableRequest(int page) {
        Request req = new Request();
        req.url = GlobleConstant.URL_TIMETABLE;
        req.reqMethod = Request.REQ_METHOD_GET;
        req.params = new HashMap<String, Object>();
        addParam(req.params, "page", page);
        // The page size is not a parameter of this method. It always comes from
        // GlobleConstant.SIZEVALUE.
        addParam(req.params, "pageSize", GlobleConstant.SIZEVALUE);
        return req;
    }

    public static Request getChannelVideoListRequest(String channelId, int page, int pageSize, long vts) {
        Request request = new Request();
        request.url = GlobleConstant.URL_CHANNEL_VIDEO_LIST.replace("{channelId}", channelId);
        request.reqMethod = Request.REQ_METHOD_POST;
        // Every argument is turned into a string before ParamParseUtil builds the body. For
        // example, page 2 and vts 0 are passed as "2" and "0".
        request.body = ParamParseUtil.paramsGetVideos(channelId + "", vts + "", page + "", pageSize + "").toString();
        return request;
    }

    public static Request getChannelVideoInfoRequest(long channelId, long videoId, long vts) {
        Request request = new Request();
        request.url = GlobleConstant.URL_CHANNEL_VIDEO_INFO.replace("{videoId}", videoId + "");
        request.reqMethod = Request.REQ_METHOD_POST;
        JSONObject body = new JSONObject();
        try {
            // columnId is added only for a positive channel id. vts is always written, even when
            // it is negative.
            if (channelId > 0) {
                String REQ_KEY_COLUMN_ID = "columnId";
                body.put(REQ_KEY_COLUMN_ID, channelId);
            }
            body.put("vts", vts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = body.toString();
        return request;
    }

    public static Request getSearchNewsDetailRequest(String mark, String newsId, long nts) {
        Request request = new Request();
        // mark and newsId are joined with no separator to replace {search}, so mark must carry any
        // slashes.
        request.url = GlobleConstant.URL_SEARCH_NEWS_DETAIL.replace("{search}", mark
                + newsId);
        // A mark containing "/cont/" sends nts as a query parameter with reqMethod 1. Any other or
        // empty mark sends it as a JSON body with reqMethod 2.
        if (!TextUtils.isEmpty(mark) && mark.contains("/cont/")) {
            request.reqMethod = Request.REQ_METHOD_GET;
            request.params = new HashMap<String, Object>();
            addParam(request.params, "nts", nts);
        } else {
            request.reqMethod = Request.REQ_METHOD_POST;
            JSONObject body = new JSONObject();
            try {
                body.put("nts", nts);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request.body = body.toString();
        }
        return request;
    }

    public static Request getPicsListRequest(String boxId, String orderts, String size) {
        Request request = new Request();
        request.url = GlobleConstant.URL_PICS_LIST.replace("{pics}", boxId);
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String, Object>();
        String REQ_KEY_PICS_ORDER_TS = "orderts";
        String REQ_KEY_PICS_SIZE = "size";
        // An empty size falls back to "10" and an empty orderts to "0", so both keys are always
        // present in the query.
        if (TextUtils.isEmpty(size)) {
            String DEFAULT_PICS_SIZE = "10";
            size = DEFAULT_PICS_SIZE;
        }
        if (TextUtils.isEmpty(orderts)) {
            orderts = "0";
        }
        addParam(request.params, REQ_KEY_PICS_ORDER_TS, orderts);
        addParam(request.params, REQ_KEY_PICS_SIZE, size);
        return request;
    }
    
    /**
     * 获取大图接口
     */
    public static Request getAlbumListRequest(long sid,long maxPublicDate){
        // This URL is a fixed literal, not a GlobleConstant template, and every call sends
        // platCode=ANDROID.
        Request request = new Request();
        
        String URL_ALBUM_LIST = "http://a.gameportal.example/api/photos/list";
        request.url = URL_ALBUM_LIST;
        
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String,Object>();
        String REQ_PLATCODE = "platCode";
        String PLATCODE_ANDROID = "ANDROID";
        addParam(request.params,REQ_PLATCODE,PLATCODE_ANDROID);
        String REQ_MAXPUBLICDATE = "maxPublicDate";
        // Only this single line is guarded, so a maxPublicDate of 0 or less is left out, which is
        // stricter than addParam's own non-negative check. sections is always added unless sid is
        // negative.
        if(maxPublicDate > 0)
        addParam(request.params,REQ_MAXPUBLICDATE,maxPublicDate);
        String REQ_SECTIONS = "sections";
        addParam(request.params,REQ_SECTIONS,sid);
        return request;
    }
    /**
     * 获取大图的子分类目录接口
     */
    public static Request getSectionListRequest(){
        Request request = new Request();
        
        String URL_SECTION_LIST = "http://a.gameportal.example/api/section/list";
        request.url = URL_SECTION_LIST;
        
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String,Object>();
        String REQ_PLATCODE = "platCode";
        String PLATCODE_ANDROID = "ANDROID";
        addParam(request.params,REQ_PLATCODE,PLATCODE_ANDROID);
        String REQ_PAGESIZE = "pageSize";
        // Written directly because addParam would drop -1, and this request has to send
        // pageSize=-1.
        request.params.put(REQ_PAGESIZE, -1);
        return request;
    }
    
    public static Request getPhotoListRequest(String sid){
        Request request = new Request();
        
        String URL_PHOTO_LIST = "http://a.gameportal.example/api/photos/detail";
        request.url = URL_PHOTO_LIST;
        
        request.reqMethod = Request.REQ_METHOD_GET;
        request.params = new HashMap<String,Object>();
        
        String REQ_PLATCODE = "platCode";
        String PLATCODE_ANDROID = "ANDROID";
        addParam(request.params,REQ_PLATCODE,PLATCODE_ANDROID);
        
        String REQ_PHOTOSID = "photosID";
        // photosID is sent only when sid is non-empty, so a blank sid gives a request with
        // platCode alone.
        addParam(request.params,REQ_PHOTOSID,sid);
        return request;
    }
}
