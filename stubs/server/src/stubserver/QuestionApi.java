// Stand-in for the school platform's web API (a server that can't be had): the wrong-question book
// endpoints: remove a redone record, the knowledge points of a homework not yet mastered, the
// practice set picked from the question bank, the questions by id, a point marked handled.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Api.Fail;
import stubserver.Api.Handler;
import stubserver.Api.Reply;
import stubserver.Api.Req;

final class QuestionApi {

	/** 错题未重做 */
	static final String NOT_REDONE = "153001";
	/** 错题已重做 */
	static final String REDONE = "153002";

	private QuestionApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("question/deletesUserActity", QuestionApi::deleteRecord);
		r.put("quiz/get_not_master_list", QuestionApi::notMasterList);
		r.put("question/get_intelligent_ids", QuestionApi::intelligentIds);
		r.put("question/get_question_list", QuestionApi::questionList);
		r.put("quiz/modify_quiz_handled", QuestionApi::modifyHandled);
	}

	/** The requesting student's record of the body's homework (activity_id); 1001 / 1012 when none. */
	private static JsonObject record(Req q, Data d) {
		String user = q.user(), activityId = q.str("activity_id");
		if (Api.empty(user)) {
			throw new Fail(Api.BAD_PARAM, "请先登录");
		}
		if (Api.empty(activityId)) {
			throw new Fail(Api.BAD_PARAM, "缺少作业编号");
		}
		JsonObject activity = d.find("activities", "activity_id", activityId);
		if (activity == null) {
			throw new Fail(Api.NOT_FOUND, "作业不存在");
		}
		JsonObject rec = d.studentRecord(activity, user);
		if (rec == null) {
			throw new Fail(Api.NOT_FOUND, "没有该作业的做题记录");
		}
		return rec;
	}

	/**
	 * The knowledge points, in question order and each once, of the homework's questions (and
	 * composite children) that the student did not answer fully right (is_right other than 1, or
	 * no answer).
	 */
	private static List<String> notMastered(Data d, String activityId, JsonObject rec) {
		JsonObject activity = d.find("activities", "activity_id", activityId);
		JsonObject quiz = d.find("quizzes", "quiz_id", Api.str(activity, "quiz_id"));
		JsonObject answers = rec.has("answers") ? rec.getAsJsonObject("answers") : new JsonObject();
		List<String> points = new ArrayList<String>();
		List<JsonObject> questions = new ArrayList<JsonObject>();
		for (JsonElement id : Api.array(quiz, "question_ids")) {
			JsonObject question = d.find("questions", "question_id", id.getAsString());
			if (question != null) {
				questions.add(question);
				for (JsonElement c : Api.array(question, "child_question_list")) {
					questions.add(c.getAsJsonObject());
				}
			}
		}
		for (JsonObject question : questions) {
			if (Api.array(question, "child_question_list").size() > 0) {
				continue; // a composite is judged by its children
			}
			JsonObject a = answers.has(Api.str(question, "question_id"))
					? answers.getAsJsonObject(Api.str(question, "question_id")) : null;
			String k = Api.str(question, "knowledge_id");
			if (k != null && !"1".equals(Api.str(a, "is_right")) && !points.contains(k)) {
				points.add(k);
			}
		}
		return points;
	}

	/** {activity_id}: takes a redone (153002) record out of the wrong book; 1001 when not redone. */
	static Reply deleteRecord(Req q, Data d) {
		JsonObject rec = record(q, d);
		String status = Api.str(rec, "wrong_status_id");
		if (status == null) {
			throw new Fail(Api.NOT_FOUND, "该作业不在错题本中");
		}
		if (!REDONE.equals(status)) {
			throw new Fail(Api.BAD_PARAM, "错题还未重做，不能移除");
		}
		rec.remove("wrong_status_id");
		return Reply.ok("已从错题本移除");
	}

	/**
	 * {quiz_id, activity_id} → "quiznohandlelist" [{knowledge_id, knowledge_name}]: the points not
	 * mastered in that homework and not yet handled by practice (may be empty).
	 */
	static Reply notMasterList(Req q, Data d) {
		JsonObject rec = record(q, d);
		String activityId = q.str("activity_id"), quizId = q.str("quiz_id");
		JsonObject activity = d.find("activities", "activity_id", activityId);
		if (!Api.empty(quizId) && !quizId.equals(Api.str(activity, "quiz_id"))) {
			throw new Fail(Api.BAD_PARAM, "测验与作业不符");
		}
		JsonArray list = new JsonArray();
		for (String k : notMastered(d, activityId, rec)) {
			if (!Api.has(rec, "handled", k)) {
				JsonObject o = new JsonObject();
				o.addProperty("knowledge_id", k);
				JsonObject kn = d.find("knowledge", "knowledge_id", k);
				o.addProperty("knowledge_name", kn == null ? "" : Api.str(kn, "knowledge_name"));
				list.add(o);
			}
		}
		return Reply.ok("成功").put("quiznohandlelist", list);
	}

	/**
	 * {knowledge_ids (comma list), level, condition_list [{question_type_id, num}]} → "question_ids":
	 * for each condition, up to num questions of the bank on those points, of that level (when
	 * given) and type, in bank order; 1012 when the bank has none.
	 */
	static Reply intelligentIds(Req q, Data d) {
		String ids = q.str("knowledge_ids"), level = q.str("level");
		if (Api.empty(ids)) {
			throw new Fail(Api.BAD_PARAM, "请选择知识点");
		}
		JsonArray conditions = Api.array(q.json(), "condition_list");
		if (conditions.size() == 0) {
			throw new Fail(Api.BAD_PARAM, "缺少出题条件");
		}
		List<String> points = new ArrayList<String>();
		for (String k : ids.split(",")) {
			points.add(k.trim());
		}
		List<String> picked = new ArrayList<String>();
		for (JsonElement e : conditions) {
			String type = Api.str(e.getAsJsonObject(), "question_type_id");
			int num;
			try {
				num = Integer.parseInt(Api.str(e.getAsJsonObject(), "num"));
			} catch (RuntimeException ex) {
				throw new Fail(Api.BAD_PARAM, "题目数量不正确");
			}
			int n = 0;
			for (JsonObject question : d.list("questions")) {
				if (n < num && points.contains(Api.str(question, "knowledge_id"))
						&& Api.has(question, "question_type", type)
						&& (Api.empty(level) || level.equals(Api.str(question, "level")))
						&& !picked.contains(Api.str(question, "question_id"))) {
					picked.add(Api.str(question, "question_id"));
					n++;
				}
			}
		}
		if (picked.isEmpty()) {
			throw new Fail(Api.NOT_FOUND, "题库中暂无该知识点的练习题");
		}
		JsonArray out = new JsonArray();
		for (String id : picked) {
			out.add(id);
		}
		return Reply.ok("成功").put("question_ids", out);
	}

	/** searchConditionList (e.g. question_id IN "a,b,c"), orderMethodList → "question_list", "total". */
	static Reply questionList(Req q, Data d) {
		if (Api.array(q.json(), "searchConditionList").size() == 0) {
			throw new Fail(Api.BAD_PARAM, "缺少查询条件");
		}
		JsonArray list = new JsonArray();
		for (JsonObject question : Api.where(d.list("questions"), q)) {
			list.add(question);
		}
		return Reply.ok("成功").put("question_list", list).put("total", list.size());
	}

	/**
	 * {activity_id, knowledge_id}: the point is handled; once every point not mastered is, the
	 * record becomes redone (153002). A failure also carries its message as a top-level "msg",
	 * where the practice screen reads it.
	 */
	static Reply modifyHandled(Req q, Data d) {
		try {
			JsonObject rec = record(q, d);
			String k = q.str("knowledge_id");
			if (Api.empty(k)) {
				throw new Fail(Api.BAD_PARAM, "缺少知识点编号");
			}
			List<String> points = notMastered(d, q.str("activity_id"), rec);
			if (!points.contains(k)) {
				throw new Fail(Api.BAD_PARAM, "该知识点不是本作业的错题知识点");
			}
			if (!rec.has("handled") || !rec.get("handled").isJsonArray()) {
				rec.add("handled", new JsonArray());
			}
			if (!Api.has(rec, "handled", k)) {
				rec.getAsJsonArray("handled").add(k);
			}
			boolean all = true;
			for (String p : points) {
				all = all && Api.has(rec, "handled", p);
			}
			if (all && rec.has("wrong_status_id")) {
				rec.addProperty("wrong_status_id", REDONE);
			}
			return Reply.ok("成功");
		} catch (Fail f) {
			return Reply.code(f.code, f.getMessage()).put("msg", f.getMessage());
		}
	}
}
