/*
 * Gson bean of a pics list page ("result" of PicsBaseBean): "more" (numeric text) and the
 * pictures in "content".
 */
package com.telnovel.game.bean;

import java.util.ArrayList;

public class PicsBean {
	private String more;
	private ArrayList<PicsItemBean> content;

	public String getMore() {
		return more;
	}

	public ArrayList<PicsItemBean> getContent() {
		return content;
	}
}
