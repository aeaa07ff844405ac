/*
 * Builds the JSON bodies for the app's network requests. Each static method copies its arguments
 * into a new JSONObject under fixed key names; a few also add constant nested "column" trees, the
 * ANDROID platform code, or an MD5 signature. The only state the methods share is the static uid,
 * which paramsActivate and paramsTrack read. A JSONException from put is printed and swallowed, so
 * the object built up to that point is still returned.
 */
package com.telnovel.game.net;

import android.content.Context;
import android.text.TextUtils;

import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.util.MD5;
import com.telnovel.game.util.PhoneUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装请求参数
 */
public class ParamParseUtil {

	// 来源(设备唯一标识 IMEI)
	public static String uid = MainApplication.IMEI;
	public static final String ACTION_TYPE_VIEW = "VIEW";

	/**
	 * Puts the static uid next to the caller's os, ua and res strings. uid starts as whatever
	 * MainApplication.IMEI held when this class was initialized, so a later change to IMEI alone
	 * does not reach it. Android's JSONObject.put removes the key when the value is null, so a
	 * null os, ua or res simply leaves that field out.
	 */
	public static JSONObject paramsActivate(String os, String ua, String res) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", uid);
			jsonObj.put("os", os);
			jsonObj.put("ua", ua);
			jsonObj.put("res", res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public static JSONObject paramsSplash(String ts) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ts", ts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public static JSONObject paramsRecommend(String ccts) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ccts", ccts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	public static JSONObject paramsSubcenter(String ccts) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ccts", ccts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * Writes one object per Channel under "idlist", holding id, cts and vts. Each value is turned
	 * into a string by concatenating "", so a getter value of 3 is sent as "3". An empty list
	 * gives "idlist": []. A null list throws NullPointerException, which the JSONException handler
	 * does not catch.
	 */
	public static JSONObject paramsChannelNew(List<Channel> idlst) {
		JSONObject jsonObj = new JSONObject();
		try {
			JSONArray idArray = new JSONArray();
			for (Channel channel : idlst) {
				JSONObject id_obj = new JSONObject();
				id_obj.put("id", channel.getId() + "");
				id_obj.put("cts", channel.getCts() + "");
				id_obj.put("vts", channel.getVts() + "");
				idArray.put(id_obj);
			}
			jsonObj.put("idlist", idArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * @param cts
	 *            客户端时间戳
	 * @param id
	 *            频道号
	 * */
	public static JSONObject paramsChannelInfo(String cts, String id) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cts", cts);
			jsonObj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * @param ccts
	 *            客户端分区时间戳
	 * @param id
	 *            频道号
	 * */
	public static JSONObject paramsGetChannel(String ccts, String id) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ccts", ccts);
			jsonObj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 首置频道
	 * 
	 * @param id
	 * @return
	 */
	public static JSONObject paramsGetAll(String id) {
		// Every limit in this tree is a string, unlike the numeric limits in paramsGetZixun, so
		// the receiver sees "200", not 200.
		JSONObject jsonObj = new JSONObject();
		try {

			jsonObj.put("id", id);

			// The nested param object put under the same key further down replaces this string
			// value, so the sent body holds only the object.
			jsonObj.put("param", id);
			JSONObject param = new JSONObject();

			// level1
			JSONObject column1 = new JSONObject();
			column1.put("cmax", "200");
			column1.put("vmax", "1");
			JSONObject column11 = new JSONObject();
			column11.put("cmax", "200");
			column11.put("vmax", "1");
			// The innermost level asks for cmax "0" and vmax "1". The finished param is
			// {"column":{"cmax":"200","vmax":"1","column":{"cmax":"200","vmax":"1","column":{"cmax":"0","vmax":"1"}}}}.
			JSONObject column111 = new JSONObject();
			column111.put("cmax", "0");
			column111.put("vmax", "1");
			column11.put("column", column111);
			column1.put("column", column11);
			param.put("column", column1);

			jsonObj.put("param", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 资讯频道
	 * 
	 * @return
	 */
	public static JSONObject paramsGetZixun() {
		JSONObject jsonObj = new JSONObject();
		try {
			// Sends a two-level column tree with numeric cmax 200 and vmax 9 at both levels; no id
			// is sent with it.
			JSONObject param = new JSONObject();

			// level1
			JSONObject column1 = new JSONObject();
			column1.put("cmax", 200);
			column1.put("vmax", 9);
			JSONObject column2 = new JSONObject();
			column2.put("cmax", 200);
			column2.put("vmax", 9);
			column1.put("column", column2);
			param.put("column", column1);

			jsonObj.put("param", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 视频频道--新闻头部
	 * 
	 * @return
	 */
	public static JSONObject paramsGetVideoNewsHeader() {
		JSONObject jsonObj = new JSONObject();
		try {

			// Uses the same two-level shape as paramsGetZixun, but with cmax 999 and vmax 0 at
			// both levels.
			JSONObject param = new JSONObject();

			// level1
			JSONObject column1 = new JSONObject();
			column1.put("cmax", 999);
			column1.put("vmax", 0);
			JSONObject column2 = new JSONObject();
			column2.put("cmax", 999);
			column2.put("vmax", 0);
			column1.put("column", column2);
			param.put("column", column1);

			jsonObj.put("param", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 首焦视频
	 * 
	 * @return
	 */
	public static JSONObject paramsGetNews() {
		JSONObject jsonObj = new JSONObject();
		try {
			// Only cmax is set, 200 at both levels; vmax is left out entirely rather than sent as
			// 0.
			JSONObject param = new JSONObject();

			// level1
			JSONObject column1 = new JSONObject();
			column1.put("cmax", 200);
			JSONObject column2 = new JSONObject();
			column2.put("cmax", 200);
			column1.put("column", column2);
			param.put("column", column1);

			jsonObj.put("param", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 新闻列表
	 * 
	 * @param orderts
	 * @param page
	 * @param size
	 * @param id
	 * @return
	 */
	public static JSONObject paramsGetNewsList(String orderts, String page, String size,
			String id) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", id);
			jsonObj.put("orderts", orderts);
			jsonObj.put("page", page);
			jsonObj.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 新闻详情
	 * 
	 * @param nts
	 * @param id
	 * @return
	 */
	public static JSONObject paramsGetNewsDetail(String nts, String id) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", id);
			jsonObj.put("nts", nts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 搜索热词
	 * 
	 * @param type
	 * @param page
	 * @param size
	 * @return
	 */
	public static JSONObject paramsSearchKey(String type, String page, String size) {
		return new JSONObject();
	}

	/**
	 * 搜索
	 * 
	 * @param key
	 * @param page
	 * @param size
	 * @return
	 */
	public static JSONObject paramsSearch(String key, String page, String size) {
		JSONObject jsonObj = new JSONObject();
		try {
			// keyword is always written, while page and size are added only when non-empty.
			// TextUtils.isEmpty treats null and "" alike, so paramsSearch("x", "", null) yields
			// {"keyword":"x"}.
			jsonObj.put("keyword", key);
			if (!TextUtils.isEmpty(page))
				jsonObj.put("page", page);
			if (!TextUtils.isEmpty(size))
				jsonObj.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 视频列表
	 * 
	 * @param id
	 * @param vts
	 * @param page
	 * @param size
	 * @return
	 */
	public static JSONObject paramsGetVideos(String id, String vts, String page,
			String size) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", id);
			jsonObj.put("vts", vts);
			jsonObj.put("page", page);
			jsonObj.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public static JSONObject paramsGetApp(String ts) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ts", ts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public static JSONObject paramsVersion(String ver) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ver", ver);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public static JSONObject paramsAddSub(String id, String status) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", id);
			jsonObj.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public static JSONObject paramsRelationVideo(String cid, String vid) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cid", cid);
			jsonObj.put("vid", vid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public static JSONObject paramsVloger(String id) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public static JSONObject paramsVideoLiveChannel() {
		return new JSONObject();
	}

	public static JSONObject paramsVideoLivelist(String page, String size, String id) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", id);
			jsonObj.put("page", page);
			jsonObj.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public static JSONObject paramsVideoLiveInfo(String roomId) {
		JSONObject jsonObj = new JSONObject();
		try {
			// The room id goes under the key liveRoomId, not id as in the other bodies here.
			jsonObj.put("liveRoomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 蛋蛋赞--获取板块信息
	 * 
	 * @param ctx
	 * @return
	 */
	public static JSONObject paramsSections(Context ctx) {
		JSONObject jo = new JSONObject();
		try {
			// pageSize is sent as the number -1, with platCode fixed to ANDROID as in the other
			// album bodies.
			jo.put("platCode", "ANDROID");
			jo.put("pageSize", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * 蛋蛋赞--获取图片信息
	 * 
	 * @param sectionId
	 *            板块Id
	 * @param maxPublicDate
	 *            最大时间
	 * @return
	 */
	public static JSONObject paramsAlbums(long sectionId, long maxPublicDate,
			Context ctx) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("platCode", "ANDROID");
			// A maxPublicDate of 0 leaves that field out, and a sectionId of -1 leaves out
			// sections. For example, (-1, 0) sends only platCode, while (7, 1500) sends platCode,
			// maxPublicDate 1500 and sections 7, all as numbers.
			if (maxPublicDate != 0) {
				jo.put("maxPublicDate", maxPublicDate);
			}
			if (sectionId != -1) {
				jo.put("sections", sectionId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * 蛋蛋赞--获取图片详情
	 * 
	 * @param albumId
	 *            图片Id
	 * @return
	 */
	public static JSONObject paramsAlbumDetails(String albumId) {
		JSONObject jo = new JSONObject();
		try {
			// The album id is sent under the key photosID.
			jo.put("photosID", albumId);
			jo.put("platCode", "ANDROID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * 蛋蛋赞--行为统计
	 * 
	 * @param objectId
	 *            对象Id
	 * @param actionType
	 *            顶，踩等行为
	 * @return
	 */
	public static JSONObject paramsTrack(long objectId, String objectType,
			String actionType, Context ctx) {
		JSONObject jo = new JSONObject();
		try {
			// objectId is sent as a JSON number, and it is not part of the signature built below.
			jo.put("objectID", objectId);
			jo.put("objectType", objectType);
			jo.put("actionType", actionType);
			// 匿名设备号
			jo.put("uuid", ParamParseUtil.uid);
			jo.put("client", "app");
			jo.put("platCode", "ANDROID");
			// The signed string is "app", uid, objectType, actionType and a fixed suffix joined
			// with no separators. For objectType "A" and actionType "VIEW" it is "app" + uid +
			// "AVIEW" + suffix. The "app" literal and uid repeat the client and uuid fields, so
			// changing one without the other makes the signature cover different values than the
			// body sends. A null type is concatenated here as the text "null", while put drops
			// that key from the body.
			String using = "app" + ParamParseUtil.uid + objectType + actionType
					+ "YOUR_SIGN_KEY";
			String sign = MD5.toMd5(using);
			jo.put("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	
	/**
	 * 创建投诉反馈的json对象
	 * 
	 * @param content 反馈内容
	 * @param contract 用户联系方式
	 * @param perId 用户通行证
	 * @param cxt 上下文对象
	 * @return json对象
	 */
	public static JSONObject paramsCreateFeedback(String content,String contract,String perId,Context cxt) {
		JSONObject jo;
		// Returns null, not an empty object, when content is null or empty, so the result must be
		// checked before it is used.
		if(TextUtils.isEmpty(content)) {
			jo = null;
		} else {
			jo = new JSONObject();
			try {
				jo.put("content", content);
				// The contract argument is written under "contact" and perId under "preId"; each
				// is left out when null or empty.
				if(!TextUtils.isEmpty(contract)) {
					jo.put("contact", contract);
				}
				if(!TextUtils.isEmpty(perId)) {
					jo.put("preId", perId);
				}
				// version is read through the passed cxt, while channel is always read through
				// MainApplication.context.
				jo.put("version", PhoneUtils.getCurrentAppVersionName(cxt));
				jo.put("channel", PhoneUtils.get_Channel_ID(MainApplication.context));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jo;
	}
	
	
	/**
	 * 构建获取投诉反馈列表的json对象
	 * 
	 * @param page 当前页
	 * @param size 每页大小
	 * @return json对象
	 */
	public static JSONObject paramsGetFeedbackList(int page,int size) {
		JSONObject jo = new JSONObject();
		// page and size must both be positive for either to be sent, as numbers. Calls such as (0,
		// 20) or (1, 0) yield an empty object.
		if(page > 0 && size > 0) {
			try {
				jo.put("page", page);
				jo.put("size", size);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jo;
	}
	
	public static JSONObject paramsGetStrategyMainInfo(String gameId) {
		JSONObject jsonObj = new JSONObject();
		try {
			// gameId is sent under the plain key id.
			jsonObj.put("id", gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	/**
	 * @param gameId
	 * @param channelId
	 * @param page
	 * @param pageSize
	 * @param orderts
	 * @return
	 */
	public static JSONObject paramsGetStrategyImages(String gameId, String channelId,
			String page, String pageSize, String orderts) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("gameId", gameId);
			jsonObj.put("channelId", channelId);
			jsonObj.put("page", page);
			// pageSize is sent under the key size, the same key the other paged bodies use.
			jsonObj.put("size", pageSize);
			jsonObj.put("orderts", orderts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	public static JSONObject paramsGetUpdateCount(String gameId,String dateTime,String cateIds){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("datetime", dateTime);
			jsonObj.put("cateIds", cateIds);
			// The key here is lowercase gameid, unlike gameId in paramsGetStrategyImages; JSON
			// keys are case-sensitive.
			jsonObj.put("gameid", gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
}
