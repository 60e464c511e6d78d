/*
 * Replacement server for the app's backend, used by tests and the start command: the store.
 * Loads users, orders, dictionaries, areas, products, parts, notices and files from a JSON data
 * file (stubs/stubserver-data.json) and keeps them in memory while the server runs.
 */
package com.zentaria.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
	final JSONObject settings;
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	final Map<String, JSONObject> orders = new LinkedHashMap<>();
	final Map<String, JSONObject> areas = new LinkedHashMap<>();
	final Map<String, JSONObject> products = new LinkedHashMap<>();
	final Map<String, JSONObject> serviceTypes = new LinkedHashMap<>();
	final Map<String, JSONObject> materials = new LinkedHashMap<>();
	final Map<String, JSONObject> masters = new LinkedHashMap<>();
	final Map<String, JSONObject> returns = new LinkedHashMap<>();
	final List<JSONObject> dicts = new ArrayList<>();
	final List<JSONObject> notices = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	/** sessionNo -> userId */
	final Map<String, String> sessions = new HashMap<>();
	/** phone -> verify code last sent by 0x1001 */
	final Map<String, String> smsCodes = new HashMap<>();
	private final AtomicLong seq = new AtomicLong(System.currentTimeMillis() % 100000 * 10);
	private String fileBase = "";

	/** Reads the data file from the file system, or else from the class path. */
	static Store load(String path) throws IOException {
		File f = new File(path);
		byte[] bytes;
		if (f.isFile()) {
			bytes = Files.readAllBytes(f.toPath());
		} else {
			try (InputStream in = Store.class.getResourceAsStream("/" + f.getName())) {
				if (in == null) throw new IOException("data file not found: " + path);
				bytes = in.readAllBytes();
			}
		}
		try {
			return new Store(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException("bad data file " + path + ": " + e.getMessage(), e);
		}
	}

	Store(JSONObject data) throws JSONException {
		resolveDates(data);
		settings = data.optJSONObject("settings") != null ? data.getJSONObject("settings") : new JSONObject();
		index(data, "users", users);
		index(data, "orders", orders);
		index(data, "areas", areas);
		index(data, "products", products);
		index(data, "serviceTypes", serviceTypes);
		index(data, "materials", materials);
		index(data, "materialMasters", masters);
		index(data, "materialReturns", returns);
		dicts.addAll(list(data.optJSONArray("sysDict")));
		notices.addAll(list(data.optJSONArray("notices")));
		JSONObject fs = data.optJSONObject("files");
		for (Iterator<String> it = fs == null ? new ArrayList<String>().iterator() : fs.keys(); it.hasNext();) {
			String name = it.next();
			files.put(name, Base64.getDecoder().decode(fs.getString(name)));
		}
		for (JSONObject u : users.values()) {
			if (u.has("sessionNo")) sessions.put(u.getString("sessionNo"), u.getString("id"));
		}
	}

	/** Called once the HTTP port is known: file URLs and the update APK's address. */
	void setFileBase(String base) throws JSONException {
		fileBase = base;
		for (JSONObject d : dicts) {
			if (d.optString("type").equals("AndroidAppVersion")) d.put("remarks", url(settings.optString("apkFile")));
		}
	}

	String url(String fileName) {
		return fileName.isEmpty() ? "" : fileBase + fileName;
	}

	/** Stores uploaded bytes under a new unique name (the app caches by the URL's last segment). */
	synchronized String saveFile(byte[] content, String prefix) {
		String name = prefix + "-" + Long.toHexString(System.currentTimeMillis()) + "-" + nextId("") + ".jpg";
		files.put(name, content);
		return name;
	}

	synchronized byte[] file(String name) {
		return files.get(name);
	}

	String nextId(String prefix) {
		return prefix + seq.incrementAndGet();
	}

	static String now() {
		return format(new Date());
	}

	static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values()) {
			if (u.optString("phone").equals(phone)) return u;
		}
		return null;
	}

	List<JSONObject> dict(String type) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject d : dicts) {
			if (d.optString("type").equals(type)) r.add(d);
		}
		return r;
	}

	/** The label of a dictionary value, or null when the value is not in the dictionary. */
	String dictLabel(String type, String value) {
		for (JSONObject d : dict(type)) {
			if (d.optString("value").equals(value)) return d.optString("label");
		}
		return null;
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> r = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) r.add(a.optJSONObject(i));
		return r;
	}

	static List<String> strings(JSONArray a) {
		List<String> r = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) r.add(a.optString(i));
		return r;
	}

	/** The array under key, created empty when missing. */
	static JSONArray array(JSONObject o, String key) throws JSONException {
		if (o.optJSONArray(key) == null) o.put(key, new JSONArray());
		return o.getJSONArray(key);
	}

	private static void index(JSONObject data, String key, Map<String, JSONObject> into) {
		for (JSONObject o : list(data.optJSONArray(key))) into.put(o.optString("id"), o);
	}

	/** Replaces "now", "now+N" and "now-N" (seconds) anywhere in the data with a date. */
	private static Object resolveDates(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			List<String> keys = new ArrayList<>();
			for (Iterator<String> it = o.keys(); it.hasNext();) keys.add(it.next());
			for (String k : keys) o.put(k, resolveDates(o.get(k)));
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.length(); i++) a.put(i, resolveDates(a.get(i)));
		} else if (v instanceof String && ((String) v).matches("now([+-]\\d+)?")) {
			String s = (String) v;
			long offset = s.length() > 3 ? Long.parseLong(s.substring(s.charAt(3) == '+' ? 4 : 3)) : 0;
			return format(new Date(System.currentTimeMillis() + offset * 1000));
		}
		return v;
	}
}
