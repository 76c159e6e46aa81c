// Stand-in for the school platform's web API (a server that can't be had): the common endpoints:
// the common list of constants, the app's newest version, the home screen's status poll, file
// upload, and the GET routes for images, files and resource pages.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Api.Fail;
import stubserver.Api.Handler;
import stubserver.Api.Reply;
import stubserver.Api.Req;

final class CommonApi {

	private CommonApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("common/get_common_list", CommonApi::commonList);
		r.put("common/get_app_version", CommonApi::appVersion);
		r.put("message/get_new_status", CommonApi::newStatus);
		r.put("common/upload_file", CommonApi::upload);
		r.put("common/upload_file/", CommonApi::upload);
		r.put("common/get_image/", CommonApi::image);
		r.put("common/get_file/", CommonApi::file);
		r.put("resource/open_file/", CommonApi::openFile);
	}

	/**
	 * {} → every category as "category_list"; {"last_modify_time":t} → the categories changed
	 * after t; {category_key:k} → that category's items as "constant_item_list".
	 */
	static Reply commonList(Req q, Data d) {
		String key = q.str("category_key");
		if (key != null) {
			JsonObject c = d.find("common", "category_key", key);
			if (c == null) {
				throw new Fail(Api.NOT_FOUND, "没有该类别的数据");
			}
			return Reply.ok("成功").put("constant_item_list", c.get("constant_item_list").deepCopy());
		}
		String since = q.str("last_modify_time");
		if (!Api.empty(since) && !since.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
			throw new Fail(Api.BAD_PARAM, "时间格式应为 yyyy-MM-dd HH:mm:ss");
		}
		JsonArray list = new JsonArray();
		for (JsonObject c : d.list("common")) {
			if (Api.empty(since) || Api.str(c, "modify_time").compareTo(since) > 0) {
				list.add(c.deepCopy());
			}
		}
		return Reply.ok("成功").put("category_list", list);
	}

	/** {app_type_id, app_device_id, version} → the newest version when it is newer, else 10001. */
	static Reply appVersion(Req q, Data d) {
		String version = q.str("version");
		if (Api.empty(version)) {
			throw new Fail(Api.BAD_PARAM, "缺少版本号");
		}
		JsonObject newest = null;
		for (JsonObject v : d.list("app_version_info")) {
			if (Api.has(v, "app_type_id", q.str("app_type_id")) && Api.has(v, "app_device_id", q.str("app_device_id"))) {
				newest = v;
			}
		}
		if (newest == null) {
			throw new Fail(Api.NOT_FOUND, "没有该应用的版本信息");
		}
		if (compareVersions(Api.str(newest, "version"), version) <= 0) {
			throw new Fail(Api.LATEST_VERSION, "已经是最新版本");
		}
		JsonObject info = new JsonObject();
		info.addProperty("is_latest_version", false);
		info.addProperty("file_id", Api.str(newest, "file_id"));
		info.addProperty("is_force_update", newest.get("is_force_update").getAsBoolean());
		info.addProperty("version", Api.str(newest, "version"));
		info.addProperty("update_url", "common/get_file/" + Api.str(newest, "file_id"));
		return Reply.ok("有新版本").put("app_version_info", info);
	}

	/** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0, r = i < y.length ? number(y[i]) : 0;
			if (p != r) {
				return Integer.compare(p, r);
			}
		}
		return 0;
	}

	private static int number(String s) {
		String digits = s.replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/**
	 * {user_id, last_get_time} → home_work: homework for the student's class published after that
	 * time; wrong_book: a homework of the student's corrected after it with wrong questions;
	 * message_content: the newest unread message received after it, or "".
	 */
	static Reply newStatus(Req q, Data d) {
		JsonObject u = d.user(q.user());
		String since = q.str("last_get_time");
		if (since == null) {
			since = "";
		}
		boolean homework = false, wrong = false;
		for (JsonObject a : d.list("activities")) {
			if (Api.has(a, "class_id", Api.str(u, "class_id")) && Api.str(a, "create_time").compareTo(since) > 0) {
				homework = true;
			}
			JsonObject s = d.studentRecord(a, Api.str(u, "user_id"));
			if (s != null && Api.str(s, "wrong_status_id") != null && Api.str(s, "mark_time") != null
					&& Api.str(s, "mark_time").compareTo(since) > 0) {
				wrong = true;
			}
		}
		JsonObject newest = null;
		for (JsonObject m : d.list("messages")) {
			if (Api.has(m, "receive_user_id", Api.str(u, "user_id")) && !m.get("is_read").getAsBoolean()
					&& Api.str(m, "send_time").compareTo(since) > 0
					&& (newest == null || Api.str(m, "send_time").compareTo(Api.str(newest, "send_time")) > 0)) {
				newest = m;
			}
		}
		return Reply.ok("成功").put("home_work", homework).put("wrong_book", wrong)
				.put("message_content", newest == null ? "" : Api.str(newest, "message_content"));
	}

	/** The raw file bytes, posted to common/upload_file/<file name> by a signed-in user. */
	static Reply upload(Req q, Data d) {
		d.user(q.userId);
		if (q.raw.length == 0) {
			throw new Fail(Api.BAD_PARAM, "文件为空");
		}
		String name = q.rest.isEmpty() ? "file" : q.rest;
		String id = d.storeFile(name, q.userId, q.raw);
		return Reply.ok("上传成功").put("file_id", id).put("file_name", name);
	}

	/** An uploaded image (by file id or by the name it was uploaded under), or the avatar of a user whose image_id this is: a plain square in a colour of its own. */
	static Reply image(Req q, Data d) throws IOException {
		Data.StoredFile f = d.files.get(q.rest);
		for (Data.StoredFile n : d.files.values()) {
			f = f == null && n.name.equals(q.rest) ? n : f;
		}
		if (f != null) {
			return Reply.bytes(type(f.name), f.bytes);
		}
		if (d.find("users", "image_id", q.rest) == null) {
			return Reply.notFound();
		}
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x3C9AE8 ^ (q.rest.hashCode() & 0x7F7F7F)));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Reply.bytes("image/png", out.toByteArray());
	}

	/** An uploaded file, or the install package of a version in app_version_info. */
	static Reply file(Req q, Data d) throws IOException {
		Data.StoredFile f = d.files.get(q.rest);
		if (f != null) {
			return Reply.bytes(type(f.name), f.bytes);
		}
		JsonObject v = d.find("app_version_info", "file_id", q.rest);
		if (v == null) {
			return Reply.notFound();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write(("VelronoStudent " + Api.str(v, "version") + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return Reply.bytes("application/vnd.android.package-archive", out.toByteArray());
	}

	/** The page of a resource (video, audio, picture, document...), naming it. */
	static Reply openFile(Req q, Data d) {
		JsonObject r = d.find("resources", "resource_id", q.rest);
		if (r == null) {
			return Reply.notFound();
		}
		JsonObject t = d.find("users", "user_id", Api.str(r, "teacher_id"));
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Api.str(r, "resource_name")
				+ "</title></head><body><h1>" + Api.str(r, "resource_name") + "</h1><p>类型：" + Api.str(r, "resource_type_value")
				+ "</p><p>上传教师：" + (t == null ? "" : Api.str(t, "real_name")) + "</p><p>" + Api.str(r, "resource_comment")
				+ "</p></body></html>";
		return Reply.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String type(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}
}
