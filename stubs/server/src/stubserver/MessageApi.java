// Stand-in for the school platform's web API (a server that can't be had): the message endpoints:
// the signed-in student's messages, deleting them and marking them read.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Api.Fail;
import stubserver.Api.Handler;
import stubserver.Api.Reply;
import stubserver.Api.Req;

final class MessageApi {

	private MessageApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("message/get_message_list", MessageApi::messageList);
		r.put("message/delete_message", MessageApi::deleteMessage);
		r.put("message/update_message_status", MessageApi::updateStatus);
	}

	/**
	 * {pagination {pageNo from 0, numPerPage}} from the user of the header → "message_list" of the
	 * messages the user received, newest first, and "total".
	 */
	static Reply messageList(Req q, Data d) {
		JsonObject u = d.user(q.user());
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject m : d.list("messages")) {
			if (Api.has(m, "receive_user_id", Api.str(u, "user_id"))) {
				all.add(m);
			}
		}
		all.sort((a, b) -> Api.str(b, "send_time").compareTo(Api.str(a, "send_time")));
		JsonObject p = q.json().has("pagination") && q.json().get("pagination").isJsonObject()
				? q.json().getAsJsonObject("pagination") : new JsonObject();
		int pageNo = p.has("pageNo") ? p.get("pageNo").getAsInt() : 0;
		int size = p.has("numPerPage") ? p.get("numPerPage").getAsInt() : 0;
		JsonArray list = new JsonArray();
		for (JsonObject m : Api.page(all, pageNo, size, 0)) {
			list.add(m.deepCopy());
		}
		return Reply.ok("成功").put("message_list", list).put("total", all.size());
	}

	/** The user's messages with the ids of "id1,id2,…"; 1012 (and nothing done) when one is not theirs. */
	private static List<JsonObject> own(Req q, Data d) {
		JsonObject u = d.user(q.user());
		String ids = q.str("message_id");
		if (Api.empty(ids)) {
			throw new Fail(Api.BAD_PARAM, "请选择消息");
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String id : ids.split(",")) {
			JsonObject m = d.find("messages", "message_id", id.trim());
			if (m == null || !Api.has(m, "receive_user_id", Api.str(u, "user_id"))) {
				throw new Fail(Api.NOT_FOUND, "消息不存在");
			}
			out.add(m);
		}
		return out;
	}

	/** {message_id "id" or "id1,id2,…"}: deletes these messages of the user. */
	static Reply deleteMessage(Req q, Data d) {
		List<JsonObject> messages = own(q, d);
		for (JsonObject m : messages) {
			d.remove("messages", m);
		}
		return Reply.ok("删除成功");
	}

	/** {message_id "id1,id2,…", user_id}: marks these messages of the user read. */
	static Reply updateStatus(Req q, Data d) {
		for (JsonObject m : own(q, d)) {
			m.addProperty("is_read", true);
		}
		return Reply.ok("成功");
	}
}
