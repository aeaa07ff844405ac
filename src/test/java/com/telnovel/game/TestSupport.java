package com.telnovel.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnovel.game.view.CYouMenuItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

	/** Starts the app as AppStart does and taps tab index of the main screen's tab bar, as a user does. */
	static MainActivity openTab(int index) throws Exception {
		MainActivity main = (MainActivity) AppStart.run(AppStart.launch(), 20000);
		tapTab(main, index);
		return main;
	}

	static void tapTab(Activity main, int index) {
		((ViewGroup) main.findViewById(R.id.bottom)).getChildAt(index).performClick();
	}

	/** The texts of the views under group, in order (a tab row, a header strip). */
	static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			texts.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	/** Clicks the strategy home's tile named name once it shows, as a user does; gives the intent that started. */
	static Intent tapTile(Activity home, String name) {
		ArrayList<View> found = new ArrayList<View>();
		waitFor(() -> {
			home.findViewById(R.id.contentLl).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
			return !found.isEmpty();
		}, AppStart.STEP);
		View tile = found.get(0);
		while (!(tile instanceof CYouMenuItem)) {
			tile = (View) tile.getParent();
		}
		tile.performClick();
		return shadowOf(home).getNextStartedActivity();
	}
}
