// Stand-in for the school platform's web API (a server that can't be had): the organisation
// endpoints: the schools of a place and stage, the classes of a school and grade.
package stubserver;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Api.Fail;
import stubserver.Api.Handler;
import stubserver.Api.Reply;
import stubserver.Api.Req;

final class OrgApi {

	private OrgApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("org/get_school_list", OrgApi::schoolList);
		r.put("org/get_class_list", OrgApi::classList);
	}

	/**
	 * searchConditionList on province_id, city_id, district_id, section_id (a school may serve
	 * several stages), pagination {numPerPage, pageNo from 1}, orderMethodList → "org_list"
	 * [{user_id, org_name}] and "total"; 1012 when no school matches.
	 */
	static Reply schoolList(Req q, Data d) {
		List<JsonObject> all = Api.where(d.list("orgs"), q);
		if (all.isEmpty()) {
			throw new Fail(Api.NOT_FOUND, "该地区没有匹配的学校");
		}
		JsonObject p = q.json().has("pagination") ? q.json().getAsJsonObject("pagination") : new JsonObject();
		int size = p.has("numPerPage") ? p.get("numPerPage").getAsInt() : 0;
		int page = p.has("pageNo") ? p.get("pageNo").getAsInt() : 1;
		JsonArray list = new JsonArray();
		for (JsonObject o : Api.page(all, page, size, 1)) {
			JsonObject s = new JsonObject();
			s.addProperty("user_id", Api.str(o, "user_id"));
			s.addProperty("org_name", Api.str(o, "org_name"));
			list.add(s);
		}
		return Reply.ok("成功").put("org_list", list).put("total", all.size());
	}

	/**
	 * searchConditionList user_id (the school), user_type_id 600006 (classes), grade_id →
	 * "class_list" [{class_id, class_name}]; 1012 when the grade has no class at that school.
	 */
	static Reply classList(Req q, Data d) {
		String school = q.cond("user_id"), grade = q.cond("grade_id"), type = q.cond("user_type_id");
		if (Api.empty(school)) {
			throw new Fail(Api.BAD_PARAM, "请先选择学校");
		}
		if (Api.empty(grade)) {
			throw new Fail(Api.BAD_PARAM, "请先选择年级");
		}
		if (type != null && !type.equals("600006")) {
			throw new Fail(Api.BAD_PARAM, "用户类型应为班级(600006)");
		}
		JsonArray list = new JsonArray();
		for (JsonObject c : d.list("classes")) {
			if (Api.has(c, "school_id", school) && Api.has(c, "grade_id", grade)) {
				JsonObject o = new JsonObject();
				o.addProperty("class_id", Api.str(c, "class_id"));
				o.addProperty("class_name", Api.str(c, "class_name"));
				list.add(o);
			}
		}
		if (list.size() == 0) {
			throw new Fail(Api.NOT_FOUND, "该年级还没有班级");
		}
		return Reply.ok("成功").put("class_list", list).put("total", list.size());
	}
}
