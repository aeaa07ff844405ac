/*
 * Holds the JSON key names used when reading server responses, grouped by entity, with each
 * group's nodeName naming the node that wraps that entity. As interface members every constant is
 * implicitly public, static and final, so it is referenced directly, as in VersionColumns.ver.
 */
package com.telnovel.game.parse;

public final class ApiColumns {

	public interface VersionColumns {

		String nodeName = "result";
		String id = "id";
		String ver = "version";
		String url = "url";
		String info = "remark";
		// 强制更新/推荐更新
		String type = "remind";
		String status = "status";
		String plat = "plat";
		String channel = "channel";
		String createDate = "createDate";
		String updateDate = "updateDate";
		// 提醒频率
		String freq = "remindCycle";

	}
 
	/**
     * 视屏直播
     *
     */
	public interface LiveVideoColumns {
		
		 String nodeName = "live";
		 String type = "type";
	     String gameName = "game_name";
	     String title = "title";
	     /**
	      * Field names need not match the keys they hold: m3u8Url reads the "m3u8" key while
	      * videoLink reads "videoLink".
	      */
	     String videoLink = "videoLink";
	     String m3u8Url = "m3u8";
	     String onlineTime = "onlineTime";
	     String date = "date";
	    String beginTime = "beginTime";
	    String endTime = "endTime";
	}

	public interface ChannelColumns {

		String nodeName = "channel";

		// first level
		String id = "id";
		String pyname = "pyname";
		String name = "name";
		String ccts = "ccts";
		String img = "img";
		String snum = "snum";
		String info = "info";
		/**
		 * The constant is named news because new is a Java keyword; it still maps to the key
		 * "new".
		 */
		String news = "new";
		String cts = "cts";
	}

	public interface AppColumns {

		String nodeName = "app";

		// first level
		String id = "id";
		String pic = "pic";
		String name = "name"; 
		String packageName = "package"; 
		String md5="md5";
		String url="url";
		String ts ="ts";
	}

	public interface VideoColumns {

		String nodeName = "video";

		// first level
		String id = "id";
		String name = "name"; 
		String vv="vv";
		String url = "url";
		String img="img";
		String info ="info";
		String vts = "vts";
	}
	 
}
