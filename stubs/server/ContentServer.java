/*
 * Replacement for every server the app calls; not the real service. One HTTP server on
 * 127.0.0.1 answers every host name (stubs/hosts maps them here) by path:
 *   .../rest/...   the content API under GlobleConstant.BaseURL (any prefix before /rest/)
 *   /api/2/...     the comment service (CyanClient): topic load, comment list, comment submit
 *   /pd            the statistics log (form content=Base64(JSON))
 *   anything else  a file of <data>/files (images, HLS playlists and segments, apk, a page)
 * Answers are computed from the data folder kept by Store; what the app posts is stored there.
 * Start: ContentServer.start(dataDir or null, 80), or by hand
 *   java -cp <classes>:gson.jar -Dserver.seed=stubs/server/seed server.ContentServer [dataDir [port]]
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer implements HttpHandler {

	private static ContentServer running;
	private HttpServer http;
	private volatile Store store;

	/**
	 * Serves the data folder dataDir (null: a fresh temporary folder); a folder without
	 * content.json first gets a copy of the seed. If this JVM already runs the server, it switches
	 * to the new folder and is returned.
	 */
	public static synchronized ContentServer start(File dataDir, int port) {
		try {
			Store store = new Store(dataDir != null ? dataDir : Files.createTempDirectory("content-server").toFile());
			if (running == null) {
				ContentServer s = new ContentServer();
				s.store = store;
				s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				s.http.createContext("/", s);
				s.http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "content-server");
					t.setDaemon(true);
					return t;
				}));
				s.http.start();
				running = s;
			}
			running.store = store;
			return running;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	/** The data folder being served. */
	public File dataDir() {
		return store.dir;
	}

	public static void main(String[] args) {
		ContentServer s = start(args.length > 0 ? new File(args[0]) : null, args.length > 1 ? Integer.parseInt(args[1]) : 80);
		System.out.println("ContentServer serving " + s.dataDir().getAbsolutePath());
	}

	// ---------------------------------------------------------------- transport

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> p = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), p);
			JsonObject body = new JsonObject();
			if (text.trim().startsWith("{")) {
				body = JsonParser.parseString(text).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : body.entrySet()) {
					if (e.getValue().isJsonPrimitive()) {
						p.put(e.getKey(), e.getValue().getAsString());
					}
				}
			} else {
				form(text, p);
			}
			JsonObject out;
			int rest = path.indexOf("/rest/");
			if (rest >= 0) {
				out = api(ex.getRequestMethod(), path.substring(rest + 5), p, body);
			} else if (path.startsWith("/api/2/")) {
				out = comments(path.substring(6), p);
			} else if (path.equals("/pd")) {
				out = statsLog(text);
			} else {
				file(ex, path);
				return;
			}
			if (out == null) {
				out = new JsonObject();
				out.addProperty("message", "nothing at " + path);
				send(ex, 404, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject out = new JsonObject();
			out.addProperty("message", String.valueOf(e));
			send(ex, 500, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Files of <data>/files by the last path segment; a sized picture (a.png!a-3-720x.png) is its file. */
	private void file(HttpExchange ex, String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("!.*", "");
		File f = new File(store.dir, "files/" + name);
		if (name.isEmpty() || !f.isFile()) {
			send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1);
		String type = ext.equals("png") ? "image/png" : ext.equals("html") ? "text/html; charset=utf-8"
				: ext.equals("m3u8") ? "application/vnd.apple.mpegurl"
				: ext.equals("ts") ? "video/mp2t" : ext.equals("apk") ? "application/vnd.android.package-archive"
				: "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	// ---------------------------------------------------------------- content API

	private JsonObject api(String method, String r, Map<String, String> p, JsonObject body) {
		Matcher m;
		if (r.equals("/activate")) {
			return new JsonObject();
		} else if (r.equals("/sys/sysProperty")) {
			JsonArray a = new JsonArray();
			for (Map.Entry<String, JsonElement> e : store.object("switches").entrySet()) {
				JsonObject kv = new JsonObject();
				kv.addProperty("key", e.getKey());
				kv.add("value", e.getValue());
				a.add(kv);
			}
			return result(a);
		} else if (r.equals("/ad/list")) {
			return ads(new JsonObject(), "app");
		} else if (r.equals("/sp/appVersion")) {
			return version(p.get("ver"));
		} else if (r.equals("/sp/feedback")) {
			return feedback(p, 0, -1);
		} else if ((m = match("/sp/feedback/(\\d+)/(reply|answer)", r)) != null) {
			long id = Long.parseLong(m.group(1));
			return m.group(2).equals("answer") ? feedback(p, 1, id) : replies(id);
		} else if (r.equals("/collection/collectLogInfo")) {
			if (body.has("logs")) {
				store.addAll("usageLogs", body.getAsJsonArray("logs"));
			}
			return new JsonObject();
		} else if (r.equals("/user/installation")) {
			store.add("installations", body, null, 0);
			return new JsonObject();
		} else if (r.equals("/sp/userToken/bindUserId")) {
			store.add("pushBinds", body, null, 0);
			return new JsonObject();
		} else if (r.equals("/cont/strategy/bubble")) {
			return bubbles(body);
		} else if ((m = match("/cont/strategy/(\\w+)/info", r)) != null) {
			return strategyInfo(m.group(1));
		} else if ((m = match("/cont/strategy/(\\w+)/menu(?:/(\\w+))?", r)) != null) {
			return menus(m.group(1), m.group(2));
		} else if ((m = match("/cont/strategy/\\w+/menu/(\\w+)/(news|video)", r)) != null) {
			return list(m.group(2), "menu", m.group(1), p);
		} else if ((m = match("/ops/column/info/(newsTree|featuredVideo)", r)) != null) {
			List<JsonObject> root = find("columns", "tree", m.group(1), false);
			return root.isEmpty() ? null : result(column(root.get(0)));
		} else if ((m = match("/ops/column/(\\w+)/(news|video)", r)) != null) {
			return list(m.group(2), "column", m.group(1), p);
		} else if ((m = match("/cont/strategy/\\w+/menu/(\\w+)/pic", r)) != null) {
			return method.equals("POST") ? menuPhotos(m.group(1), p) : picGroups(m.group(1), p);
		} else if ((m = match("/cont/strategy/pic/(\\w+)", r)) != null) {
			JsonObject out = result(photos(find("pictures", "group", m.group(1), false)));
			out.addProperty("more", 0);
			return out;
		} else if ((m = match("/cont/strategy/live/([^/]+)", r)) != null) {
			return result(page(find("lives", "game", m.group(1), false), p, "orderts", o -> o));
		} else if ((m = match("/(ops|cont/strategy)/(news|video)/(\\w+)", r)) != null) {
			return detail(m.group(2), m.group(3), "/" + m.group(1) + "/");
		} else if (r.equals("/ops/live/column")) {
			JsonArray a = new JsonArray();
			store.list("liveColumns").forEach(a::add);
			return result(a);
		} else if ((m = match("/ops/live/(\\w+)/list", r)) != null) {
			return result(page(find("lives", "gameId", m.group(1), false), p, "orderts", o -> o));
		} else if (r.equals("/ops/live/info")) {
			List<JsonObject> l = find("lives", "liveRoomId", p.get("liveRoomId"), false);
			return l.isEmpty() ? null : result(l.get(0));
		} else if ((m = match("/search/(news|video|pic)", r)) != null) {
			return search(m.group(1), p);
		} else if ((m = match("/search/video/(\\w+)/moreLike", r)) != null) {
			return moreLike(m.group(1), p);
		}
		return null;
	}

	private static Matcher match(String regex, String s) {
		Matcher m = Pattern.compile(regex).matcher(s);
		return m.matches() ? m : null;
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	static long num(JsonObject o, String k) {
		return num(str(o, k), 0);
	}

	private static long num(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static JsonObject result(JsonElement r) {
		JsonObject o = new JsonObject();
		o.add("result", r);
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Objects of a section whose key equals value, newest (orderts) first when sorted. */
	private List<JsonObject> find(String section, String key, String value, boolean sorted) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : store.list(section)) {
			if (str(o, key).equals(value)) {
				l.add(o);
			}
		}
		if (sorted) {
			l.sort(Comparator.comparingLong((JsonObject o) -> num(o, "orderts")).reversed());
		}
		return l;
	}

	/** Adds the ads of a page (their "page" key) as adList. */
	private JsonObject ads(JsonObject out, String page) {
		JsonArray a = new JsonArray();
		for (JsonObject ad : find("ads", "page", page, false)) {
			JsonObject c = ad.deepCopy();
			c.remove("page");
			a.add(c);
		}
		out.add("adList", a);
		return out;
	}

	/**
	 * One page of all: after the cursor (orderts, the tsKey of the last item seen) when one is
	 * given, else page number 1.. of size items (20 by default); counts from the real totals.
	 */
	private static JsonObject page(List<JsonObject> all, Map<String, String> p, String tsKey,
			Function<JsonObject, JsonObject> f) {
		int size = (int) num(String.valueOf(p.get("size")), 20);
		size = size > 0 ? size : 20;
		int pageNo = (int) Math.max(1, num(String.valueOf(p.get("page")), 1));
		long cursor = num(String.valueOf(p.get("orderts")), 0);
		List<JsonObject> rest = new ArrayList<JsonObject>();
		for (int i = 0; i < all.size(); i++) {
			if (cursor > 0 ? num(all.get(i), tsKey) < cursor : i >= (pageNo - 1) * size) {
				rest.add(all.get(i));
			}
		}
		JsonArray content = new JsonArray();
		rest.stream().limit(size).map(f).forEach(content::add);
		JsonObject r = new JsonObject();
		// after a cursor, the page the cursor has reached
		r.addProperty("curPage", cursor > 0 ? (all.size() - rest.size()) / size + 1 : pageNo);
		r.addProperty("pageSize", size);
		r.addProperty("rowCount", all.size());
		r.addProperty("count", all.size());
		r.addProperty("more", rest.size() - content.size());
		r.add("content", content);
		return r;
	}

	// ---------------------------------------------------------------- news and videos

	private static String section(String kind) {
		return kind.equals("news") ? "news" : "videos";
	}

	/** A news item or video as the app reads it; uri null = from where the item is filed. */
	private JsonObject item(JsonObject n, String kind, String uri, boolean detail) {
		JsonObject o = n.deepCopy();
		if (uri == null) {
			uri = o.has("menu") ? "/cont/strategy/" : "/ops/";
		}
		String game = str(o, "game");
		o.remove("menu");
		o.remove("game");
		o.addProperty("uri", uri + kind + "/");
		o.addProperty("gameCode", game);
		if (kind.equals("news") && !detail) {
			o.remove("content");
		}
		if (detail) {
			find("strategies", "gameCode", game, false).stream().findFirst().ifPresent(s -> o.add("strategyInfo", s));
		}
		return o;
	}

	/** The news or videos filed under a strategy menu (key "menu") or a column (key "column"). */
	private JsonObject list(String kind, String key, String id, Map<String, String> p) {
		return ads(result(page(find(section(kind), key, id, true), p, "orderts",
				n -> item(n, kind, key.equals("menu") ? "/cont/strategy/" : "/ops/", false))), kind + "List");
	}

	/** A column with its child columns (their parentId is its id) under "column", as the column trees give it. */
	private JsonObject column(JsonObject c) {
		JsonObject o = c.deepCopy();
		JsonArray a = new JsonArray();
		find("columns", "parentId", str(c, "id"), false).forEach(x -> a.add(column(x)));
		o.add("column", a);
		return o;
	}

	private JsonObject detail(String kind, String id, String uri) {
		List<JsonObject> l = find(section(kind), "id", id, false);
		return l.isEmpty() ? null : ads(result(item(l.get(0), kind, uri, true)), kind + "Detail");
	}

	/** Keyword search over titles (and a game code when given) of news, videos or picture groups. */
	private JsonObject search(String kind, Map<String, String> p) {
		String word = p.getOrDefault("keyword", "").trim().toLowerCase();
		String game = p.getOrDefault("gamecode", "");
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonObject o : store.list(kind.equals("pic") ? "picGroups" : section(kind))) {
			String g = kind.equals("pic") ? gameOfMenu(str(o, "menu")) : str(o, "game");
			if (str(o, "title").toLowerCase().contains(word)
					&& (game.isEmpty() || game.equals("null") || game.equals(g))) {
				hits.add(o);
			}
		}
		hits.sort(Comparator.comparingLong((JsonObject o) -> num(o, "orderts")).reversed());
		JsonObject r = page(hits, p, "orderts", kind.equals("pic") ? this::group : n -> item(n, kind, null, false));
		if (!kind.equals("video")) {
			r.add(kind.equals("pic") ? "picture" : "news", r.remove("content"));
		}
		return result(r);
	}

	/** Other videos of the same game as the given one (or of gamecode). */
	private JsonObject moreLike(String id, Map<String, String> p) {
		List<JsonObject> v = find("videos", "id", id, false);
		String game = p.containsKey("gamecode") ? p.get("gamecode") : v.isEmpty() ? "" : str(v.get(0), "game");
		JsonArray a = new JsonArray();
		for (JsonObject o : find("videos", "game", game, true)) {
			if (!str(o, "id").equals(id) && a.size() < 10) {
				a.add(item(o, "video", null, false));
			}
		}
		JsonObject r = new JsonObject();
		r.add("video", a);
		return result(r);
	}

	// ---------------------------------------------------------------- strategy (game guide)

	private String gameOfMenu(String menuId) {
		List<JsonObject> m = find("menus", "id", menuId, false);
		String sid = m.isEmpty() ? "" : str(m.get(0), "strategyId");
		List<JsonObject> s = find("strategies", "id", sid, false);
		return s.isEmpty() ? "" : str(s.get(0), "gameCode");
	}

	private JsonObject strategyInfo(String sid) {
		JsonObject r = new JsonObject();
		List<JsonObject> s = find("strategies", "id", sid, false);
		if (!s.isEmpty()) {
			r.add("strategy", s.get(0));
			JsonArray f = new JsonArray();
			find("focusImages", "strategyId", sid, false).forEach(f::add);
			r.add("focusImages", f);
			r.add("strategyAdList", ads(new JsonObject(), "strategyInfo").get("adList"));
		}
		return result(r);
	}

	/** Menus of a strategy (parent null: first level) or the children of a menu, by menuIndex. */
	private List<JsonObject> menuList(String sid, String parent) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject m : store.list("menus")) {
			if (parent == null ? str(m, "strategyId").equals(sid) && num(m, "parentId") == 0 : str(m, "parentId").equals(parent)) {
				l.add(m);
			}
		}
		l.sort(Comparator.comparing((JsonObject m) -> str(m, "menuIndex")));
		return l;
	}

	/** News, videos and picture groups filed under a menu. */
	private List<JsonObject> inMenu(String menuId) {
		List<JsonObject> l = find("news", "menu", menuId, false);
		l.addAll(find("videos", "menu", menuId, false));
		l.addAll(find("picGroups", "menu", menuId, false));
		return l;
	}

	private JsonObject menus(String sid, String parent) {
		JsonArray a = new JsonArray();
		long ts = 0;
		for (JsonObject m : menuList(sid, parent)) {
			JsonObject o = m.deepCopy();
			List<JsonObject> subs = menuList(sid, str(m, "id"));
			if (parent == null) {
				JsonArray sa = new JsonArray();
				subs.forEach(sa::add);
				o.add("subMenus", sa);
			}
			subs.add(m);
			for (JsonObject s : subs) {
				for (JsonObject i : inMenu(str(s, "id"))) {
					ts = Math.max(ts, num(i, "orderts"));
				}
			}
			a.add(o);
		}
		JsonObject r = new JsonObject();
		r.addProperty(parent == null ? "mts" : "subts", String.valueOf(ts));
		r.add("menu", a);
		return parent == null ? ads(result(r), "menu") : result(r);
	}

	private static JsonObject count(String id, long n) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("count", String.valueOf(n));
		return o;
	}

	/** Per strategy and menu, how many items are newer than the ts the app sent; new ts = now. */
	private JsonObject bubbles(JsonObject body) {
		JsonArray out = new JsonArray();
		JsonObject params = body.has("params") ? body.getAsJsonObject("params") : new JsonObject();
		for (JsonElement e : params.has("strategy") ? params.getAsJsonArray("strategy") : new JsonArray()) {
			String sid = str(e.getAsJsonObject(), "id");
			long ts = num(e.getAsJsonObject(), "ts");
			JsonArray ms = new JsonArray();
			long total = 0;
			for (JsonObject m : menuList(sid, null)) {
				long c = 0;
				JsonArray sa = new JsonArray();
				List<JsonObject> subs = menuList(sid, str(m, "id"));
				subs.add(0, m);
				for (JsonObject s : subs) {
					long n = inMenu(str(s, "id")).stream().filter(i -> num(i, "orderts") > ts).count();
					if (s != m) {
						sa.add(count(str(s, "id"), n));
					}
					c += n;
				}
				JsonObject mo = count(str(m, "id"), c);
				mo.add("menu", sa);
				ms.add(mo);
				total += c;
			}
			JsonObject so = count(sid, total);
			so.addProperty("ts", String.valueOf(System.currentTimeMillis()));
			so.add("menu", ms);
			out.add(so);
		}
		JsonObject r = new JsonObject();
		r.add("strategy", out);
		return result(r);
	}

	private JsonObject group(JsonObject g) {
		JsonObject o = g.deepCopy();
		List<JsonObject> pics = find("pictures", "group", str(g, "picGroupId"), false);
		o.addProperty("picNumber", String.valueOf(pics.size()));
		o.addProperty("pts", String.valueOf(pics.stream().mapToLong(x -> num(x, "lastUpdateTime")).max().orElse(0)));
		o.remove("menu");
		return o;
	}

	private JsonObject picGroups(String menuId, Map<String, String> p) {
		return ads(result(page(find("picGroups", "menu", menuId, true), p, "orderts", this::group)), "picGroups");
	}

	/** Pictures as the Photo bean reads them (its big/middle/original sizes default to picUrl). */
	private static JsonArray photos(List<JsonObject> pics) {
		JsonArray a = new JsonArray();
		for (JsonObject x : pics) {
			JsonObject o = x.deepCopy();
			o.addProperty("indexOrder", a.size() + 1);
			o.remove("group");
			a.add(o);
		}
		return a;
	}

	/** Pictures of every group of a menu, newest first, paged by lastUpdateTime (request type 35). */
	private JsonObject menuPhotos(String menuId, Map<String, String> p) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject g : find("picGroups", "menu", menuId, false)) {
			all.addAll(find("pictures", "group", str(g, "picGroupId"), false));
		}
		all.sort(Comparator.comparingLong((JsonObject o) -> num(o, "lastUpdateTime")).reversed());
		JsonObject r = page(all, p, "lastUpdateTime", o -> o);
		List<JsonObject> shown = new ArrayList<JsonObject>();
		r.getAsJsonArray("content").forEach(e -> shown.add(e.getAsJsonObject()));
		JsonObject out = result(photos(shown));
		out.addProperty("more", r.get("more").getAsInt());
		return out;
	}

	// ---------------------------------------------------------------- app shell

	private static long versionNumber(String v) {
		return num(v == null ? "" : v.replace(".", ""), 0);
	}

	/**
	 * [newest release, reminder for this client]: the reminder is the strictest of the releases
	 * newer than ver (10 forced, 8 every start, 9 every remindCycle days).
	 */
	private JsonObject version(String ver) {
		List<JsonObject> all = store.list("versions");
		if (all.isEmpty()) {
			return result(new JsonArray());
		}
		all.sort(Comparator.comparingLong((JsonObject o) -> versionNumber(str(o, "version"))).reversed());
		JsonObject remind = all.get(0).deepCopy();
		for (JsonObject o : all) {
			String r = str(o, "remind");
			String have = str(remind, "remind");
			if (versionNumber(str(o, "version")) > versionNumber(ver)
					&& (r.equals("10") || r.equals("8") && !have.equals("10"))) {
				remind.addProperty("remind", r);
			}
		}
		JsonArray a = new JsonArray();
		a.add(all.get(0));
		a.add(remind);
		return result(a);
	}

	/**
	 * A message of the app's user (type 0) or an answer to message answerTo (type 1, posted to
	 * .../feedback/{id}/answer by whoever answers); both get the next id, at least 103 (101, 102
	 * are the app's own welcome texts).
	 */
	private JsonObject feedback(Map<String, String> p, int type, long answerTo) {
		JsonObject m = new JsonObject();
		m.addProperty("type", type);
		m.addProperty("content", p.getOrDefault("content", ""));
		m.addProperty("preId", type == 1 ? answerTo : num(String.valueOf(p.get("preId")), 0));
		m.addProperty("version", p.getOrDefault("version", ""));
		m.addProperty("channel", p.getOrDefault("channel", ""));
		m.addProperty("status", type);
		m.addProperty("createDate", now());
		if (type == 1) {
			m.addProperty("replyDate", now());
		}
		JsonObject out = new JsonObject();
		out.addProperty("id", store.add("feedback", m, "id", 103));
		return out;
	}

	/** Answers newer than id to the thread id belongs to (followed back through preId). */
	private JsonObject replies(long id) {
		List<JsonObject> all = store.posted("feedback");
		List<Long> thread = new ArrayList<Long>();
		for (long at = id; at > 0 && !thread.contains(at);) {
			thread.add(at);
			long next = 0;
			for (JsonObject m : all) {
				if (num(m, "id") == at) {
					next = num(m, "preId");
				}
			}
			at = next;
		}
		JsonArray a = new JsonArray();
		for (JsonObject m : all) {
			if (num(m, "type") == 1 && num(m, "id") > id && thread.contains(num(m, "preId"))) {
				a.add(m);
			}
		}
		JsonObject out = new JsonObject();
		out.add("list", a);
		return out;
	}

	// ---------------------------------------------------------------- comments and statistics

	private JsonObject comments(String r, Map<String, String> p) {
		JsonObject out = new JsonObject();
		if (r.equals("/comment/submit")) {
			JsonObject c = new JsonObject();
			c.addProperty("topic_id", num(String.valueOf(p.get("topic_id")), 0));
			c.addProperty("content", p.getOrDefault("content", ""));
			c.addProperty("create_time", System.currentTimeMillis());
			JsonObject passport = new JsonObject();
			passport.addProperty("nickname", "手机用户");
			c.add("passport", passport);
			c.addProperty("ip_location", "本机");
			out.addProperty("id", store.add("comments", c, "comment_id", 1));
			return out;
		}
		long topic;
		if (r.equals("/topic/load")) {
			String source = p.getOrDefault("topic_source_id", "");
			JsonObject t = store.posted("topics").stream().filter(x -> str(x, "topic_source_id").equals(source))
					.findFirst().orElse(null);
			if (t == null) {
				t = new JsonObject();
				t.addProperty("topic_source_id", source);
				topic = store.add("topics", t, "topic_id", 1);
			} else {
				topic = num(t, "topic_id");
			}
		} else if (r.equals("/topic/comments")) {
			topic = num(String.valueOf(p.get("topic_id")), 0);
		} else {
			return null;
		}
		List<JsonObject> all = store.posted("comments");
		all.removeIf(c -> num(c, "topic_id") != topic);
		all.sort(Comparator.comparingLong((JsonObject c) -> num(c, "create_time")).reversed());
		int size = (int) Math.max(1, num(String.valueOf(p.get("page_size")), 20));
		int pageNo = (int) Math.max(1, num(String.valueOf(p.get("page_no")), 1));
		JsonArray a = new JsonArray();
		all.stream().skip((long) (pageNo - 1) * size).limit(size).forEach(a::add);
		out.addProperty("topic_id", topic);
		out.addProperty("cmt_sum", all.size());
		out.addProperty("total_page_no", (all.size() + size - 1) / size);
		out.add("comments", a);
		return out;
	}

	/** Body content=Base64(JSON object), as the statistics library posts it; stored decoded. */
	private JsonObject statsLog(String text) {
		String json = new String(Base64.getMimeDecoder().decode(text.substring(text.indexOf('=') + 1)), StandardCharsets.UTF_8);
		store.add("statLogs", JsonParser.parseString(json).getAsJsonObject(), null, 0);
		return new JsonObject();
	}
}
