/*
 * Holds the detail fields of one news article and builds them from a server JSON object.
 * newsCreateFromJSON copies each key through its setter and calls picListCreateFromJSON to turn
 * the two picture-list keys into string lists. topImageCreateFromJOSN reads the id and big-picture
 * keys of the same kind of object into a NewsTopImageInfo instead. createFromAdvertising builds an
 * entry from an Advertising rather than from JSON. The ad-related fields are filled only through
 * that method or through their setters, never by the JSON parsers here.
 */
package com.telnovel.game.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯 详细信息 纯json版本 需要转换成对应的实体类
 */
public class DetailNews implements Serializable {

	private static final long serialVersionUID = 1L;
	private String newsTitle;// 新闻标题("newsTitle")
	private String uri; // "uri" 字段
	private String kindName;// 新闻类别名称("kindName": "资讯")
	private String androidUrl;// 新闻安卓链接("androidUrl")
	private String newsUrl;// 新闻链接网址
	private String property;// 属性
	private String newsClass;// 新闻类别("newsClass")
	private String newsChannel;// 新闻通道
	private String keyword;// 关键字
	private String gameCode;// 游戏代码("gameCode")
	private String title;// 标题
	/**
	 * Filled with optString, so a numeric id arrives as its text.
	 */
	private String id; // 详细ID
	private String simpleContent;// 精简版内容("lead")
	private String contentNews;// 新闻内容("content")
	/**
	 * Filled from the "addTime" key as raw text; createFromAdvertising sets it to "" rather than
	 * leaving it null.
	 */
	private String dates;// ("addTime")
	private String scale;// ("scale")
	/**
	 * Filled from the same "author" key as author, so after parsing the two hold the same text.
	 */
	private String createUser; // 构造人 或 记者
	/**
	 * orderts and nts are copied unchanged from the same-named keys.
	 */
	private String orderts;
	private String nts;
	// 小图
	private String picUrl;// ("picUrl")
	private String newsPicTitle;
	// 大图
	private String bigPicUrl;
	/**
	 * Read from the "bigPicTitle" key, not "newsBigPicTitle", unlike the small-picture title.
	 */
	private String newsBigPicTitle;

	// 多图
	private List<String> contentPicList;
	private List<String> contentVpicList;
	
	
	private String author ; 
	/**
	 * 0 when "topicId" is absent or not numeric, since optInt defaults to 0.
	 */
	private int topicId ;
	private String topicName; 
	private Strategy strategyInfo;
	/**
	 * Only createFromAdvertising sets this to true in this class; the JSON parser leaves it false.
	 */
	private boolean ad = false ; // 是否为广告 

	/**
	 * adInfo keeps the Advertising an entry was built from; topAd and bottomAdList are set only
	 * through their setters.
	 */
	private Advertising adInfo = null ; // 广告
	private Advertising topAd = null ;  // 顶部广告
	private ArrayList<Advertising> bottomAdList ;  // 底部广告
	
	
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public boolean isAd() {
		return ad;
	}

	public void setAd(boolean ad) {
		this.ad = ad;
	}
	
	

	public Advertising getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(Advertising adInfo) {
		this.adInfo = adInfo;
	}

	
	public Advertising getTopAd() {
		return topAd;
	}

	public void setTopAd(Advertising topAd) {
		this.topAd = topAd;
	}

	public ArrayList<Advertising> getBottomAdList() {
		return bottomAdList;
	}

	public void setBottomAdList(ArrayList<Advertising> bottomAdList) {
		this.bottomAdList = bottomAdList;
	}

	/**
	 * 根据JSON返回实体类
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static DetailNews newsCreateFromJSON(JSONObject json)
			throws JSONException {
		// Every string field is read with optString, so a missing key yields "" instead of an
		// exception, and the only JSONException comes from the picture lists. For example,
		// {"lead":"x"} gives simpleContent "x" and "" for the other strings.
		DetailNews news = null;
		if (null == json) {
			return null;
		} else {
			news = new DetailNews();
		}
		news.setAuthor(json.optString("author"));
		news.setTopicId(json.optInt("topicId"));
		news.setTopicName(json.optString("topicName"));
		
		// optJSONObject returns null when "strategyInfo" is absent or is not an object, and that
		// null is passed straight to Strategy.createFromJSON.
		Strategy sg = Strategy.createFromJSON(json.optJSONObject("strategyInfo"));
		news.setStrategyInfo(sg);
		
		news.setScale(json.optString("scale"));
		news.setNewsChannel(json.optString("newsChannel"));
		news.setAndroidUrl(json.optString("androidUrl"));
		news.setProperty(json.optString("property"));
		news.setNewsClass(json.optString("newsClass"));
		news.setNewsTitle(json.optString("newsTitle"));
		news.setKindName(json.optString("kindName"));
		news.setKeyword(json.optString("keyword"));
		news.setGameCode(json.optString("gameCode"));
		news.setUri(json.optString("uri"));
		news.setId(json.optString("id"));
		news.setTitle(json.optString("title"));
		news.setNewsUrl(json.optString("newsUrl"));
		// Key names differ from field names here: "lead" fills simpleContent, "content" fills
		// contentNews, and further down "addTime" fills dates.
		news.setSimpleContent(json.optString("lead"));
		news.setContentNews(json.optString("content"));
		news.setNewsPicTitle(json.optString("newsPicTitle"));
		news.setPicUrl(json.optString("picUrl"));
		news.setBigPicUrl(json.optString("bigPicUrl"));
		news.setNewsBigPicTitle(json.optString("bigPicTitle"));
		news.setDates(json.optString("addTime"));
		news.setCreateUser(json.optString("author")); // 添加构造人
		news.setOrderts(json.optString("orderts"));
		news.setNts(json.optString("nts"));

		// optString returns an array value as its JSON text, e.g. ["a.jpg","b.jpg"], which
		// picListCreateFromJSON then parses again. A value that is not array text makes that parse
		// throw.
		news.setContentPicList(picListCreateFromJSON(json
				.optString("contentPicList")));
		news.setContentVpicList(picListCreateFromJSON(json
				.optString("contentVpicList")));

		return news;

	}
	
	public static NewsTopImageInfo topImageCreateFromJOSN(JSONObject json) throws JSONException{
		// Unlike newsCreateFromJSON, this reads id with getString, so a missing "id" throws
		// JSONException. The URL and title come from the big-picture keys and are "" when absent.
		NewsTopImageInfo topInfo = null ; 
		if (null == json) {
			return null;
		} else {
			topInfo = new NewsTopImageInfo(); 
		}
        topInfo.setId(json.getString("id"));
        topInfo.setImageUrls(json.optString("bigPicUrl"));
        topInfo.setTitle(json.optString("bigPicTitle"));
		return topInfo ; 
	}

	/**
	 * 需要判断是否为空
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static List<String> picListCreateFromJSON(String json)
			throws JSONException {
		// Returns null, not an empty list, for "" (a missing key) or the text "null" (a JSON null
		// read through optString), so callers must null-check the result. An input of "[]" returns
		// an empty list, and ["a","b"] returns [a, b] in the same order.
		List<String> list = null;
		if (TextUtils.isEmpty(json) || json.equals("null")) {
			return null;
		} else {
			list = new ArrayList<String>();
		}
		JSONArray jsonArry = new JSONArray(json);

		int size = jsonArry.length();
		for (int i = 0; i < size; i++) {
			// optString(i) turns elements that are not strings into text, e.g. 5 becomes "5".
			list.add(jsonArry.optString(i)); // 注意 jsonArry.optString(index) 此处取数组中的值
		}
		return list;

	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public String getContentNews() {
		return contentNews;
	}

	public void setContentNews(String contentNews) {
		this.contentNews = contentNews;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getNewsPicTitle() {
		return newsPicTitle;
	}

	public void setNewsPicTitle(String newsPicTitle) {
		this.newsPicTitle = newsPicTitle;
	}

	public String getBigPicUrl() {
		return bigPicUrl;
	}

	public void setBigPicUrl(String bigPicUrl) {
		this.bigPicUrl = bigPicUrl;
	}

	public String getNewsBigPicTitle() {
		return newsBigPicTitle;
	}

	public void setNewsBigPicTitle(String newsBigPicTitle) {
		this.newsBigPicTitle = newsBigPicTitle;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getOrderts() {
		return orderts;
	}

	public void setOrderts(String orderts) {
		this.orderts = orderts;
	}

	public String getNts() {
		return nts;
	}

	public void setNts(String nts) {
		this.nts = nts;
	}

	public String getAndroidUrl() {
		return androidUrl;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSimpleContent() {
		return simpleContent;
	}

	public void setSimpleContent(String simpleContent) {
		this.simpleContent = simpleContent;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public List<String> getContentPicList() {
		return contentPicList;
	}

	public void setContentPicList(List<String> contentPicList) {
		this.contentPicList = contentPicList;
	}

	public List<String> getContentVpicList() {
		return contentVpicList;
	}

	public void setContentVpicList(List<String> contentVpicList) {
		this.contentVpicList = contentVpicList;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getNewsChannel() {
		return newsChannel;
	}

	public void setNewsChannel(String newsChannel) {
		this.newsChannel = newsChannel;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getNewsClass() {
		return newsClass;
	}

	public void setNewsClass(String newsClass) {
		this.newsClass = newsClass;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public static DetailNews createFromAdvertising(Advertising ad){
		// Maps an advertisement onto an entry: the ad picture becomes bigPicUrl, its words become
		// the title, and ad/adInfo mark the entry and keep its source. Every other field stays
		// null, and a null ad throws NullPointerException on the first field read.
		DetailNews news = new DetailNews();
		news.setBigPicUrl(ad.picUrl);
		news.setTitle(ad.words);
		news.setAd(true);
		news.setAdInfo(ad);
		news.setDates("");
		return news ;
	}

	public Strategy getStrategyInfo() {
		return strategyInfo;
	}

	public void setStrategyInfo(Strategy strategyInfo) {
		this.strategyInfo = strategyInfo;
	}

}
