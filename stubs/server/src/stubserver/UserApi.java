// Stand-in for the school platform's web API (a server that can't be had): the user endpoints:
// log in, SMS code (printed on the console as the SMS gateway's stand-in), register, reset and
// change the password, the student's details and their changes, class members, leave a class.
package stubserver;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import stubserver.Api.Fail;
import stubserver.Api.Handler;
import stubserver.Api.Reply;
import stubserver.Api.Req;

final class UserApi {

	static final String STUDENT = "600003";
	static final String TEACHER = "600004";
	private static final SecureRandom RANDOM = new SecureRandom();

	private UserApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("user/login", UserApi::login);
		r.put("user/get_sms_code", UserApi::smsCode);
		r.put("user/regist_user", UserApi::registUser);
		r.put("user/find_password", UserApi::findPassword);
		r.put("user/update_password", UserApi::updatePassword);
		r.put("user/get_user_details", UserApi::details);
		r.put("user/update_user_details", UserApi::updateDetails);
		r.put("user/get_user_list", UserApi::userList);
		r.put("user/delete_class_user", UserApi::deleteClassUser);
	}

	/** {login_phone, password} → "user": the ids the app keeps ("" for what is not set yet). */
	static Reply login(Req q, Data d) {
		String phone = q.str("login_phone"), password = q.str("password");
		if (Api.empty(phone) || Api.empty(password)) {
			throw new Fail(Api.BAD_PARAM, "请输入手机号和密码");
		}
		JsonObject u = d.find("users", "login_phone", phone);
		if (u == null) {
			throw new Fail(Api.NOT_FOUND, "该手机号未注册");
		}
		if (!password.equals(Api.str(u, "password"))) {
			throw new Fail(Api.WRONG_PASSWORD, "密码错误");
		}
		JsonObject user = new JsonObject();
		for (String k : new String[] { "user_id", "real_name", "image_id", "login_phone", "user_type_id", "school_id",
				"section_id", "grade_id", "class_id" }) {
			String v = Api.str(u, k);
			user.addProperty(k, v == null ? "" : v);
		}
		return Reply.ok("登录成功").put("user", user);
	}

	/**
	 * {message_identify_type, login_phone}: 130001 register (1004 when the phone exists), 130002
	 * find password (1012 when it does not). Makes a 6-digit code per phone and prints it.
	 */
	static Reply smsCode(Req q, Data d) {
		String phone = q.str("login_phone"), type = q.str("message_identify_type");
		if (!Api.isPhone(phone)) {
			throw new Fail(Api.BAD_PARAM, "请输入正确的手机号码");
		}
		boolean exists = d.find("users", "login_phone", phone) != null;
		if ("130001".equals(type)) {
			if (exists) {
				throw new Fail(Api.REGISTERED, "该手机号已注册");
			}
		} else if ("130002".equals(type)) {
			if (!exists) {
				throw new Fail(Api.NOT_FOUND, "该手机号未注册");
			}
		} else {
			throw new Fail(Api.BAD_PARAM, "验证码类型错误");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		d.smsCodes.put(phone, code);
		System.out.println("[短信] 发送到 " + phone + "：您的验证码是 " + code);
		return Reply.ok("验证码已发送，请注意查收");
	}

	/** Checks the code last sent to the phone and uses it up. */
	private static void useSmsCode(Data d, String phone, String code) {
		String sent = d.smsCodes.get(phone);
		if (sent == null) {
			throw new Fail(Api.WRONG_SMS_CODE, "请先获取验证码");
		}
		if (!sent.equals(code)) {
			throw new Fail(Api.WRONG_SMS_CODE, "验证码错误");
		}
		d.smsCodes.remove(phone);
	}

	private static void checkPassword(String password) {
		if (password == null || password.length() < 6) {
			throw new Fail(Api.BAD_PARAM, "密码长度不能少于6位");
		}
	}

	/** {smscode, real_name, password, login_phone, user_type_id} → the new "user_id". */
	static Reply registUser(Req q, Data d) {
		String phone = q.str("login_phone"), name = q.str("real_name"), password = q.str("password");
		if (!Api.isPhone(phone)) {
			throw new Fail(Api.BAD_PARAM, "请输入正确的手机号码");
		}
		if (d.find("users", "login_phone", phone) != null) {
			throw new Fail(Api.REGISTERED, "该手机号已注册");
		}
		if (Api.empty(name)) {
			throw new Fail(Api.BAD_PARAM, "请输入姓名");
		}
		checkPassword(password);
		useSmsCode(d, phone, q.str("smscode"));
		JsonObject u = new JsonObject();
		String id = d.nextId("users", "user_id");
		u.addProperty("user_id", id);
		u.addProperty("user_type_id", Api.empty(q.str("user_type_id")) ? STUDENT : q.str("user_type_id"));
		u.addProperty("real_name", name.trim());
		u.addProperty("login_phone", phone);
		u.addProperty("password", password);
		u.addProperty("image_id", "");
		d.add("users", u);
		return Reply.ok("注册成功").put("user_id", id);
	}

	/** {sms_code, passwd, login_phone}: sets a new password with the code sent to the phone. */
	static Reply findPassword(Req q, Data d) {
		String phone = q.str("login_phone");
		if (!Api.isPhone(phone)) {
			throw new Fail(Api.BAD_PARAM, "请输入正确的手机号码");
		}
		JsonObject u = d.find("users", "login_phone", phone);
		if (u == null) {
			throw new Fail(Api.NOT_FOUND, "该手机号未注册");
		}
		checkPassword(q.str("passwd"));
		useSmsCode(d, phone, q.str("sms_code"));
		u.addProperty("password", q.str("passwd"));
		return Reply.ok("密码已重置");
	}

	/** {user_id, old_password, new_password}. */
	static Reply updatePassword(Req q, Data d) {
		JsonObject u = d.user(q.user());
		if (!Api.str(u, "password").equals(q.str("old_password"))) {
			throw new Fail(Api.WRONG_PASSWORD, "原密码错误");
		}
		checkPassword(q.str("new_password"));
		u.addProperty("password", q.str("new_password"));
		return Reply.ok("密码修改成功");
	}

	private static JsonElement value(JsonObject o, String key) {
		return Api.str(o, key) == null ? JsonNull.INSTANCE : o.get(key).deepCopy();
	}

	/**
	 * {user_id, client_type} → "student": the profile, with "org" (the school: org_id, org_name,
	 * the student's section_id) and "class_info" (class_id, class_name); what is not set is null.
	 */
	static Reply details(Req q, Data d) {
		JsonObject u = d.user(q.user());
		JsonObject s = new JsonObject();
		for (String k : new String[] { "user_id", "real_name", "login_phone", "image_id", "user_type_id", "school_id",
				"section_id", "grade_id", "class_id" }) {
			s.add(k, value(u, k));
		}
		JsonObject org = d.find("orgs", "user_id", Api.str(u, "school_id"));
		if (org != null) {
			JsonObject o = new JsonObject();
			o.addProperty("org_id", Api.str(org, "user_id"));
			o.addProperty("org_name", Api.str(org, "org_name"));
			o.add("section_id", value(u, "section_id"));
			s.add("org", o);
		} else {
			s.add("org", JsonNull.INSTANCE);
		}
		JsonObject c = d.find("classes", "class_id", Api.str(u, "class_id"));
		if (c != null) {
			JsonObject o = new JsonObject();
			o.addProperty("class_id", Api.str(c, "class_id"));
			o.addProperty("class_name", Api.str(c, "class_name"));
			o.addProperty("grade_id", Api.str(c, "grade_id"));
			s.add("class_info", o);
		} else {
			s.add("class_info", JsonNull.INSTANCE);
		}
		return Reply.ok("成功").put("student", s);
	}

	/**
	 * Stores the student's school and section {school_id, section_id}, grade {grade_id} or class
	 * {class_id}. A new school or section clears grade and class; a new grade clears the class.
	 * The grade must belong to the section, the class to the student's school and grade.
	 */
	static Reply updateDetails(Req q, Data d) {
		JsonObject u = d.user(q.user());
		boolean changed = false;
		String school = q.str("school_id");
		if (!Api.empty(school)) {
			JsonObject org = d.find("orgs", "user_id", school);
			if (org == null) {
				throw new Fail(Api.NOT_FOUND, "学校不存在");
			}
			String section = q.str("section_id");
			if (!Api.empty(section) && !Api.has(org, "section_id", section)) {
				throw new Fail(Api.BAD_PARAM, "该学校没有所选的学段");
			}
			if (!school.equals(Api.str(u, "school_id")) || !Api.empty(section) && !section.equals(Api.str(u, "section_id"))) {
				u.remove("grade_id");
				u.remove("class_id");
			}
			u.addProperty("school_id", school);
			if (!Api.empty(section)) {
				u.addProperty("section_id", section);
			}
			changed = true;
		}
		String grade = q.str("grade_id");
		if (!Api.empty(grade)) {
			JsonObject g = null;
			for (JsonElement e : d.category("grade")) {
				if (grade.equals(Api.str(e.getAsJsonObject(), "constant_id"))) {
					g = e.getAsJsonObject();
				}
			}
			if (g == null) {
				throw new Fail(Api.NOT_FOUND, "年级不存在");
			}
			String section = Api.str(u, "section_id");
			if (!Api.empty(section) && !Arrays.asList(Api.str(g, "parent_ids").split(",")).contains(section)) {
				throw new Fail(Api.BAD_PARAM, "所选年级不属于当前学段");
			}
			if (!grade.equals(Api.str(u, "grade_id"))) {
				u.remove("class_id");
			}
			u.addProperty("grade_id", grade);
			changed = true;
		}
		if (!changed || q.json().has("class_id")) {
			String classId = q.str("class_id");
			if (Api.empty(classId)) {
				throw new Fail(Api.BAD_PARAM, "请选择班级");
			}
			JsonObject c = d.find("classes", "class_id", classId);
			if (c == null) {
				throw new Fail(Api.NOT_FOUND, "班级不存在");
			}
			if (!Api.has(c, "school_id", Api.str(u, "school_id")) || !Api.has(c, "grade_id", Api.str(u, "grade_id"))) {
				throw new Fail(Api.BAD_PARAM, "该班级不属于你的学校和年级");
			}
			u.addProperty("class_id", classId);
		}
		return Reply.ok("修改成功");
	}

	/**
	 * searchConditionList class_id (required) and user_type_id → "user_list" of the class's
	 * students (600003) or teachers (600004, with their subject_list), and "total".
	 */
	static Reply userList(Req q, Data d) {
		String classId = q.cond("class_id");
		if (Api.empty(classId)) {
			throw new Fail(Api.BAD_PARAM, "请先加入班级");
		}
		if (d.find("classes", "class_id", classId) == null) {
			throw new Fail(Api.NOT_FOUND, "班级不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject u : Api.where(d.list("users"), q, "class_id")) {
			if (!Api.has(u, TEACHER.equals(Api.str(u, "user_type_id")) ? "class_ids" : "class_id", classId)) {
				continue;
			}
			JsonObject o = new JsonObject();
			for (String k : new String[] { "user_id", "real_name", "login_phone", "image_id", "user_type_id" }) {
				o.addProperty(k, Api.str(u, k));
			}
			JsonArray subjects = new JsonArray();
			for (JsonElement s : Api.array(u, "subject_ids")) {
				JsonObject sub = new JsonObject();
				sub.addProperty("subject_id", s.getAsString());
				sub.addProperty("subject_name", d.constant("subject", s.getAsString()));
				subjects.add(sub);
			}
			o.add("subject_list", subjects);
			list.add(o);
		}
		return Reply.ok("成功").put("user_list", list).put("total", list.size());
	}

	/** {user_id, class_id, user_type_id}: the student leaves the class. */
	static Reply deleteClassUser(Req q, Data d) {
		JsonObject u = d.user(q.user());
		String classId = q.str("class_id");
		if (Api.empty(classId)) {
			throw new Fail(Api.BAD_PARAM, "请选择班级");
		}
		if (!classId.equals(Api.str(u, "class_id"))) {
			throw new Fail(Api.NOT_FOUND, "你不在该班级");
		}
		u.remove("class_id");
		return Reply.ok("已退出班级");
	}
}
