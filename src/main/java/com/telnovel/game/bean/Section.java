/*
 * A section of the section list: its title and whether it is the chosen one.
 */
package com.telnovel.game.bean;

public class Section {

	private String title;
	private boolean isChoosed;

	public String getTitle() {
		return title;
	}

	public boolean getIsChoosed() {
		return isChoosed;
	}
}
