/*
 * Wraps one PicsBean as its result field, with plain get and set access.
 */
package com.telnovel.game.bean;

public class PicsBaseBean {
	private PicsBean result;

	public PicsBean getResult() {
		return result;
	}

	public void setResult(PicsBean result) {
		this.result = result;
	}
}
