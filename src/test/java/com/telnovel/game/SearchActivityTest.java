/*
 * Checks that the search screen opens SearchResultActivity with the trimmed keyword and the
 * search_category it was started with, and starts nothing when the keyword is blank.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void submitsAKeywordAndRefusesAnEmptyOne() {
		Intent start = new Intent().putExtra("search_category", "news");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		TextView box = (TextView) activity.findViewById(R.id.actv_keyword);

		// A string of spaces counts as empty, so the button click starts no activity.
		box.setText("   ");
		activity.findViewById(R.id.bt_search).performClick();
		assertNull(shadow.getNextStartedActivity());

		box.setText(" 卡组 ");
		// The keyboard's search action submits the keyword the same way the button does, trimming
		// the spaces around it.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("卡组", next.getStringExtra(SearchResultActivity.EXTRA_KEYWORD));
		assertEquals("news", next.getStringExtra("search_category"));
	}
}
