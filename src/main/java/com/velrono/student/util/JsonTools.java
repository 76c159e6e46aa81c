/*
 * Static helpers over JsonUtil and Gson: map-to-JSON, typed reads of top-level fields, and
 * decoding a message array into a reused list.
 */
package com.velrono.student.util;

import velrono.com.utils.JsonUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velrono.student.message.base.UserMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * JSON 工具：读取服务器回复顶层的字段
 */
public class JsonTools {

	/**
	 * Map 转成 JSON 文本，值为 null 的键不写入
	 */
	public static String toJson(Map<String, String> map) {
		return new Gson().toJson(map);
	}

	/**
	 * 读取顶层字段的文本，对象和数组返回其 JSON 文本，JSON null 返回 "null"，没有该字段或不是 JSON 时返回 ""
	 */
	public static String getReturnData(String json, String key) {
		return JsonUtil.getReturnData(json, key);
	}

	/**
	 * 读取顶层的数值字段，没有该字段或不是数值时返回 defaultValue
	 */
	public static double getReturnData(String json, String key, int defaultValue) {
		// A null object from getGradeJson falls back to the default, and the int defaultValue is
		// widened to the double result, e.g. 5 returns 5.0.
		JSONObject obj = JsonUtil.getGradeJson(json);
		if (obj == null) {
			return defaultValue;
		}
		return obj.optDouble(key, defaultValue);
	}

	/**
	 * 读取顶层的布尔字段，没有该字段时返回 false
	 */
	public static boolean getReturnBooleanData(String json, String key) {
		JSONObject obj = JsonUtil.getGradeJson(json);
		if (obj == null) {
			return false;
		}
		// optBoolean also accepts the strings "true" and "false" and gives false for anything
		// else.
		return obj.optBoolean(key);
	}

	/**
	 * 把消息数组的 JSON 文本读进 list：list 为 null 时新建，否则先清空再填入，
	 * 这样拿着这个 list 的适配器看到的是同一份数据
	 */
	public static ArrayList<UserMessage> getMessagList(String json, ArrayList<UserMessage> list) {
		if (list == null) {
			list = new ArrayList<UserMessage>();
		}
		// Clearing comes before parsing, so a malformed or null reply leaves the caller's list
		// empty rather than holding old messages.
		list.clear();
		ArrayList<UserMessage> messages = null;
		try {
			messages = new Gson().fromJson(json, new TypeToken<ArrayList<UserMessage>>() {
			}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (messages != null) {
			list.addAll(messages);
		}
		return list;
	}
}
