/*
 * Reads fields from server replies with org.json. Each public reader parses the whole text again
 * through getGradeJson, which turns blank or malformed input into null, and then falls back to -1,
 * "" or null instead of throwing.
 */
package velrono.com.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 解析服务器应答：{"responseStatus":{"resultcode":0,"msg":"..."}, 数据...}
 */
public class JsonUtil {

	/** 应答为空或不是JSON时的返回码 **/
	private static final int ERROR_CODE = -1;

	/**
	 * 返回码 responseStatus.resultcode
	 */
	public static int getReturnCode(String json) {
		JSONObject status = getStatus(json);
		if (status == null) {
			return ERROR_CODE;
		}
		// Falls back from resultcode to code and then to -1, so {"responseStatus":{"code":5}}
		// gives 5.
		return status.optInt("resultcode", status.optInt("code", ERROR_CODE));
	}

	/**
	 * 提示信息 responseStatus.msg
	 */
	public static String getReturnMsg(String json) {
		JSONObject status = getStatus(json);
		if (status == null) {
			return "";
		}
		return status.optString("msg");
	}

	/**
	 * 取JSON文本中第一层的某个值：对象和数组返回JSON文本，null返回"null"，没有或出错返回""
	 */
	public static String getReturnData(String json, String key) {
		JSONObject obj = getGradeJson(json);
		if (obj == null || !obj.has(key)) {
			return "";
		}
		Object value = obj.opt(key);
		// Examples for key a: {"a":{"b":1}} gives {"b":1}, {"a":null} gives null as text, and
		// {"a":7} gives 7.
		return value == JSONObject.NULL ? "null" : String.valueOf(value);
	}

	/**
	 * 整个应答的JSONObject，出错返回null
	 */
	public static JSONObject getGradeJson(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 取对象中的数组，返回JSON文本，没有返回""
	 */
	public static String getReturnArrayData(JSONObject obj, String key) {
		JSONArray array = obj == null ? null : obj.optJSONArray(key);
		return array == null ? "" : array.toString();
	}

	public static String toJson(HashMap<String, String> map) {
		return new Gson().toJson(map);
	}

	/**
	 * Null when the reply is unusable or has no responseStatus object; the return-code and message
	 * readers turn that into -1 and "".
	 */
	private static JSONObject getStatus(String json) {
		JSONObject obj = getGradeJson(json);
		return obj == null ? null : obj.optJSONObject("responseStatus");
	}
}
