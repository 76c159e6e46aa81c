// Stand-in for the school platform's web API (a server that can't be had): the homework endpoints:
// the student's homework list (also the wrong-question book), a quiz with the student's answers,
// and saving / handing in answers (objective questions scored at hand-in).
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Api.Fail;
import stubserver.Api.Handler;
import stubserver.Api.Reply;
import stubserver.Api.Req;

final class TaskApi {

	/** 未开始/作答中 */
	static final String OPEN = "135001";
	/** 已交卷，未批改 */
	static final String HANDED_IN = "135002";

	private TaskApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("exercise/get_exercise_list", TaskApi::exerciseList);
		r.put("quiz/get_quiz", TaskApi::quiz);
		r.put("exercise/add_user_answer", TaskApi::addUserAnswer);
	}

	/**
	 * The homework of the student (user_id header): the activities of the student's class and those
	 * the student has a record in, each seen as the student's Exercise. searchConditionList on
	 * activity_status_id, wrong_status_id (EQUAL / NOT_EQUAL) and create_time (GREATER_EQUAL),
	 * orderMethodList, pagination {numPerPage, pageNo from 0}; "start" (the count the client holds)
	 * overrides the page's offset. With timeType (a jump on the time axis) the create_time condition
	 * says how far down the list to load and "total" counts the list without it, so that loading
	 * more goes on from "start". → "exercise_list" [Exercise] and "total".
	 */
	static Reply exerciseList(Req q, Data d) {
		String userId = q.user();
		if (Api.empty(userId)) {
			throw new Fail(Api.BAD_PARAM, "请先登录");
		}
		JsonObject user = d.user(userId);
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject a : d.list("activities")) {
			if (Api.has(user, "class_id", Api.str(a, "class_id")) || d.studentRecord(a, userId) != null) {
				mine.add(exercise(d, a, userId));
			}
		}
		List<JsonObject> all = Api.where(mine, q);
		int total = all.size();
		if (!Api.empty(q.str("timeType")) && q.condition("create_time") != null) {
			total = Api.where(mine, q, "create_time").size();
		}
		JsonObject p = q.json().has("pagination") && q.json().get("pagination").isJsonObject()
				? q.json().getAsJsonObject("pagination") : new JsonObject();
		int size = p.has("numPerPage") ? p.get("numPerPage").getAsInt() : 0;
		int page = p.has("pageNo") ? p.get("pageNo").getAsInt() : 0;
		List<JsonObject> shown = all;
		String start = q.str("start");
		if (!Api.empty(start) && size > 0) {
			int from;
			try {
				from = Integer.parseInt(start.trim());
			} catch (NumberFormatException e) {
				throw new Fail(Api.BAD_PARAM, "start 应为数字");
			}
			shown = all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from, 0) + size, all.size()));
		} else {
			shown = Api.page(all, page, size, 0);
		}
		JsonArray list = new JsonArray();
		for (JsonObject e : shown) {
			list.add(e);
		}
		return Reply.ok("成功").put("exercise_list", list).put("total", total);
	}

	/** One activity as the student sees it: counts, score, status, times. */
	static JsonObject exercise(Data d, JsonObject a, String userId) {
		JsonObject quiz = d.find("quizzes", "quiz_id", Api.str(a, "quiz_id"));
		JsonObject rec = d.studentRecord(a, userId);
		JsonObject answers = rec != null && rec.has("answers") ? rec.getAsJsonObject("answers") : new JsonObject();
		int count = 0, totalScore = 0, finished = 0, wrong = 0;
		for (JsonObject question : leaves(d, quiz)) {
			count++;
			totalScore += question.has("score") ? question.get("score").getAsInt() : 0;
			JsonObject ans = answers.has(Api.str(question, "question_id"))
					? answers.getAsJsonObject(Api.str(question, "question_id")) : null;
			if (ans != null) {
				finished++;
				if (ans.has("is_right") && ans.get("is_right").getAsInt() == 0) {
					wrong++;
				}
			}
		}
		JsonObject e = new JsonObject();
		for (String k : new String[] { "activity_id", "quiz_id", "activity_name", "subject_id", "create_time", "end_time" }) {
			e.addProperty(k, Api.str(a, k));
		}
		e.addProperty("level", Api.str(quiz, "level"));
		e.addProperty("activity_status_id", rec == null || Api.empty(Api.str(rec, "activity_status_id")) ? OPEN
				: Api.str(rec, "activity_status_id"));
		e.addProperty("score", rec != null && rec.has("score") ? rec.get("score").getAsInt() : 0);
		e.addProperty("total_score", totalScore);
		e.addProperty("question_count", count);
		e.addProperty("answered_count", finished);
		e.addProperty("finish_count", finished);
		e.addProperty("wrong_ans_count", wrong);
		for (String k : new String[] { "wrong_status_id", "finish_time", "mark_time" }) {
			if (rec != null && Api.str(rec, k) != null) {
				e.addProperty(k, Api.str(rec, k));
			}
		}
		return e;
	}

	/** The questions of a quiz that take an answer: the plain ones and the children of composites. */
	static List<JsonObject> leaves(Data d, JsonObject quiz) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject question : questions(d, quiz)) {
			JsonArray children = Api.array(question, "child_question_list");
			if (children.size() == 0) {
				out.add(question);
			}
			for (JsonElement c : children) {
				out.add(c.getAsJsonObject());
			}
		}
		return out;
	}

	static List<JsonObject> questions(Data d, JsonObject quiz) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement id : Api.array(quiz, "question_ids")) {
			JsonObject question = d.find("questions", "question_id", id.getAsString());
			if (question != null) {
				out.add(question);
			}
		}
		return out;
	}

	/**
	 * {quiz_id, activity_id (optional)} → "question_list" [QuestionInfo] in the quiz's order, each
	 * (and each child in child_question_list) with the student's (user_id header) "student_answer"
	 * {user_answer_list, is_right} when the student answered it in that activity, and the quiz's
	 * "level". 1001 without quiz_id, 1012 for an unknown quiz or activity, or an activity of
	 * another quiz.
	 */
	static Reply quiz(Req q, Data d) {
		String quizId = q.str("quiz_id");
		if (Api.empty(quizId)) {
			throw new Fail(Api.BAD_PARAM, "缺少 quiz_id");
		}
		JsonObject quiz = d.find("quizzes", "quiz_id", quizId);
		if (quiz == null) {
			throw new Fail(Api.NOT_FOUND, "试题不存在");
		}
		JsonObject answers = new JsonObject();
		String activityId = q.str("activity_id");
		if (!Api.empty(activityId)) {
			JsonObject a = d.find("activities", "activity_id", activityId);
			if (a == null || !quizId.equals(Api.str(a, "quiz_id"))) {
				throw new Fail(Api.NOT_FOUND, "作业不存在");
			}
			JsonObject rec = d.studentRecord(a, q.user());
			if (rec != null && rec.has("answers")) {
				answers = rec.getAsJsonObject("answers");
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject question : questions(d, quiz)) {
			JsonObject o = withAnswer(question, answers);
			JsonArray children = new JsonArray();
			for (JsonElement c : Api.array(question, "child_question_list")) {
				children.add(withAnswer(c.getAsJsonObject(), answers));
			}
			o.add("child_question_list", children);
			list.add(o);
		}
		return Reply.ok("成功").put("question_list", list).put("level", Api.str(quiz, "level"));
	}

	private static JsonObject withAnswer(JsonObject question, JsonObject answers) {
		JsonObject o = question.deepCopy();
		JsonObject ans = answers.has(Api.str(question, "question_id"))
				? answers.getAsJsonObject(Api.str(question, "question_id")) : null;
		if (ans != null) {
			JsonObject sa = new JsonObject();
			sa.add("user_answer_list", Api.array(ans, "user_answer_list").deepCopy());
			if (ans.has("is_right")) {
				sa.add("is_right", ans.get("is_right"));
			}
			o.add("student_answer", sa);
		}
		return o;
	}

	/**
	 * AddAnswer {activity_id, quiz_id, user_id, hand_in, question_list:[{question_id,
	 * question_type, user_answer_list}]}: stores each question's answer for the student (an empty
	 * list takes the answer back); hand_in true then submits (status 135002, finish_time) and
	 * scores the choice and true/false questions (is_right 1 right, 2 part of a multiple choice
	 * right, 0 wrong; the score is their sum). 7022 past end_time; 1001 for an unknown question,
	 * a quiz_id of another quiz or a homework already handed in; 1012 unknown homework.
	 */
	static Reply addUserAnswer(Req q, Data d) {
		String userId = q.user();
		if (Api.empty(userId)) {
			throw new Fail(Api.BAD_PARAM, "请先登录");
		}
		d.user(userId);
		JsonObject a = d.find("activities", "activity_id", q.str("activity_id"));
		if (a == null) {
			throw new Fail(Api.NOT_FOUND, "作业不存在");
		}
		String quizId = q.str("quiz_id");
		if (!Api.empty(quizId) && !quizId.equals(Api.str(a, "quiz_id"))) {
			throw new Fail(Api.BAD_PARAM, "试题与作业不符");
		}
		if (Api.now().compareTo(Api.str(a, "end_time")) > 0) {
			throw new Fail(Api.PAST_DEADLINE, "已超过交卷时间");
		}
		JsonObject rec = d.studentRecord(a, userId);
		if (rec != null && !OPEN.equals(Api.str(rec, "activity_status_id"))) {
			throw new Fail(Api.BAD_PARAM, "作业已提交");
		}
		JsonObject quiz = d.find("quizzes", "quiz_id", Api.str(a, "quiz_id"));
		List<JsonObject> leaves = leaves(d, quiz);
		JsonObject answers = rec != null && rec.has("answers") ? rec.getAsJsonObject("answers").deepCopy() : new JsonObject();
		for (JsonElement e : Api.array(q.json(), "question_list")) {
			JsonObject qa = e.getAsJsonObject();
			String qid = Api.str(qa, "question_id");
			if (find(leaves, qid) == null) {
				throw new Fail(Api.BAD_PARAM, "题目不属于该作业：" + qid);
			}
			JsonArray list = Api.array(qa, "user_answer_list");
			if (list.size() == 0) {
				answers.remove(qid);
			} else {
				JsonObject ans = new JsonObject();
				ans.add("user_answer_list", list.deepCopy());
				answers.add(qid, ans);
			}
		}
		if (rec == null) {
			rec = new JsonObject();
			rec.addProperty("user_id", userId);
			rec.addProperty("activity_status_id", OPEN);
			if (!a.has("students")) {
				a.add("students", new JsonArray());
			}
			a.getAsJsonArray("students").add(rec);
		}
		rec.add("answers", answers);
		if ("true".equals(q.str("hand_in"))) {
			int score = 0;
			for (JsonObject question : leaves) {
				JsonObject ans = answers.has(Api.str(question, "question_id"))
						? answers.getAsJsonObject(Api.str(question, "question_id")) : null;
				int type = question.get("question_type").getAsInt();
				if (ans != null && type >= 108000 && type <= 108002) {
					score += mark(question, ans);
				}
			}
			rec.addProperty("activity_status_id", HANDED_IN);
			rec.addProperty("score", score);
			rec.addProperty("finish_time", Api.now());
		}
		return Reply.ok("成功");
	}

	private static JsonObject find(List<JsonObject> questions, String id) {
		for (JsonObject question : questions) {
			if (Api.has(question, "question_id", id)) {
				return question;
			}
		}
		return null;
	}

	/** Marks a choice or true/false answer against the right options; returns the points. */
	private static int mark(JsonObject question, JsonObject ans) {
		Set<String> right = new HashSet<String>();
		for (JsonElement i : Api.array(question, "item_list")) {
			if (i.getAsJsonObject().get("is_right").getAsBoolean()) {
				right.add(Api.str(i.getAsJsonObject(), "sort_no"));
			}
		}
		Set<String> chosen = new HashSet<String>();
		for (JsonElement e : Api.array(ans, "user_answer_list")) {
			JsonObject u = e.getAsJsonObject();
			String no = Api.str(u, "sort_no");
			u.addProperty("is_right", right.contains(no));
			chosen.add(no);
		}
		int full = question.has("score") ? question.get("score").getAsInt() : 0;
		int isRight, points;
		if (chosen.equals(right)) {
			isRight = 1;
			points = full;
		} else if (question.get("question_type").getAsInt() == 108001 && !chosen.isEmpty() && right.containsAll(chosen)) {
			isRight = 2;
			points = full / 2;
		} else {
			isRight = 0;
			points = 0;
		}
		ans.addProperty("is_right", isRight);
		ans.addProperty("score", points);
		return points;
	}
}
