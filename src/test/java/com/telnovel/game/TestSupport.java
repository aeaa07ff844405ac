package com.telnovel.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.GsonUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.ContentServer;

/** What the tests share: waiting for the app, the replacement server's data, the app's players, the strategy home's menus. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper (network answers arrive from other threads) until the condition holds; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		waitFor(condition, Duration.ZERO);
	}

	/** The same, moving the app's clock on by step each round (for its timers and delayed work). */
	static void waitFor(BooleanSupplier condition, Duration step) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			if (step.isZero()) {
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(step);
			}
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out: the condition waited for did not hold within 20 s");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** What the server holds as posted under kind (e.g. "feedback"), empty when nothing. */
	static JsonArray posted(ContentServer server, String kind) {
		try {
			File f = new File(server.dataDir(), "posts.json");
			JsonObject posts = f.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()),
					StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
			return posts.has(kind) ? posts.getAsJsonArray(kind) : new JsonArray();
		} catch (Exception e) {
			return new JsonArray();
		}
	}

	/** Starts the server on a fresh copy of the seed whose content.json edit has changed. */
	static ContentServer serve(Consumer<JsonObject> edit) throws Exception {
		File data = ContentServer.start(null, 80).dataDir();
		File content = new File(data, "content.json");
		JsonObject all = JsonParser.parseString(Files.readString(content.toPath())).getAsJsonObject();
		edit.accept(all);
		Files.writeString(content.toPath(), all.toString());
		return ContentServer.start(data, 80);
	}

	/** Every MediaPlayer the app creates from now on, newest last. */
	static List<ShadowMediaPlayer> players() {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		return players;
	}

	/**
	 * What the strategy home (strategy 1, game hs) does for the tile of menu id, with the menus the
	 * server sends it: its tiles leave out the gift menu (10), the popup's menus also the type 8 ones;
	 * then readyIntent.
	 */
	@SuppressWarnings("unchecked")
	static Intent tapHomeMenu(String id) throws Exception {
		String json;
		try (InputStream in = new URL(MessageFormat.format(GlobleConstant.URL_STRATEGY_MENU, "1") + "?mts=0&strategyId=1")
				.openStream()) {
			json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		List<StrategyMenu> passData = new ArrayList<StrategyMenu>();
		StrategyMenu tapped = null;
		for (StrategyMenu m : (List<StrategyMenu>) StrategyParser.newInstance().parseMainPageMenu(json).get("strategyMenus")) {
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
}
