// Stand-in for the school platform's web API (a server that can't be had): its data, in memory.
// Each server gets a fresh copy of the seed file (class path "/seed.json"), so tests stay
// independent. A seed text "now", "now-3d", "now+2h" or "now-30m" becomes that time as
// "yyyy-MM-dd HH:mm:ss" at load, so homework deadlines and "new since" stay true on any day.
package stubserver;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

public final class Data {

	private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");

	/** The whole store: one array of records per table (users, orgs, classes, messages, ...). */
	public final JsonObject root;
	/** The last SMS code sent to each phone. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Uploaded files by file id. */
	final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	private int fileSeq = 75100;

	static final class StoredFile {
		final String name;
		final String userId;
		final byte[] bytes;

		StoredFile(String name, String userId, byte[] bytes) {
			this.name = name;
			this.userId = userId;
			this.bytes = bytes;
		}
	}

	Data() {
		try (Reader r = new InputStreamReader(Data.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			JsonReader reader = new JsonReader(r);
			reader.setLenient(true);
			root = expand(JsonParser.parseReader(reader), System.currentTimeMillis()).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("seed.json not readable", e);
		}
	}

	private static JsonElement expand(JsonElement e, long now) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				m.setValue(expand(m.getValue(), now));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, expand(a.get(i), now));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = RELATIVE.matcher(e.getAsString());
			if (m.matches()) {
				long t = now;
				if (m.group(1) != null) {
					long unit = m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
					t += Long.parseLong(m.group(1)) * unit;
				}
				return new JsonPrimitive(Api.format(new Date(t)));
			}
		}
		return e;
	}

	/** The records of a table (live: changes stay). */
	public List<JsonObject> list(String table) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : Api.array(root, table)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** The first record of a table whose key equals value, null when none. */
	public JsonObject find(String table, String key, String value) {
		if (value == null) {
			return null;
		}
		for (JsonObject o : list(table)) {
			if (value.equals(Api.str(o, key))) {
				return o;
			}
		}
		return null;
	}

	public void add(String table, JsonObject record) {
		if (!root.has(table)) {
			root.add(table, new JsonArray());
		}
		root.getAsJsonArray(table).add(record);
	}

	public boolean remove(String table, JsonObject record) {
		return root.has(table) && root.getAsJsonArray(table).remove(record);
	}

	/** One more than the largest numeric id in the table's key. */
	public String nextId(String table, String key) {
		long max = 0;
		for (JsonObject o : list(table)) {
			try {
				max = Math.max(max, Long.parseLong(Api.str(o, key)));
			} catch (RuntimeException e) {
				// not a number: not counted
			}
		}
		return String.valueOf(max + 1);
	}

	/** The items of one category of the common list (province, city, area, grade, subject, section). */
	public JsonArray category(String key) {
		JsonObject c = find("common", "category_key", key);
		return c == null ? new JsonArray() : Api.array(c, "constant_item_list");
	}

	/** The name of a constant of a category, null when unknown. */
	public String constant(String category, String id) {
		for (JsonElement e : category(category)) {
			if (e.getAsJsonObject().get("constant_id").getAsString().equals(id)) {
				return e.getAsJsonObject().get("constant_value").getAsString();
			}
		}
		return null;
	}

	/** A user record by id, or the failure 1012. */
	public JsonObject user(String userId) {
		JsonObject u = find("users", "user_id", userId);
		if (u == null) {
			throw new Api.Fail(Api.NOT_FOUND, "用户不存在");
		}
		return u;
	}

	/** The record of one student in a homework (its "students" array), null when none. */
	public JsonObject studentRecord(JsonObject activity, String userId) {
		for (JsonElement e : Api.array(activity, "students")) {
			if (userId != null && userId.equals(Api.str(e.getAsJsonObject(), "user_id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	String storeFile(String name, String userId, byte[] bytes) {
		String id = String.valueOf(++fileSeq);
		files.put(id, new StoredFile(name, userId, bytes));
		return id;
	}
}
