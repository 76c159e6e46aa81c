// Stand-in for the school platform's web API (a server that can't be had): the student's materials:
// the list of collected and teacher-pushed resources, uncollect / collect / delete, and the details
// of one resource (its question sets). Resource pages (GET resource/open_file/<id>) are in CommonApi.
package stubserver;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Api.Fail;
import stubserver.Api.Handler;
import stubserver.Api.Reply;
import stubserver.Api.Req;

final class CollectApi {

	/** My collections */
	static final int MINE = 0;
	/** Resources pushed to me by teachers */
	static final int PUSHED = 1;
	/** isadddel: remove the records (uncollect mine, delete pushed ones) */
	static final int DELETE = 1;
	/** isadddel: put pushed resources into my collections */
	static final int COLLECT = 3;

	private CollectApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("collect/get_collect_list", CollectApi::collectList);
		r.put("collect/add_del_collect", CollectApi::addDelCollect);
		r.put("resource/get_file_detail", CollectApi::fileDetail);
	}

	/**
	 * {userId, collect_type_id 0|1, file_type_id ("" all), selectString (part of the name),
	 * orderMethod 0 newest first | 1 by name, pagination{pageNo from 0, numPerPage}} →
	 * responseReturn {collectList: [{collectid, file_type_id, resource_type_id, resource_id,
	 * create_time, resource_name}], total}.
	 */
	static Reply collectList(Req q, Data d) {
		String userId = userOf(q, d);
		int type = number(q, "collect_type_id", MINE);
		int order = number(q, "orderMethod", 0);
		if ((type != MINE && type != PUSHED) || (order != 0 && order != 1)) {
			throw new Fail(Api.BAD_PARAM, "参数错误");
		}
		String fileType = q.str("file_type_id");
		String select = q.str("selectString");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject c : d.list("collects")) {
			JsonObject r = d.find("resources", "resource_id", Api.str(c, "resource_id"));
			if (r == null || !userId.equals(Api.str(c, "user_id")) || number(c, "collect_type_id") != type
					|| (!Api.empty(fileType) && !fileType.trim().equals(Api.str(r, "file_type_id")))
					|| (!Api.empty(select) && !Api.str(r, "resource_name").toLowerCase(Locale.ROOT)
							.contains(select.trim().toLowerCase(Locale.ROOT)))) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.addProperty("collectid", c.get("collectid").getAsInt());
			row.addProperty("file_type_id", r.get("file_type_id").getAsInt());
			row.addProperty("resource_type_id", Api.str(r, "resource_type_id"));
			row.addProperty("resource_id", Api.str(r, "resource_id"));
			row.addProperty("create_time", Api.str(c, "create_time"));
			row.addProperty("resource_name", Api.str(r, "resource_name"));
			rows.add(row);
		}
		if (order == 1) {
			Collator names = Collator.getInstance(Locale.CHINA);
			rows.sort((a, b) -> names.compare(Api.str(a, "resource_name"), Api.str(b, "resource_name")));
		} else {
			rows.sort((a, b) -> Api.str(b, "create_time").compareTo(Api.str(a, "create_time")));
		}
		JsonObject p = q.json().has("pagination") && q.json().get("pagination").isJsonObject()
				? q.json().getAsJsonObject("pagination") : null;
		List<JsonObject> page = p == null ? rows : Api.page(rows, number(p, "pageNo", 0), number(p, "numPerPage", 0), 0);
		JsonArray list = new JsonArray();
		for (JsonObject row : page) {
			list.add(row);
		}
		JsonObject ret = new JsonObject();
		ret.add("collectList", list);
		ret.addProperty("total", rows.size());
		return Reply.ok("成功").put("responseReturn", ret);
	}

	/**
	 * {isadddel, objectId ("3" or "3,7"), userId, collect_type_id}: 1 removes the student's records of
	 * that type (uncollect mine, delete pushed ones); 3 with type 1 puts the pushed resources into the
	 * student's collections (once each). Every id must be a record of the student of that type, else
	 * 1012 and nothing changes.
	 */
	static Reply addDelCollect(Req q, Data d) {
		String userId = userOf(q, d);
		int act = number(q, "isadddel", -1);
		int type = number(q, "collect_type_id", MINE);
		String ids = q.str("objectId");
		if (Api.empty(ids) || (act != DELETE && act != COLLECT) || (type != MINE && type != PUSHED)
				|| (act == COLLECT && type != PUSHED)) {
			throw new Fail(Api.BAD_PARAM, "参数错误");
		}
		List<JsonObject> records = new ArrayList<JsonObject>();
		for (String id : ids.split(",")) {
			JsonObject c = d.find("collects", "collectid", id.trim());
			if (c == null || !userId.equals(Api.str(c, "user_id")) || number(c, "collect_type_id") != type) {
				throw new Fail(Api.NOT_FOUND, "资源不存在");
			}
			if (!records.contains(c)) {
				records.add(c);
			}
		}
		if (act == DELETE) {
			for (JsonObject c : records) {
				d.remove("collects", c);
			}
			return Reply.ok(type == MINE ? "已取消收藏" : "已删除");
		}
		Set<String> mine = new HashSet<String>();
		for (JsonObject c : d.list("collects")) {
			if (userId.equals(Api.str(c, "user_id")) && number(c, "collect_type_id") == MINE) {
				mine.add(Api.str(c, "resource_id"));
			}
		}
		for (JsonObject c : records) {
			if (mine.add(Api.str(c, "resource_id"))) {
				JsonObject n = new JsonObject();
				n.addProperty("collectid", Long.parseLong(d.nextId("collects", "collectid")));
				n.addProperty("user_id", userId);
				n.addProperty("resource_id", Api.str(c, "resource_id"));
				n.addProperty("collect_type_id", MINE);
				n.addProperty("create_time", Api.now());
				d.add("collects", n);
			}
		}
		return Reply.ok("收藏成功");
	}

	/**
	 * {resource_id} → resource_info: the resource's fields, quiz_list (the question sets, [] for a
	 * file) and collectid (the student's own collection of it, "" when none).
	 */
	static Reply fileDetail(Req q, Data d) {
		String id = q.str("resource_id");
		if (Api.empty(id)) {
			throw new Fail(Api.BAD_PARAM, "缺少资源ID");
		}
		JsonObject r = d.find("resources", "resource_id", id.trim());
		if (r == null) {
			throw new Fail(Api.NOT_FOUND, "资源不存在");
		}
		JsonObject info = r.deepCopy();
		if (!info.has("quiz_list")) {
			info.add("quiz_list", new JsonArray());
		}
		String collectid = "";
		for (JsonObject c : d.list("collects")) {
			if (Api.has(c, "user_id", q.userId) && Api.has(c, "resource_id", id.trim()) && number(c, "collect_type_id") == MINE) {
				collectid = Api.str(c, "collectid");
			}
		}
		info.addProperty("collectid", collectid);
		return Reply.ok("成功").put("resource_info", info);
	}

	/** The body's userId, else the header's; 1001 when none, 1012 when no such user. */
	private static String userOf(Req q, Data d) {
		String id = q.str("userId");
		if (Api.empty(id)) {
			id = q.userId;
		}
		if (Api.empty(id)) {
			throw new Fail(Api.BAD_PARAM, "缺少用户ID");
		}
		d.user(id);
		return id;
	}

	private static int number(Req q, String key, int absent) {
		return number(q.json(), key, absent);
	}

	private static int number(JsonObject o, String key) {
		return number(o, key, -1);
	}

	/** A whole-number member (also as text); absent when missing or empty; 1001 when not a number. */
	private static int number(JsonObject o, String key, int absent) {
		String v = Api.str(o, key);
		if (Api.empty(v)) {
			return absent;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new Fail(Api.BAD_PARAM, "参数错误");
		}
	}
}
