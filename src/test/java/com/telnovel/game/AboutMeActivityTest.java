/*
 * Robolectric check that the About screen, once set up, shows the fixed version label in versionTv
 * and the about_title string resource in titleTv.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {

	@Test
	public void showsTheAppVersionAndTitle() {
		AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		assertEquals("版本号:V2.4.0", ((TextView) activity.findViewById(R.id.versionTv)).getText().toString());
		assertEquals(activity.getString(R.string.about_title), ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
	}
}
