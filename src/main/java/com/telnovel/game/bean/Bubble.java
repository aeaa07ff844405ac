/*
 * Represents one bubble record stored in a local database table. It maps between a Cursor row and
 * ContentValues using the same column names: bid, strategyId, menuId, bCount and pMenuId. Two
 * bubbles count as equal when their bid strings match, whatever the other fields hold.
 */
package com.telnovel.game.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class Bubble implements Serializable {

	private static final long serialVersionUID = -8167223268955084779L;

	// 匪币明细id
	public String bid = "bid";
	// 攻略id
	public String strategyId = "strategyId";
	// 签到:sign,阅读：read，分享：share，使用app：use，阅读其他攻略：other，开机广告：lauch，文字广告：text，图片新闻：photo,图文广告：imgtext，广告点击：adclick，广告下载：adown
	public String menuId = "menuId";
	/**
	 * Like the other fields, it starts out holding its own column name as text until a setter or
	 * createFromCursor overwrites it.
	 */
	public String bCount = "bCount";
	// 父menuid
	public String pMenuId = "pMenuId";

	/**
	 * Reads each column by name from the cursor's current row, so the cursor must already be
	 * positioned on a row. A null cursor gives null.
	 */
	public static Bubble createFromCursor(Cursor cursor) {
		Bubble strategy = null;
		if (cursor != null) {
			strategy = new Bubble();
			strategy.setBid(cursor.getString(cursor.getColumnIndex("bid")));
			strategy.setStrategyId(cursor.getString(cursor.getColumnIndex("strategyId")));
			strategy.setMenuId(cursor.getString(cursor.getColumnIndex("menuId")));
			strategy.setbCount(cursor.getString(cursor.getColumnIndex("bCount")));
			strategy.setpMenuId(cursor.getString(cursor.getColumnIndex("pMenuId")));
		}
		return strategy;
	}

	public static ContentValues buildContentValues(Bubble bubble) {
		ContentValues values = new ContentValues();
		values.put("bid", bubble.getBid());
		values.put("strategyId", bubble.getStrategyId());
		values.put("menuId", bubble.getMenuId());
		values.put("bCount", bubble.getbCount());
		values.put("pMenuId", bubble.getpMenuId());
		return values;

	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			if (this == o) {
				result = true;
			} else if (o instanceof Bubble) {
				Bubble info = (Bubble) o;
				// Compares only bid, and the other bubble's bid is dereferenced, so it must not be
				// null.
				if (info.bid.equals(this.bid)) {
					result = true;
				}
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		return bid == null ? 0 : bid.hashCode();
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getStrategyId() {
		return strategyId;
	}

	public void setStrategyId(String strategyId) {
		this.strategyId = strategyId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getbCount() {
		return bCount;
	}

	public void setbCount(String bCount) {
		this.bCount = bCount;
	}

	public String getpMenuId() {
		return pMenuId;
	}

	public void setpMenuId(String pMenuId) {
		this.pMenuId = pMenuId;
	}

}
