/*
 * A search result page: runs a search for the keyword typed in SearchResultActivity.
 */
package com.telnovel.game.search;

public interface Searchable {
	void onSearch(String key);
}
