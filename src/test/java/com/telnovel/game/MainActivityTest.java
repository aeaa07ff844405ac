/*
 * Runs MainActivity after a full app start against the ContentServer. One test checks the two
 * services it starts, in their order, the push registration broadcast, and the exit on a second
 * Back. The other taps through the four bottom tabs, checking that only the tapped tab's fragment
 * is visible and only its bottom button is selected. It then checks that a fresh MainActivity
 * reopens on the last tab chosen.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.telnovel.game.download.DownloadService;
import com.telnovel.game.fragment.NewsFragment;
import com.telnovel.game.fragment.StrategyMainFragment;
import com.telnovel.game.fragment.VideoLiveFragment;
import com.telnovel.game.fragment.VideoNewsFragment;
import com.telnovel.game.service.CollectAppPackageService;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void tearDown() {
		ContentServer.stop();
	}

	@Test
	public void startsItsServicesRegistersPushAndExitsOnASecondBackWithinASecond() throws Exception {
		ContentServer.start(null, 80);
		MainActivity main = (MainActivity) AppStart.run(AppStart.launch(), 20000);
		Application app = RuntimeEnvironment.getApplication();
		List<String> services = new ArrayList<String>();
		// Drains started-service intents until two are collected; services may start after the
		// activity appears, so waitFor retries, and the loop stops at two without taking any
		// further intent.
		TestSupport.waitFor(() -> {
			for (Intent s; services.size() < 2 && (s = shadowOf(app).getNextStartedService()) != null;) {
				services.add(s.getComponent().getClassName());
			}
			return services.size() == 2;
		}, AppStart.STEP);
		// The order is checked too: DownloadService starts before CollectAppPackageService.
		assertEquals("[" + DownloadService.class.getName() + ", " + CollectAppPackageService.class.getName() + "]",
				services.toString());
		boolean pushRegistered = false;
		// Any broadcast with the push feedback action counts as a registration.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			pushRegistered |= XGPushBaseReceiver.ACTION_FEEDBACK.equals(i.getAction());
		}
		assertTrue(pushRegistered);

		// The first Back only shows the toast; the second follows at once, well inside the
		// one-second window, and finishes the activity.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(app.getString(R.string.clickAgain2Leave), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void eachTabShowsItsPageAndTheLastTabReopensOnTheNextStart() throws Exception {
		ContentServer.start(null, 80);
		MainActivity main = (MainActivity) AppStart.run(AppStart.launch(), 20000);
		String[] pages = { StrategyMainFragment.class.getName(), NewsFragment.class.getName(),
				VideoNewsFragment.class.getName(), VideoLiveFragment.class.getName() };
		FragmentManager fm = main.getSupportFragmentManager();
		// Tab index equals the index in pages; the order ends on tab 0 so the home check below
		// applies, and a tab never opened has no fragment, which counts as not visible.
		for (int tab : new int[] { 1, 2, 3, 0 }) {
			TestSupport.tapTab(main, tab);
			for (int i = 0; i < pages.length; i++) {
				Fragment page = fm.findFragmentByTag(pages[i]);
				assertEquals(pages[i], i == tab, page != null && page.isVisible());
				assertEquals(i == tab, ((ViewGroup) main.findViewById(R.id.bottom)).getChildAt(i).isSelected());
			}
		}
		// back on the strategy tab, the home is as it was
		assertTrue(AppStart.homeShown(main));

		TestSupport.tapTab(main, 3);
		// A fresh MainActivity shows the live tab (tab 3) without creating the strategy fragment,
		// so the last tab chosen is stored outside the activity.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(next.getSupportFragmentManager().findFragmentByTag(pages[3]).isVisible());
		assertNull(next.getSupportFragmentManager().findFragmentByTag(pages[0]));
	}
}
