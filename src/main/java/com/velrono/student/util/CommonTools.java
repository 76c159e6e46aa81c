/*
 * Reads a cached JSON array of constants from DataConfig and decodes it with Gson into ClassCommon
 * objects.
 */
package com.velrono.student.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velrono.student.data.DataConfig;
import com.velrono.student.user.entity.ClassCommon;

import java.util.ArrayList;

/**
 * 缓存的常量列表
 */
public class CommonTools {

	/**
	 * 读取缓存中 key 对应的常量列表（province、city、area、grade、subject 等）
	 *
	 * @return 没有缓存时返回空列表
	 */
	public static ArrayList<ClassCommon> getCommonListData(Context context, String key) {
		ArrayList<ClassCommon> list = null;
		DataConfig config = new DataConfig(context);
		String json = config.getMemberName(key);
		// A missing key skips decoding and malformed JSON is logged; in either case, and when Gson
		// yields null for empty text, list stays null and is replaced by an empty list, so callers
		// can loop without null checks.
		if (json != null) {
			try {
				list = new Gson().fromJson(json, new TypeToken<ArrayList<ClassCommon>>() {
				}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		if (list == null) {
			list = new ArrayList<ClassCommon>();
		}
		return list;
	}
}
