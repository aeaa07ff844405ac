package com.telnovel.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/** Waiting on the replacement server's answers and reading what it stored (tests of issue 8). */
final class ShellTestSupport {

	private ShellTestSupport() {
	}

	/** Runs the main looper until the condition holds (network answers arrive from other threads). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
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
}
