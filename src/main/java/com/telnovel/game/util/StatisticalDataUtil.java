/*
 * Builds analytics event records and batches them in a SharedPreferences string until they can be
 * uploaded. setV2Data turns its arguments into a JSONObject of string fields and hands it to
 * collectData on a new thread. collectData loads the stored batch, which may be a bare JSON array
 * or an object with a logs array. It then appends the event, drops it when offline and full, or
 * posts the batch through sendDataToServer when online with 50 or more records. sendDataToServer
 * clears storage before posting, and the response handlers then store the held-back event, plus
 * the batch again on failure.
 */
package com.telnovel.game.util;

import android.text.TextUtils;

import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainApplication;
import com.telnovel.game.net.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据处理的工具类
 * 
 *
 */
public class StatisticalDataUtil {

	/** 保存统计数据的 sp name */
	private static final String PREFERENCES_NAME_STATISTICAL_DATA = "com_zenlanor_statistical_data";
	/** 保存统计数据的 sp key */
	private static final String STATISTICAL_DATA = "statistical_data";
	/** 网络不好时 ,保存统计数据的大小 */
	private static final int notNetFlag = 800;
	/** 网络好时 ,保存统计数据的大小 */
	private static final int haveNetFlag = 50;
	
	/**栏目ID */
	public final static int SY=1;
	/**点击项ID */
	public final static int DY=2;

	

	/**V2统计Key*/
	public enum ItemType {
		/**
		 * The indices are the values sent as itemType; they skip 6 to 8.
		 */
		COLUMN("栏目",0),
		VIDEO("视频",1),
		JIONG("囧图",2),
		NEWS("新闻",3),
		PICS("(囧图帖子)图册",4),
		SEARCH("搜索",5),
		LIVE("直播",9),
		APP("用户应用",10),
		WALKTHROUGH("攻略",11),
		PICTURE("图片",12),
		GIFT("礼包",13),
		ADV("广告",14),
		RANK("排行榜",15),
		FEEDBACK("用户反馈",16),
		WALKTHROUGH_CONTENT("攻略内容",17),
		TOOL("辅助工具",18),
		PHONE_BIND("手机绑定",19),
		APP_REC("应用推荐",20),
		ACT_CENTER("活动中心",21),
		NEWS_COLUMN("新闻专题",22);
		private String name;
		private int index;

		private ItemType(String name, int index){
			this.name = name;
			this.index = index;
		}

		/**
		 * Linear scan over values(); returns null when no constant has this index, for example
		 * getName(7).
		 */
		public static String getName(int index){
			for (ItemType s : values()){
				if (s.getIndex() == index){
					return s.name;
				}
			}
			return null;
		}
		/**
		 * Matches the display name exactly, including any whitespace.
		 */
		public static int getIndex(String name){
			for (ItemType s : values()){
				if (s.getName().equals(name)){
					return s.index;
				}
			}
			// 0 is also COLUMN's index, so callers cannot tell a miss from COLUMN.
			return 0;
		}
		public String getName(){
			return name;
		}

		/**
		 * Enum constants are single shared instances, so setName and setIndex change the value for
		 * every user of that constant for the rest of the process.
		 */
		public void setName(String name){
			this.name = name;
		}

		public int getIndex(){
			return index;
		}

		public void setIndex(int index){
			this.index = index;
		}
		
	}
	/**V2统计Key*/
	public enum OperatorType {
		/**
		 * Indices run without gaps from 0 to 16; several names carry a trailing space, which
		 * getIndex(String) must match exactly.
		 */
		VIEW("查看内容",0),
		DOWNLOAD("下载",1),
		SHARE("分享",2),
		FAVORITE("收藏",3),
		CANCEL_FAVORITE("取消收藏",4),
		SUBSCRIBE("订阅",5),
		CANCEL_SUBSCRIBE("取消订阅",6),
		LEAVE_COMMENTS("发表内容",7),
		TOP("置顶攻略",8),
		CANCEL_TOP("取消置顶栏目",9),
		INSTALL("安装",10),
		UNINSTALL("卸载 ",11),
		BIND("绑定手机号 ",12),
		UNBIND("解除绑定",13),
		RECEIVE("领取",14),
		RANDOM("抽取",15),
		DESKTOP("添加至桌面 ",16);
		private String name;
		private int index;

		private OperatorType(String name, int index){
			this.name = name;
			this.index = index;
		}

		public static String getName(int index){
			for (OperatorType s : values()){
				if (s.getIndex() == index){
					return s.name;
				}
			}
			return null;
		}
		public static int getIndex(String name){
			for (OperatorType s : values()){
				if (s.getName().equals(name)){
					return s.index;
				}
			}
			// An unknown name returns 0, the same as VIEW.
			return 0;
		}
		public String getName(){
			return name;
		}

		public void setName(String name){
			this.name = name;
		}

		public int getIndex(){
			return index;
		}

		public void setIndex(int index){
			this.index = index;
		}
		
	}
	
	
	/**
	 * talkingData统计数据（仅构造键值参数）.
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public static void setTalkingData(String eventName, String label, String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
	}
	
	/**
	 * 
	 * @描述：统计v2数据
	 * @返回值：void
	 */
	public static void setV2Data(String serviceName, String serviceId,
			ItemType itemType, OperatorType operatorType, String gameCode,
			String gamePlatForm, String keyWord, String otherWay, String keyWord2) {
		// 构造存储的json对象
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// setNull maps null and empty to "", so every field is present as a string; numeric
			// values such as the enum indices and the millisecond timestamp are converted to
			// strings too.
			jsonObject.put("serviceName", setNull(serviceName));
			jsonObject.put("serviceId", setNull(serviceId));
			// itemType and operatorType must be non-null; a NullPointerException here is caught
			// below, and the partly filled jsonObject is still queued.
			jsonObject.put("itemType", itemType.getIndex()+"");
			jsonObject.put("operatorType", operatorType.getIndex()+"");
			jsonObject.put("operatorDate", System.currentTimeMillis()+"");
			jsonObject.put("gameCode", setNull(gameCode));
			jsonObject.put("gamePlatForm", setNull(gamePlatForm));
			jsonObject.put("keyWord", setNull(keyWord));
			/*排行榜:排行榜   囧图:搜索 搜索：搜索*/
			if(ItemType.RANK.name().equals(otherWay)){
				jsonObject.put("otherWay", "15");
			}else if(ItemType.JIONG.name().equals(otherWay)){
				jsonObject.put("otherWay", "2");
			}else if(ItemType.SEARCH.name().equals(otherWay)){
				jsonObject.put("otherWay", "5");
			}else if(TextUtils.isEmpty(otherWay)){
				jsonObject.put("otherWay", "");
			}
			jsonObject.put("keyWord2", setNull(keyWord2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A final copy is needed for the anonymous Thread; the storage read-modify-write in
		// collectData then runs off the caller's thread.
		final JSONObject finalObject = jsonObject;
		new Thread() {
			@Override
			public void run() {
				collectData(finalObject);
			}
		}.start();
	}


	/**
	 * 
	 * @描述：v2统计空字段处理
	 * @返回值：String
	 * @参数：@param param
	 */
	private static String setNull(String param) {
		// Collapses both null and "" to "", so JSONObject.put never receives null, which would
		// remove the key.
		if(TextUtils.isEmpty(param)){
			return "";
		}else{
			return param;
		}
	}
	
	/**
	 * 收集或上传统计数据
	 * 
	 * @param dataNew
	 */
	private static synchronized void collectData(JSONObject dataNew) {
		try {
			String recordData = readStatisticalData();
			JSONArray recordJson;
			if (!TextUtils.isEmpty(recordData)) {
				// Storage may hold either a bare array or a {"logs": [...]} wrapper, told apart by
				// whether the raw text opens with an object brace.
				if (recordData.trim().startsWith("{")) {
					recordJson = new JSONObject(recordData)
							.getJSONArray("logs");
				} else {
					recordJson = new JSONArray(recordData);
				}
				// 如果保存的数据大于指定的显示(无网络保存800条，有网络保存50条)
				if (!PhoneUtils.isNetworkAvailable(MainApplication.context)
						&& recordJson.length() >= notNetFlag) {
					// Offline with 800 or more stored records, the new event is discarded and
					// nothing is written.
					return;
				} else if (PhoneUtils.isNetworkAvailable(MainApplication.context)
						&& recordJson.length() >= haveNetFlag) {
					// Online with 50 or more, the stored records are wrapped as {"logs": [...]}
					// and sent. dataNew is left out of the batch and passed along so the response
					// handlers store it afterwards. For example, 50 stored records go up, and on
					// success storage becomes just [dataNew].
					JSONObject json = new JSONObject();
					json.put("logs", recordJson);
					sendDataToServer(json.toString(),dataNew);
					return;
				}
			} else {
				recordJson = new JSONArray();

			}
			// Below the threshold, or with nothing stored yet, the event is appended and the whole
			// array is rewritten as text.
			recordJson.put(dataNew);
			keepStatisticalData(recordJson.toString());
		} catch (JSONException e) {
			TestUtils.logE( "collectData 统计数据异常：" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 读取保存的数据
	 * 
	 * @return
	 */
	private static String readStatisticalData() {
		// Returns the empty string when nothing has been stored, which the callers treat as an
		// empty batch.
		return SharedPreferenceManager.read(MainApplication.context,
				PREFERENCES_NAME_STATISTICAL_DATA, STATISTICAL_DATA, "");
	}

	/**
	 * 重新保存数据
	 * 
	 * @param data
	 */
	private static void keepStatisticalData(String data) {
		SharedPreferenceManager.write(MainApplication.context,
				PREFERENCES_NAME_STATISTICAL_DATA, STATISTICAL_DATA, data);
	}

	/**
	 * 发送统计数据到服务器
	 * 
	 * @param data
	 */
	private static void sendDataToServer(final String data,final JSONObject dataNew) {
		// Storage is cleared before the request, so events collected while it is in flight start a
		// new batch that both handlers then read and extend.
		clearData();
		RequestManager rm = RequestManager.getInstance(MainApplication.context);
		RequestManager.Request request = new RequestManager.Request();
		request.body = data;
		request.reqMethod = RequestManager.Request.REQ_METHOD_POST;
		request.url = GlobleConstant.URL_DATA_COLLECTION;
		rm.requestData(request, new RequestManager.DataLoadListener() {
			// 请求成功
			@Override
			public void onSuccess(int statusCode, String json) {
				TestUtils.logI( "requestStatisticalData 成功的状态码是： "
						+ statusCode + ",  内容是： " + json);
				// On success the sent batch is gone for good; only dataNew is added to whatever
				// accumulated since clearData.
				handleCorrectResponse(dataNew);
			}

			// 请求错误
			@Override
			public void onFailure(Throwable error, String json) {
				TestUtils.logI( "requestStatisticalData 失败的状态码是： "
						+ error.getMessage() + ",  内容是： " + json);
				// On failure the original batch text is passed back so it can be restored.
				handleResponseError(data,dataNew);
			}

			// 加载缓存数据时调用
			@Override
			public void onCacheLoaded(String json) {
			}
		}, RequestManager.CACHE_TYPE_NOCACHE);
	}

	/**
	 * 对请求加载错误时的处理
	 * 
	 * @param data
	 */
	private static synchronized void handleResponseError(String data,JSONObject dataNew) {
		String recordData = readStatisticalData();
		// 如果不为空将新的数据增加到原来统计数据当中
		if (!TextUtils.isEmpty(recordData)) {
			try {
				JSONArray recordJson;
				if (recordData.trim().startsWith("{")) {
					recordJson = new JSONObject(recordData)
							.getJSONArray("logs");
				} else {
					recordJson = new JSONArray(recordData);
				}
				
				JSONArray dataArray;
				if (data.contains("logs")) {
					dataArray = new JSONObject(data).getJSONArray("logs");
				} else {
					dataArray = new JSONArray(data);
				}
				// Order after a failure: records collected during the request, then the failed
				// batch, then dataNew; 2 new records plus 50 failed plus 1 gives 53 stored.
				for(int i=0;i<dataArray.length();i++){
					recordJson.put(dataArray.get(i));
				}
				recordJson.put(dataNew);
				keepStatisticalData(recordJson.toString());
			} catch (JSONException e) {
				TestUtils.logE( "handleResponseError record 统计数据异常：" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			try {
				JSONArray dataNewJson;
				// If nothing accumulated meanwhile, the failed batch is restored with dataNew at
				// its end.
				if (data.contains("logs")) {
					dataNewJson = new JSONObject(data)
							.getJSONArray("logs");
				} else {
					dataNewJson = new JSONArray(data);
				}
				dataNewJson.put(dataNew);
				keepStatisticalData(dataNewJson.toString());
			} catch (JSONException e) {
				TestUtils.logE( "handleResponseError dataNew 统计数据异常：" + e.getMessage());
				e.printStackTrace();
			}
		}

	}

	/**
	 * 对请求成功获取返回值时的处理
	 * 
	 * @param dataNew
	 */
	private static synchronized void handleCorrectResponse(JSONObject dataNew) {
		String recordData = readStatisticalData();
		if (!TextUtils.isEmpty(recordData)) {
			JSONArray recordJson;
			try {
				if (recordData.trim().startsWith("{")) {
					recordJson = new JSONObject(recordData)
							.getJSONArray("logs");
				} else {
					recordJson = new JSONArray(recordData);
				}
				// dataNew goes after any records collected while the upload was in flight.
				recordJson.put(dataNew);
				keepStatisticalData(recordJson.toString());
			} catch (JSONException e) {
				TestUtils.logE( "handleCorrectResponse 统计数据异常：" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			//如果为空则新建统计数据保存新的数据
			JSONArray recordJson  = new JSONArray();
			recordJson.put(dataNew);
			keepStatisticalData(recordJson.toString());
		}
	}

	/**
	 * 清除保存的统计数据
	 */
	private static void clearData() {
		// Removes only the statistical_data key from its preference file.
		SharedPreferenceManager.clear(MainApplication.context,
				PREFERENCES_NAME_STATISTICAL_DATA, STATISTICAL_DATA);
	}
}
