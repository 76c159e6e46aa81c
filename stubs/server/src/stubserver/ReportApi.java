// Stand-in for the school platform's web API (a server that can't be had): the learning report:
// for each week or month of a date range, the class's scores and the student's ranking in the
// class, computed from the scores of the corrected homework of the student's class.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Api.Fail;
import stubserver.Api.Handler;
import stubserver.Api.Reply;
import stubserver.Api.Req;

final class ReportApi {

	/** 按月统计 */
	static final String MONTH = "160001";
	/** 按周统计 */
	static final String WEEK = "160002";
	/** 已批改 */
	static final String CORRECTED = "135005";

	private ReportApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("report/get_date_class_score", ReportApi::dateClassScore);
	}

	/**
	 * {timeType 160001 month / 160002 week, beignTime, endTime ("yyyy-M-d"), subject_id (absent: all
	 * subjects)}, student from the user_id header → "total_list":[{"actCountList":[one entry per period
	 * (calendar week from Monday, or calendar month, cut to the range) in which the student has a
	 * corrected score: {class_number (students ranked), class_score (their average), user_score,
	 * user_ranking (1 + those with a higher score), timeDate {beign_time, end_Time}, create_time (of
	 * the period's last homework)}]}]. A period score is the average of one's corrected scores in the
	 * homework set (create_time) in that period.
	 */
	static Reply dateClassScore(Req q, Data d) {
		JsonObject u = d.user(q.user());
		String type = q.str("timeType");
		if (!WEEK.equals(type) && !MONTH.equals(type)) {
			throw new Fail(Api.BAD_PARAM, "请选择按周或按月统计");
		}
		Calendar from = day(q.str("beignTime")), to = day(q.str("endTime"));
		if (from.after(to)) {
			throw new Fail(Api.BAD_PARAM, "开始时间不能晚于结束时间");
		}
		String subject = q.str("subject_id");
		if (!Api.empty(subject) && d.constant("subject", subject) == null) {
			throw new Fail(Api.NOT_FOUND, "科目不存在");
		}
		String classId = Api.str(u, "class_id");
		if (Api.empty(classId)) {
			throw new Fail(Api.NOT_FOUND, "请先加入班级");
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String userId = Api.str(u, "user_id");
		JsonArray periods = new JsonArray();
		Calendar start = (Calendar) from.clone();
		while (!start.after(to)) {
			Calendar end = (Calendar) start.clone();
			if (WEEK.equals(type)) {
				end.add(Calendar.DATE, (Calendar.SUNDAY - end.get(Calendar.DAY_OF_WEEK) + 7) % 7);
			} else {
				end.set(Calendar.DATE, end.getActualMaximum(Calendar.DATE));
			}
			if (end.after(to)) {
				end = (Calendar) to.clone();
			}
			String first = f.format(start.getTime()), last = f.format(end.getTime());
			JsonObject p = period(d, classId, subject, userId, first, last);
			if (p != null) {
				periods.add(p);
			}
			start = end;
			start.add(Calendar.DATE, 1);
		}
		JsonObject group = new JsonObject();
		group.add("actCountList", periods);
		JsonArray total = new JsonArray();
		total.add(group);
		return Reply.ok("成功").put("total_list", total);
	}

	/** The entry of one period (days first..last), null when the student has no corrected score in it. */
	private static JsonObject period(Data d, String classId, String subject, String userId, String first, String last) {
		Map<String, List<Double>> scores = new LinkedHashMap<String, List<Double>>();
		String created = null;
		for (JsonObject a : d.list("activities")) {
			String time = Api.str(a, "create_time");
			String date = time == null ? "" : time.substring(0, Math.min(10, time.length()));
			if (!classId.equals(Api.str(a, "class_id")) || date.compareTo(first) < 0 || date.compareTo(last) > 0
					|| !Api.empty(subject) && !subject.equals(Api.str(a, "subject_id"))) {
				continue;
			}
			for (JsonElement e : Api.array(a, "students")) {
				JsonObject s = e.getAsJsonObject();
				if (CORRECTED.equals(Api.str(s, "activity_status_id")) && Api.str(s, "score") != null) {
					scores.computeIfAbsent(Api.str(s, "user_id"), k -> new ArrayList<Double>()).add(s.get("score").getAsDouble());
					if (created == null || time.compareTo(created) > 0) {
						created = time;
					}
				}
			}
		}
		if (!scores.containsKey(userId)) {
			return null;
		}
		double mine = average(scores.get(userId)), sum = 0;
		int ranking = 1;
		for (List<Double> list : scores.values()) {
			double score = average(list);
			sum += score;
			if (score > mine) {
				ranking++;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("class_number", scores.size());
		o.addProperty("class_score", text(sum / scores.size()));
		o.addProperty("user_ranking", ranking);
		o.addProperty("user_score", text(mine));
		JsonObject time = new JsonObject();
		time.addProperty("beign_time", first);
		time.addProperty("end_Time", last);
		o.add("timeDate", time);
		o.addProperty("create_time", created);
		return o;
	}

	private static double average(List<Double> list) {
		double sum = 0;
		for (double v : list) {
			sum += v;
		}
		return sum / list.size();
	}

	/** A score with at most one decimal: 80, 72.5. */
	private static String text(double v) {
		return new BigDecimal(v).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** A date as the app sends it ("2016-3-5"); 1001 when missing or not a date. */
	private static Calendar day(String text) {
		if (Api.empty(text)) {
			throw new Fail(Api.BAD_PARAM, "请选择开始和结束时间");
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
		f.setLenient(false);
		try {
			Date date = f.parse(text.trim());
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			return c;
		} catch (ParseException e) {
			throw new Fail(Api.BAD_PARAM, "日期格式错误：" + text);
		}
	}
}
