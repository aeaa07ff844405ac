package com.telnovel.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.db.DatabaseHelper;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.GsonUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.ContentServer;

/** Strategy tests: the replacement server's menus, tapped as on the strategy home, and waiting for the app's network replies. */
final class StrategyTestSupport {

	/** A fresh copy of the seed; the app's request and database singletons start again with this test's application. */
	static ContentServer start() throws Exception {
		reset(RequestManager.class, "instance");
		reset(DatabaseHelper.class, "sInstance");
		return ContentServer.start(null, 80);
	}

	private static void reset(Class<?> c, String singleton) throws Exception {
		Field f = c.getDeclaredField(singleton);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** First-level menus of strategy 1 as the server sends them to the strategy home. */
	@SuppressWarnings("unchecked")
	static List<StrategyMenu> homeMenus() throws Exception {
		String url = MessageFormat.format(GlobleConstant.URL_STRATEGY_MENU, "1") + "?mts=0&strategyId=1";
		try (InputStream in = new URL(url).openStream()) {
			String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return (List<StrategyMenu>) StrategyParser.newInstance().parseMainPageMenu(json).get("strategyMenus");
		}
	}

	/**
	 * What the strategy home does for the tile of menu id: its tiles leave out the gift menu (10), the
	 * popup's menus also the type 8 ones; then readyIntent.
	 */
	static Intent tapHomeMenu(String id) throws Exception {
		List<StrategyMenu> menus = homeMenus();
		List<StrategyMenu> passData = new ArrayList<StrategyMenu>();
		StrategyMenu tapped = null;
		for (StrategyMenu m : menus) {
			if (!m.getMenuType().equals("8") && !m.getMenuType().equals("10")) {
				passData.add(m);
			}
			if (m.getMenuId().equals(id)) {
				tapped = m;
			}
		}
		MainApplication.gameCode = "hs";
		MainApplication.passData = GsonUtil.toJson(passData);
		tapped.setStrategyId("1");
		return CommonUtils.readyIntent(RuntimeEnvironment.getApplication(), tapped);
	}

	/** Runs the main looper until cond holds (network replies arrive from other threads). */
	static void waitUntil(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean() || System.currentTimeMillis() > end) {
				break;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out", cond.getAsBoolean());
	}
}
