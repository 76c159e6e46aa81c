// Stand-in for the school platform's web API (a server that can't be had): the score and analysis
// of one homework per knowledge point (QuestionAnalyzeActivity).
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Api.Fail;
import stubserver.Api.Handler;
import stubserver.Api.Reply;
import stubserver.Api.Req;

final class AnalyzeApi {

	private AnalyzeApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("quiz/get_quiz_analyze", AnalyzeApi::analyze);
	}

	/**
	 * {quiz_id, activity_id} for the student of the user_id header → "question_all_count" (the
	 * questions that take an answer: plain ones and the children of composites),
	 * "question_right_count" (those the student answered fully right, is_right 1) and
	 * "knowledgeinfoList" [{knowledge_id, knowledge_name, knowledge_scorerate (points got / full
	 * points of the point's questions, a decimal fraction as text), questionList [{question_id,
	 * question_type_id, sort_no (the question's 1-based place in the quiz, parents and children
	 * counted in turn, as the app numbers its pages), is_right}]}], points in question order.
	 * 1001 without user, quiz_id or activity_id; 1012 unknown quiz, or an activity of another quiz.
	 */
	static Reply analyze(Req q, Data d) {
		String userId = q.user(), quizId = q.str("quiz_id"), activityId = q.str("activity_id");
		if (Api.empty(userId)) {
			throw new Fail(Api.BAD_PARAM, "请先登录");
		}
		if (Api.empty(quizId) || Api.empty(activityId)) {
			throw new Fail(Api.BAD_PARAM, "缺少 quiz_id 或 activity_id");
		}
		d.user(userId);
		JsonObject quiz = d.find("quizzes", "quiz_id", quizId);
		JsonObject activity = d.find("activities", "activity_id", activityId);
		if (quiz == null || activity == null || !quizId.equals(Api.str(activity, "quiz_id"))) {
			throw new Fail(Api.NOT_FOUND, "作业不存在");
		}
		JsonObject rec = d.studentRecord(activity, userId);
		JsonObject answers = rec != null && rec.has("answers") ? rec.getAsJsonObject("answers") : new JsonObject();
		Map<String, JsonObject> points = new LinkedHashMap<String, JsonObject>();
		Map<String, int[]> scores = new LinkedHashMap<String, int[]>(); // got, full
		int no = 0, all = 0, right = 0;
		for (JsonElement id : Api.array(quiz, "question_ids")) {
			JsonObject question = d.find("questions", "question_id", id.getAsString());
			if (question == null) {
				continue;
			}
			JsonArray children = Api.array(question, "child_question_list");
			no++;
			if (children.size() == 0) {
				all++;
				right += add(d, points, scores, question, answers, no);
			}
			for (JsonElement c : children) {
				no++;
				all++;
				right += add(d, points, scores, c.getAsJsonObject(), answers, no);
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, JsonObject> p : points.entrySet()) {
			int[] s = scores.get(p.getKey());
			BigDecimal rate = s[1] == 0 ? BigDecimal.ZERO
					: BigDecimal.valueOf(s[0]).divide(BigDecimal.valueOf(s[1]), 4, RoundingMode.HALF_UP);
			p.getValue().addProperty("knowledge_scorerate", rate.stripTrailingZeros().toPlainString());
			list.add(p.getValue());
		}
		return Reply.ok("成功").put("question_right_count", right).put("question_all_count", all)
				.put("knowledgeinfoList", list);
	}

	/** Puts one question under its knowledge point; returns 1 when the student got it fully right. */
	private static int add(Data d, Map<String, JsonObject> points, Map<String, int[]> scores, JsonObject question,
			JsonObject answers, int no) {
		String qid = Api.str(question, "question_id");
		JsonObject ans = answers.has(qid) ? answers.getAsJsonObject(qid) : null;
		boolean isRight = ans != null && "1".equals(Api.str(ans, "is_right"));
		String k = Api.str(question, "knowledge_id");
		if (k == null) {
			return isRight ? 1 : 0;
		}
		JsonObject point = points.get(k);
		if (point == null) {
			point = new JsonObject();
			point.addProperty("knowledge_id", k);
			JsonObject kn = d.find("knowledge", "knowledge_id", k);
			point.addProperty("knowledge_name", kn == null ? "" : Api.str(kn, "knowledge_name"));
			point.add("questionList", new JsonArray());
			points.put(k, point);
			scores.put(k, new int[2]);
		}
		JsonObject item = new JsonObject();
		item.addProperty("question_id", qid);
		item.addProperty("question_type_id", question.get("question_type").getAsInt());
		item.addProperty("sort_no", no);
		item.addProperty("is_right", isRight);
		point.getAsJsonArray("questionList").add(item);
		int[] s = scores.get(k);
		s[0] += ans != null && ans.has("score") ? ans.get("score").getAsInt() : 0;
		s[1] += question.has("score") ? question.get("score").getAsInt() : 0;
		return isRight ? 1 : 0;
	}
}
