package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * STAND-IN for the app's content servers, which can't be had here. Serves http on 127.0.0.1:80 and
 * https on 127.0.0.1:443 with a key (keytool, PKCS12, password changeit) at -Dstub.keystore whose
 * names are the hosts of -Dstub.hosts. Data and routes: -Dstub.data (stubs/data). Tests call
 * {@link #ensureStarted()}; alone: see README "Content server (stand-in)". Unknown URLs answer 404
 * and are logged as "stub: no route ...". Writes live in memory for the run only.
 *
 * ADDING A URL (no Java): put records in stubs/data/NAME.json (a JSON array of objects) and a
 * route in stubs/data/routes/SECTION.json (a JSON array of routes, one file per section). Route keys:
 *   path    "/v1/x/" exact (trailing '/' ignored), "/v1/x/*" prefix, "/v1/x/{id}" binds a segment to param id
 *   host    optional, e.g. "api.cityguide.example". The most specific matching route wins.
 *   when    optional {"param":"value"}: the route answers only requests whose params have these values
 *           (ignoring case), e.g. one path serving several "type"s; it wins over a route without it
 *   kind    "list" (default) | "detail" | "write" | "delete" | "text"
 *   data    records file for list/detail/write/delete, body file for text (relative to stubs/data)
 *   filter  {"param":"field"}: keep records whose field equals the param (ignoring case and spaces;
 *           an array field matches any element); an absent or empty param does not filter.
 *           "x.a.b" as param names field a.b of the JSON object sent in param x (arrays on the way
 *           give all their elements; the record matches any of them), e.g. a json_input form field
 *   search  {"param":["field",...]}: keep records where one of the fields contains the param's text
 *   any     {"param":"field"}: like filter, the param being a comma-separated list ("12,40")
 *   min/max {"param":"field"}: keep records whose field is at least / at most the param: numbers as
 *           numbers, dates "y-M-d" (unpadded too, a time after it ignored) as days
 *   where   {"field":"value"}: keep records whose field has this value (as filter does), e.g. the
 *           places on one trending list
 *   distance list: {"from":["latParam","lonParam"],"to":["latField","lonField"],"set":"field"}: puts
 *           the miles from the position sent to the record's own ("%.3f", or as "format" says) in
 *           field "set" of the record and of every object it holds that has the "to" fields ("a.b"
 *           looks into objects); filters and min/max then see it. "within": n keeps the records at
 *           most n miles away; "sort": {"param":"value"} orders them nearest first when the params
 *           have these values ({}: always)
 *   saved   list: {"data":"devices.json","find":{"param":"field"},"field":"choices","id":"Category_id",
 *           "chosen":{"Action":"Add"},"on":"category_id"}: the record of data whose fields equal the
 *           params (a record without them is never found) holds in "field" the items a device or user
 *           saved; keep records whose "on" field is the "id" of a chosen item, or with "mark":"f" set
 *           f to Y or N instead. Nothing found: no change
 *   keep    list: {"field":"value"}: the objects a record holds are answered only when their fields
 *           have these values (e.g. the selected tiles of a dashboard)
 *   each    write: {"param":"p","items":"Members","match":{"itemKey":"field"},"set":{"field":"itemKey"},
 *           "values":{"Add":"Y"}}: param p holds JSON (URL-encoded too); each object of every "items"
 *           array in it updates the records it matches, field = its itemKey's value (mapped by values)
 *           "inner":true: the objects held in the records (e.g. a dashboard's tiles) are matched and set
 *   inner   list: "field": answer the objects held in the found records that have this field, in
 *           place of the records (e.g. the tiles of a city's dashboard record)
 *   page    {"limit":"limit","start":"start","page":"page","size":10}: names of the paging params
 *           (start = 0-based offset, page = 1-based); size = limit when the param is absent
 *   match   {"param":"field"}: detail/write/delete pick the record(s) whose fields all equal these
 *           params exactly (sign-in: {"Email":"email","Password":"password"} on a users file)
 *   record  write: template of the record to store (default: all params). With a match, a found
 *           record is updated with it, else it is appended; lists reading the same file show it
 *   join    write: {"data":"places.json","on":{"field":"itsField"},"set":{"field":"itsField",...}}: the
 *           stored record takes the fields it lacks from the record of that file whose fields match
 *           (as a server adds a place's name and address to a favourite that names only its id)
 *   whole   write: ["field",...] stored as whole numbers (a rating sent as "4.0" is kept as "4")
 *   missing detail/write: answer when no record matches (e.g. the error shape of a failed sign-in;
 *           a write then stores nothing); a number answers that HTTP status, as a server's error
 *   hide    ["field",...] left out of answered records (e.g. "password", the filter field)
 *   body    answer template; default "$records" (list), "$record" (others); text: content type in "type"
 * Params = query + form/JSON body + path params. Templates are JSON; a string that is exactly a
 * placeholder becomes its value, "${placeholder}" inside a string is replaced by its text:
 *   $records (filtered, paged list)  $total (count before paging)  $record, $record.f (picked record)
 *   $param.x ($param.x.a.0.b looks into a param sent as JSON text, URL-encoded too; numbers index arrays)  $now ("yyyy-MM-dd HH:mm:ss")  $today ("yyyy-MM-dd")  $id (new number for a new record)
 * Any path ending in an image extension that no route takes answers a small plain PNG.
 */
public class ContentServer {
	static final String PASS = "changeit";
	static final String DATA = System.getProperty("stub.data", "stubs/data");
	final List<JSONObject> routes = new ArrayList<>();
	final Map<String, JSONArray> store = new HashMap<>();
	int nextId = 1000;

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("content server on 127.0.0.1 ports 80, 443; data " + DATA);
	}

	/** Starts the server once per JVM (tests, launcher). */
	public static synchronized void ensureStarted() {
		if (System.getProperty("stub.started") != null) return;
		try {
			File ks = new File(System.getProperty("stub.keystore", "target/stubserver.p12"));
			List<String> hosts = new ArrayList<>();
			for (String line : Files.readAllLines(new File(System.getProperty("stub.hosts", "target/hosts")).toPath())) {
				String[] w = line.trim().split("\\s+");
				if (w.length > 1 && !w[0].startsWith("#")) hosts.addAll(Arrays.asList(w).subList(1, w.length));
			}
			makeKeyStore(ks, hosts);
			(running = new ContentServer()).start(ks);
			System.setProperty("stub.started", "true");
		} catch (Exception e) {
			throw new RuntimeException("content server did not start", e);
		}
	}

	static ContentServer running;

	/** Tests: the live records of a data file, to set up a server answer the data doesn't hold (e.g. success "N"). */
	public static JSONArray data(String file) throws Exception {
		return running.records(file);
	}

	/** A key pair whose SAN names are the hosts; made again only when missing or for other hosts. */
	static void makeKeyStore(File ks, List<String> hosts) throws Exception {
		if (ks.exists()) {
			KeyStore k = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(ks)) { k.load(in, PASS.toCharArray()); }
			Set<String> names = new HashSet<>();
			for (List<?> san : ((X509Certificate) k.getCertificate("stub")).getSubjectAlternativeNames()) names.add((String) san.get(1));
			if (names.equals(new HashSet<>(hosts))) return;
			ks.delete();
		}
		ks.getAbsoluteFile().getParentFile().mkdirs();
		StringJoiner san = new StringJoiner(",dns:", "SAN=dns:", "");
		hosts.forEach(san::add);
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(),
				"-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS, "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=content stand-in", "-ext", san.toString()).inheritIO().start();
		if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
	}

	void start(File ks) throws Exception {
		File[] files = new File(DATA, "routes").listFiles((d, n) -> n.endsWith(".json"));
		Arrays.sort(files);
		for (File f : files) {
			JSONArray a = new JSONArray(Files.readString(f.toPath()));
			for (int i = 0; i < a.length(); i++) routes.add(a.getJSONObject(i));
		}
		KeyStore k = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(ks)) { k.load(in, PASS.toCharArray()); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(k, PASS.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
		HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] {HttpServer.create(new InetSocketAddress(lo, 80), 50), https}) {
			s.createContext("/", this::serve);
			s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub"); t.setDaemon(true); return t; }));
			s.start();
		}
	}

	void serve(HttpExchange ex) {
		try {
			byte[] in = ex.getRequestBody().readAllBytes();
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getRawPath();
			JSONObject p = new JSONObject();
			params(ex.getRequestURI().getRawQuery(), p);
			String body = new String(in, StandardCharsets.UTF_8).trim();
			if (body.startsWith("{")) { JSONObject j = new JSONObject(body); for (String key : j.keySet()) p.put(key, j.get(key)); }
			else params(body, p);
			JSONObject route = route(host, path, p);
			String type = "application/json; charset=utf-8";
			byte[] out;
			if (route == null && !path.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp|webp)")) {
				System.err.println("stub: no route for " + ex.getRequestMethod() + " " + host + ex.getRequestURI());
				send(ex, 404, type, "{\"error\":\"no route\"}".getBytes(StandardCharsets.UTF_8));
				return;
			} else if (route == null) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0x8899aa);
				ImageIO.write(img, "png", png);
				type = "image/png";
				out = png.toByteArray();
			} else if (route.optString("kind").equals("text")) {
				type = route.optString("type", "text/html; charset=utf-8");
				out = Files.readAllBytes(new File(DATA, route.getString("data")).toPath());
			} else {
				Object a = answer(route, p);
				if (a instanceof Integer) { send(ex, (Integer) a, type, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8)); return; }
				out = String.valueOf(a).getBytes(StandardCharsets.UTF_8);
			}
			send(ex, 200, type, out);
		} catch (Exception e) {
			e.printStackTrace();
			try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] out) throws Exception {
		String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (enc != null && enc.contains("gzip")) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (GZIPOutputStream g = new GZIPOutputStream(z)) { g.write(out); }
			out = z.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(out); }
	}

	static void params(String raw, JSONObject p) throws Exception {
		if (raw == null || raw.isEmpty()) return;
		// a name given twice in one query takes its last value, as the usual web servers do
		JSONObject q = new JSONObject();
		for (String kv : raw.split("&")) {
			int eq = kv.indexOf('=');
			String k = decode(eq < 0 ? kv : kv.substring(0, eq));
			if (!k.isEmpty()) q.put(k, eq < 0 ? "" : decode(kv.substring(eq + 1)));
		}
		for (String k : q.keySet()) if (!p.has(k)) p.put(k, q.get(k));
	}

	static String decode(String s) {
		try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
	}

	/** The most specific route (most literal characters, host given) whose host and path match. */
	JSONObject route(String host, String path, JSONObject p) throws Exception {
		JSONObject best = null;
		Map<String, String> bound = null;
		int bestScore = -1;
		for (JSONObject r : routes) {
			if (r.has("host") && !r.getString("host").equalsIgnoreCase(host)) continue;
			if (!when(r.optJSONObject("when"), p)) continue;
			String rp = r.getString("path");
			Map<String, String> b = new HashMap<>();
			boolean ok;
			if (rp.endsWith("*")) ok = path.startsWith(rp.substring(0, rp.length() - 1));
			else {
				String[] want = rp.replaceAll("/+$", "").split("/"), got = path.replaceAll("/+$", "").split("/");
				ok = want.length == got.length;
				for (int i = 0; ok && i < want.length; i++) {
					if (want[i].startsWith("{")) b.put(want[i].replaceAll("[{}]", ""), decode(got[i]));
					else ok = want[i].equals(got[i]);
				}
			}
			int score = rp.replaceAll("\\{[^}]*}|\\*", "").length() * 2 + (r.has("host") ? 1 : 0) + (r.has("when") ? 10000 : 0);
			if (ok && score > bestScore) { best = r; bound = b; bestScore = score; }
		}
		if (bound != null) for (Map.Entry<String, String> e : bound.entrySet()) p.put(e.getKey(), e.getValue());
		return best;
	}

	synchronized JSONArray records(String file) throws Exception {
		if (!store.containsKey(file)) store.put(file, new JSONArray(Files.readString(new File(DATA, file).toPath())));
		return store.get(file);
	}

	synchronized Object answer(JSONObject r, JSONObject p) throws Exception {
		String kind = r.optString("kind", "list");
		JSONArray all = records(r.getString("data"));
		Map<String, Object> v = new HashMap<>();
		v.put("param", p);
		v.put("now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		v.put("today", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		List<JSONObject> found = new ArrayList<>();
		JSONObject match = r.optJSONObject("match"), filter = r.optJSONObject("filter"), search = r.optJSONObject("search");
		JSONObject anyOf = r.optJSONObject("any"), min = r.optJSONObject("min"), max = r.optJSONObject("max");
		JSONObject where = r.optJSONObject("where"), near = r.optJSONObject("distance"), saved = r.optJSONObject("saved"), held = r.optJSONObject("keep");
		Set<String> chosen = saved == null ? null : saved(saved, p);
		Map<JSONObject, Double> miles = new IdentityHashMap<>();
		if (r.has("each")) { each(r.getJSONObject("each"), p, all); return fill(r.opt("body"), v); }
		for (int i = 0; i < all.length(); i++) {
			// a list answers copies, which its distance, mark and kept objects change
			JSONObject rec = kind.equals("list") ? new JSONObject(all.getJSONObject(i).toString()) : all.getJSONObject(i);
			miles.put(rec, near == null ? Double.NaN : distance(near, p, rec));
			boolean keep = near == null || !(miles.get(rec) > near.optDouble("within", Double.MAX_VALUE));
			for (String k : where == null ? Set.<String>of() : where.keySet()) keep &= same(where.getString(k), rec.opt(k));
			if (chosen != null && saved.has("mark")) rec.put(saved.getString("mark"), chosen.contains(rec.optString(saved.getString("on"))) ? "Y" : "N");
			else if (chosen != null) keep &= chosen.contains(rec.optString(saved.getString("on")));
			for (String k : held == null ? Set.<String>of() : new ArrayList<>(rec.keySet()))
				if (rec.opt(k) instanceof JSONObject && !when(held, rec.getJSONObject(k))) rec.remove(k);
			for (String k : match == null ? Set.<String>of() : match.keySet())
				keep &= exact(p.optString(k)).equals(rec.optString(match.getString(k)).trim());
			for (String k : filter == null ? Set.<String>of() : filter.keySet()) {
				List<String> want = values(p, k);
				boolean any = want.isEmpty() || want.get(0).isBlank();
				for (String w : want) any |= same(w, rec.opt(filter.getString(k)));
				keep &= any;
			}
			for (String k : search == null ? Set.<String>of() : search.keySet()) {
				String q = p.optString(k).trim().toLowerCase();
				boolean any = q.isEmpty();
				JSONArray fields = search.getJSONArray(k);
				for (int f = 0; f < fields.length(); f++) any |= rec.optString(fields.getString(f)).toLowerCase().contains(q);
				keep &= any;
			}
			for (String k : anyOf == null ? Set.<String>of() : anyOf.keySet()) {
				boolean one = p.optString(k).isBlank();
				for (String w : p.optString(k).split(",")) one |= same(w, rec.opt(anyOf.getString(k)));
				keep &= one;
			}
			for (String k : min == null ? Set.<String>of() : min.keySet())
				keep &= p.optString(k).isBlank() || compare(rec.optString(min.getString(k)), p.optString(k)) >= 0;
			for (String k : max == null ? Set.<String>of() : max.keySet())
				keep &= p.optString(k).isBlank() || compare(rec.optString(max.getString(k)), p.optString(k)) <= 0;
			if (keep) found.add(rec);
		}
		if (near != null && near.has("sort") && when(near.getJSONObject("sort"), p)) found.sort(Comparator.comparing(miles::get));
		JSONObject picked = found.isEmpty() || (kind.equals("write") && match == null) ? null : found.get(0);
		if (kind.equals("write")) {
			if (picked == null && r.has("missing")) return fill(r.get("missing"), v);
			v.put("id", picked == null ? String.valueOf(nextId++) : null);
			JSONObject rec = r.has("record") ? (JSONObject) fill(r.get("record"), v) : new JSONObject(p.toString());
			join(r.optJSONObject("join"), rec);
			JSONArray whole = r.optJSONArray("whole");
			for (int i = 0; whole != null && i < whole.length(); i++)
				if (rec.optString(whole.getString(i)).matches("-?[0-9.]+"))
					rec.put(whole.getString(i), String.valueOf(Math.round(Double.parseDouble(rec.getString(whole.getString(i))))));
			if (picked == null) all.put(picked = rec);
			else for (String k : rec.keySet()) picked.put(k, rec.get(k));
		} else if (kind.equals("delete")) {
			for (int i = all.length() - 1; i >= 0; i--) if (found.contains(all.getJSONObject(i))) all.remove(i);
		} else if (kind.equals("detail") && picked == null && r.has("missing")) {
			return fill(r.get("missing"), v);
		}
		if (r.has("inner")) {
			List<JSONObject> in = new ArrayList<>();
			for (JSONObject rec : found) for (JSONObject o : inner(rec)) if (o.has(r.getString("inner"))) in.add(o);
			found = in;
		}
		JSONObject page = r.optJSONObject("page");
		int from = 0, to = found.size();
		if (page != null) {
			int limit = p.optInt(page.optString("limit", "limit"), page.optInt("size", 0));
			if (p.has(page.optString("start", "start"))) from = p.optInt(page.optString("start", "start"));
			else if (limit > 0 && p.has(page.optString("page", "page"))) from = (p.optInt(page.optString("page", "page"), 1) - 1) * limit;
			from = Math.max(0, Math.min(from, to));
			if (limit > 0) to = Math.min(to, from + limit);
		}
		JSONArray list = new JSONArray();
		for (JSONObject rec : found.subList(from, to)) list.put(hide(r, rec));
		v.put("records", list);
		v.put("total", found.size());
		v.put("record", picked == null ? null : hide(r, picked));
		return fill(r.has("body") ? r.get("body") : kind.equals("list") ? "$records" : "$record", v);
	}

	/** A filter param's values; "x.a.b" names field a.b of the JSON object sent as param x, arrays on the way giving all elements. */
	static List<String> values(JSONObject p, String name) throws Exception {
		String[] parts = name.split("\\.");
		String raw = p.optString(parts[0]).trim();
		if (parts.length == 1 || !raw.startsWith("{")) return List.of(p.optString(name));
		List<Object> at = List.of(new JSONObject(raw));
		for (int i = 1; i < parts.length; i++) {
			List<Object> next = new ArrayList<>();
			for (Object o : at) for (Object e : each(o)) if (e instanceof JSONObject) next.addAll(each(((JSONObject) e).opt(parts[i])));
			at = next;
		}
		List<String> out = new ArrayList<>();
		for (Object o : at) out.add(String.valueOf(o));
		return out;
	}

	static List<Object> each(Object o) throws Exception {
		List<Object> l = new ArrayList<>();
		if (o instanceof JSONArray) for (int i = 0; i < ((JSONArray) o).length(); i++) l.add(((JSONArray) o).get(i));
		else if (o != null) l.add(o);
		return l;
	}

	static boolean when(JSONObject when, JSONObject p) throws Exception {
		boolean all = true;
		for (String k : when == null ? Set.<String>of() : when.keySet()) all &= when.getString(k).equalsIgnoreCase(p.optString(k));
		return all;
	}

	/** The "distance" of a list: puts the miles from the position sent into o and the objects it holds; gives o's own (NaN: none). */
	static double distance(JSONObject d, JSONObject p, Object o) throws Exception {
		if (o instanceof JSONArray) for (Object e : each(o)) distance(d, p, e);
		if (!(o instanceof JSONObject)) return Double.NaN;
		JSONObject j = (JSONObject) o;
		for (String k : j.keySet()) distance(d, p, j.get(k));
		JSONArray from = d.getJSONArray("from"), to = d.getJSONArray("to");
		double a = Math.toRadians(number(p.opt(from.getString(0)))), b = Math.toRadians(number(lookup("o." + to.getString(0), Map.of("o", j))));
		double l = Math.toRadians(number(lookup("o." + to.getString(1), Map.of("o", j))) - number(p.opt(from.getString(1))));
		double m = 2 * 3958.8 * Math.asin(Math.sqrt(Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(l / 2), 2)));
		if (!Double.isNaN(m)) j.put(d.getString("set"), String.format(Locale.US, d.optString("format", "%.3f"), m));
		return m;
	}

	static double number(Object o) {
		try { return Double.parseDouble(String.valueOf(o).trim()); } catch (NumberFormatException e) { return Double.NaN; }
	}

	/** The "saved" of a list: the ids of the chosen items its record in another file holds; null when none is found. */
	Set<String> saved(JSONObject s, JSONObject p) throws Exception {
		JSONObject find = s.getJSONObject("find");
		for (Object o : each(records(s.getString("data")))) {
			JSONObject rec = (JSONObject) o;
			boolean found = rec.has(s.getString("field"));
			for (String k : find.keySet()) found &= rec.has(find.getString(k)) && rec.optString(find.getString(k)).equals(p.optString(k));
			if (!found) continue;
			Set<String> ids = new HashSet<>();
			for (Object item : each(rec.get(s.getString("field"))))
				if (when(s.optJSONObject("chosen"), (JSONObject) item)) ids.add(((JSONObject) item).optString(s.getString("id")));
			return ids;
		}
		return null;
	}

	/** Sign-in values may arrive encoded twice ("a%40b.example"). */
	static String exact(String s) {
		return s.contains("%") ? decode(s.trim()) : s.trim();
	}

	static boolean same(String want, Object have) {
		if (have instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) have).length(); i++) if (same(want, ((JSONArray) have).opt(i))) return true;
			return false;
		}
		return have != null && want.replaceAll("\\s", "").equalsIgnoreCase(String.valueOf(have).replaceAll("\\s", ""));
	}

	static final Pattern DAY = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

	/** Dates as days, else numbers as numbers, else text. */
	static int compare(String a, String b) {
		Matcher x = DAY.matcher(a.trim()), y = DAY.matcher(b.trim());
		if (x.lookingAt() && y.lookingAt()) return Integer.compare(day(x), day(y));
		try { return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim())); }
		catch (NumberFormatException e) { return a.trim().compareToIgnoreCase(b.trim()); }
	}

	static int day(Matcher m) {
		return Integer.parseInt(m.group(1)) * 10000 + Integer.parseInt(m.group(2)) * 100 + Integer.parseInt(m.group(3));
	}

	/** The "join" of a write: copies the mapped fields of the record another data file holds for it. */
	void join(JSONObject j, JSONObject rec) throws Exception {
		if (j == null) return;
		JSONObject on = j.getJSONObject("on"), set = j.getJSONObject("set");
		JSONArray other = records(j.getString("data"));
		for (int i = 0; i < other.length(); i++) {
			JSONObject o = other.getJSONObject(i);
			boolean same = true;
			for (String k : on.keySet()) same &= rec.optString(k).equals(o.optString(on.getString(k)));
			if (!same) continue;
			for (String k : set.keySet()) if (!rec.has(k)) rec.put(k, o.opt(set.getString(k)));
			return;
		}
	}

	/** The "each" write. */
	static void each(JSONObject e, JSONObject p, JSONArray all) throws Exception {
		String raw = p.optString(e.getString("param")).trim();
		while (raw.startsWith("%")) raw = decode(raw);
		List<JSONObject> items = new ArrayList<>();
		collect(new JSONObject(raw), e.getString("items"), items);
		JSONObject match = e.getJSONObject("match"), set = e.getJSONObject("set"), values = e.optJSONObject("values");
		List<JSONObject> targets = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			if (e.optBoolean("inner")) targets.addAll(inner(all.getJSONObject(i)));
			else targets.add(all.getJSONObject(i));
		}
		for (JSONObject item : items) for (JSONObject rec : targets) {
			boolean keep = true;
			for (String k : match.keySet()) keep &= item.optString(k).trim().equals(rec.optString(match.getString(k)).trim());
			if (!keep) continue;
			for (String f : set.keySet()) {
				String val = item.optString(set.getString(f));
				rec.put(f, values != null && values.has(val) ? values.get(val) : val);
			}
		}
	}

	/** The objects a record holds as values. */
	static List<JSONObject> inner(JSONObject rec) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (String k : rec.keySet()) if (rec.opt(k) instanceof JSONObject) l.add(rec.getJSONObject(k));
		return l;
	}

	static void collect(Object o, String key, List<JSONObject> items) throws Exception {
		if (o instanceof JSONArray) for (int i = 0; i < ((JSONArray) o).length(); i++) collect(((JSONArray) o).opt(i), key, items);
		if (!(o instanceof JSONObject)) return;
		JSONObject j = (JSONObject) o;
		for (String k : j.keySet()) {
			if (k.equals(key) && j.opt(k) instanceof JSONArray)
				for (int i = 0; i < j.getJSONArray(k).length(); i++) { if (j.getJSONArray(k).opt(i) instanceof JSONObject) items.add(j.getJSONArray(k).getJSONObject(i)); }
			else collect(j.opt(k), key, items);
		}
	}

	static JSONObject hide(JSONObject r, JSONObject rec) throws Exception {
		JSONObject copy = new JSONObject(rec.toString());
		JSONArray h = r.optJSONArray("hide");
		for (int i = 0; h != null && i < h.length(); i++) copy.remove(h.getString(i));
		return copy;
	}

	static final Pattern INLINE = Pattern.compile("\\$\\{([^}]+)}");

	static Object fill(Object t, Map<String, Object> v) throws Exception {
		if (t instanceof JSONObject) {
			JSONObject o = new JSONObject();
			for (String k : ((JSONObject) t).keySet()) o.put(k, fill(((JSONObject) t).get(k), v));
			return o;
		}
		if (t instanceof JSONArray) {
			JSONArray a = new JSONArray();
			for (int i = 0; i < ((JSONArray) t).length(); i++) a.put(fill(((JSONArray) t).get(i), v));
			return a;
		}
		if (!(t instanceof String)) return t;
		String s = (String) t;
		if (s.matches("\\$[\\w.]+")) return lookup(s.substring(1), v);
		Matcher m = INLINE.matcher(s);
		StringBuilder b = new StringBuilder();
		while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(Objects.toString(lookup(m.group(1).replaceFirst("^\\$", ""), v), "")));
		return m.appendTail(b).toString();
	}

	static Object lookup(String name, Map<String, Object> v) {
		String[] parts = name.split("\\.");
		Object o = v.get(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			if (o instanceof String) try { o = new JSONTokener(((String) o).startsWith("%") ? decode((String) o) : (String) o).nextValue(); } catch (Exception e) { o = null; }
			o = o instanceof JSONObject ? ((JSONObject) o).opt(parts[i])
					: o instanceof JSONArray && parts[i].matches("\\d+") ? ((JSONArray) o).opt(Integer.parseInt(parts[i])) : null;
		}
		return o;
	}
}
