// Stand-in for the school platform's web API (a server that can't be had): the request, the reply
// and the helpers that the endpoint files (CommonApi, UserApi, OrgApi, ...) share.
package stubserver;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

public final class Api {

	/** 成功 */
	public static final int OK = 0;
	/** 参数缺少或不合规 */
	public static final int BAD_PARAM = 1001;
	/** 已注册 */
	public static final int REGISTERED = 1004;
	/** 密码错误 */
	public static final int WRONG_PASSWORD = 1006;
	/** 验证码错误 */
	public static final int WRONG_SMS_CODE = 1008;
	/** 没有找到 / 未注册 */
	public static final int NOT_FOUND = 1012;
	/** 已过交卷时间 */
	public static final int PAST_DEADLINE = 7022;
	/** 已是最新版本 */
	public static final int LATEST_VERSION = 10001;

	private Api() {
	}

	/** One endpoint: gets the request and the server's data, gives the reply. */
	public interface Handler {
		Reply handle(Req req, Data data) throws Exception;
	}

	/** Thrown by a handler to answer with a non-zero code. */
	public static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** What came in: the path after the base, the part after a prefix route, the header user id, the body. */
	public static final class Req {
		public final String path;
		public final String rest;
		public final String userId;
		public final byte[] raw;
		private JsonObject json;

		Req(String path, String rest, String userId, byte[] raw) {
			this.path = path;
			this.rest = rest;
			this.userId = userId;
			this.raw = raw;
		}

		/** The body as a JSON object, read leniently ({category_key:city} works); {} when empty. */
		public JsonObject json() {
			if (json == null) {
				String text = new String(raw, StandardCharsets.UTF_8).trim();
				if (text.isEmpty()) {
					json = new JsonObject();
				} else {
					try {
						JsonReader reader = new JsonReader(new StringReader(text));
						reader.setLenient(true);
						JsonElement e = JsonParser.parseReader(reader);
						if (!e.isJsonObject()) {
							throw new Fail(BAD_PARAM, "请求格式错误");
						}
						json = e.getAsJsonObject();
					} catch (RuntimeException e) {
						if (e instanceof Fail) {
							throw e;
						}
						throw new Fail(BAD_PARAM, "请求格式错误");
					}
				}
			}
			return json;
		}

		/** A top-level body value as text, null when absent or JSON null. */
		public String str(String key) {
			return Api.str(json(), key);
		}

		/** The body's user_id, else the header's. */
		public String user() {
			String u = str("user_id");
			return u == null || u.isEmpty() ? userId : u;
		}

		/** The value of the first searchConditionList entry with this key, null when none. */
		public String cond(String key) {
			JsonObject c = condition(key);
			return c == null ? null : Api.str(c, "value");
		}

		public JsonObject condition(String key) {
			for (JsonElement e : array(json(), "searchConditionList")) {
				if (e.isJsonObject() && key.equals(Api.str(e.getAsJsonObject(), "key"))) {
					return e.getAsJsonObject();
				}
			}
			return null;
		}
	}

	/** A JSON reply (code, msg, payload at the top level) or a byte reply (files, images, pages). */
	public static final class Reply {
		final int status;
		final String type;
		final byte[] bytes;
		public final JsonObject json;

		private Reply(int status, String type, byte[] bytes, JsonObject json) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
			this.json = json;
		}

		/** Success with an empty payload; add payload keys with put(). */
		public static Reply ok(String msg) {
			return code(OK, msg);
		}

		public static Reply code(int code, String msg) {
			JsonObject o = new JsonObject();
			JsonObject rs = new JsonObject();
			rs.addProperty("resultcode", code);
			rs.addProperty("code", code);
			rs.addProperty("msg", msg);
			o.add("responseStatus", rs);
			return new Reply(200, "application/json;charset=UTF-8", null, o);
		}

		public static Reply bytes(String type, byte[] bytes) {
			return new Reply(200, type, bytes, null);
		}

		public static Reply notFound() {
			return new Reply(404, "text/plain;charset=UTF-8", "404 Not Found".getBytes(StandardCharsets.UTF_8), null);
		}

		public Reply put(String key, JsonElement value) {
			json.add(key, value);
			return this;
		}

		public Reply put(String key, String value) {
			json.addProperty(key, value);
			return this;
		}

		public Reply put(String key, Number value) {
			json.addProperty(key, value);
			return this;
		}

		public Reply put(String key, boolean value) {
			json.addProperty(key, value);
			return this;
		}

		byte[] body() {
			return json != null ? json.toString().getBytes(StandardCharsets.UTF_8) : bytes;
		}
	}

	/** A member as text (numbers and booleans too), null when absent or JSON null. */
	public static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return null;
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** A member that is an array, or an empty array. */
	public static JsonArray array(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	/** True when the member equals value, or is an array holding value. */
	public static boolean has(JsonObject o, String key, String value) {
		if (value == null || o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return false;
		}
		JsonElement e = o.get(key);
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				if (!x.isJsonNull() && value.equals(x.getAsString())) {
					return true;
				}
			}
			return false;
		}
		return value.equals(e.getAsString());
	}

	/**
	 * Tests one search condition {key, value, operator} on a record: EQUAL (an array member
	 * holds the value), NOT_EQUAL, GREATER_EQUAL (text order, which suits
	 * "yyyy-MM-dd HH:mm:ss" times), IN (comma list). A missing operator means EQUAL.
	 */
	public static boolean test(JsonObject record, JsonObject cond) {
		String key = str(cond, "key");
		String value = str(cond, "value");
		String op = str(cond, "operator");
		if (value == null) {
			value = "";
		}
		String field = str(record, key);
		if (op == null || op.equals("EQUAL")) {
			return has(record, key, value);
		} else if (op.equals("NOT_EQUAL")) {
			return !has(record, key, value);
		} else if (op.equals("GREATER_EQUAL")) {
			return field != null && field.compareTo(value) >= 0;
		} else if (op.equals("IN")) {
			for (String v : value.split(",")) {
				if (has(record, key, v.trim())) {
					return true;
				}
			}
			return false;
		}
		throw new Fail(BAD_PARAM, "不支持的查询条件：" + op);
	}

	/**
	 * The records that pass every condition of the body's searchConditionList, except those on
	 * the keys given to skip (the caller handles them), in the order of its orderMethodList.
	 */
	public static List<JsonObject> where(List<JsonObject> records, Req q, String... skip) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		next: for (JsonObject r : records) {
			for (JsonElement e : array(q.json(), "searchConditionList")) {
				JsonObject c = e.getAsJsonObject();
				if (!Arrays.asList(skip).contains(str(c, "key")) && !test(r, c)) {
					continue next;
				}
			}
			out.add(r);
		}
		JsonArray orders = array(q.json(), "orderMethodList");
		for (int i = orders.size() - 1; i >= 0; i--) { // stable sorts, the first order last
			final String field = str(orders.get(i).getAsJsonObject(), "field");
			final boolean desc = "DESC".equalsIgnoreCase(str(orders.get(i).getAsJsonObject(), "method"));
			out.sort((a, b) -> {
				String x = str(a, field) == null ? "" : str(a, field);
				String y = str(b, field) == null ? "" : str(b, field);
				return desc ? y.compareTo(x) : x.compareTo(y);
			});
		}
		return out;
	}

	/** One page of a list: pageNo counts from firstPage (1 for the school list, 0 elsewhere). */
	public static <T> List<T> page(List<T> all, int pageNo, int numPerPage, int firstPage) {
		if (numPerPage <= 0) {
			return all;
		}
		int from = Math.max(0, pageNo - firstPage) * numPerPage;
		List<T> out = new ArrayList<T>();
		for (int i = from; i < all.size() && i < from + numPerPage; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/** The well-formed mobile number rule: 11 digits starting with 1. */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	public static String now() {
		return format(new Date());
	}

	public static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}
}
