/*
 * Stand-in data store of the replacement content server (stubs/server/ContentServer). Not the
 * real service: content.json holds the content the server answers from (games, menus, columns, news,
 * videos, live rooms, pictures, ads, versions, switches), posts.json what the app has posted
 * (feedback, comment topics and comments, usage logs, installed apps, statistics logs, push
 * binds), files/ the images, HLS playlists and segments, the apk and a page. A folder without
 * content.json gets a copy of the seed (system property server.seed, default
 * stubs/server/seed) first.
 */
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

class Store {

	final File dir;
	private final JsonObject content;
	private final JsonObject posts;

	Store(File dir) throws IOException {
		this.dir = dir;
		if (!new File(dir, "content.json").isFile()) {
			copy(new File(System.getProperty("server.seed", "stubs/server/seed")), dir);
		}
		content = read(new File(dir, "content.json"));
		File p = new File(dir, "posts.json");
		posts = p.isFile() ? read(p) : new JsonObject();
	}

	private static JsonObject read(File f) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static void copy(File from, File to) throws IOException {
		if (!from.isDirectory()) {
			throw new IOException("no seed folder " + from.getAbsolutePath());
		}
		try (Stream<java.nio.file.Path> all = Files.walk(from.toPath())) {
			for (java.nio.file.Path s : (Iterable<java.nio.file.Path>) all::iterator) {
				java.nio.file.Path t = to.toPath().resolve(from.toPath().relativize(s).toString());
				if (Files.isDirectory(s)) {
					Files.createDirectories(t);
				} else {
					Files.copy(s, t, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** The objects of a content section, e.g. "news"; read only. */
	List<JsonObject> list(String section) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonElement a = content.get(section);
		if (a != null && a.isJsonArray()) {
			for (JsonElement e : a.getAsJsonArray()) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	JsonObject object(String section) {
		JsonElement o = content.get(section);
		return o != null && o.isJsonObject() ? o.getAsJsonObject() : new JsonObject();
	}

	/** A copy of the posted objects of one kind, e.g. "feedback". */
	synchronized List<JsonObject> posted(String kind) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (posts.has(kind)) {
			for (JsonElement e : posts.getAsJsonArray(kind)) {
				l.add(e.getAsJsonObject().deepCopy());
			}
		}
		return l;
	}

	/**
	 * Appends o to the posted objects of a kind and writes posts.json. With an idKey, o first gets
	 * the next id: one more than the highest held, at least firstId.
	 */
	synchronized long add(String kind, JsonObject o, String idKey, long firstId) {
		if (!posts.has(kind)) {
			posts.add(kind, new JsonArray());
		}
		JsonArray a = posts.getAsJsonArray(kind);
		long id = firstId;
		if (idKey != null) {
			for (JsonElement e : a) {
				id = Math.max(id, ContentServer.num(e.getAsJsonObject(), idKey) + 1);
			}
			o.addProperty(idKey, id);
		}
		a.add(o);
		save();
		return id;
	}

	synchronized void addAll(String kind, JsonArray items) {
		if (!posts.has(kind)) {
			posts.add(kind, new JsonArray());
		}
		posts.getAsJsonArray(kind).addAll(items);
		save();
	}

	private void save() {
		try {
			File tmp = new File(dir, "posts.json.tmp");
			Files.write(tmp.toPath(), new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
					.toJson(posts).getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), new File(dir, "posts.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write posts.json in " + dir, e);
		}
	}
}
