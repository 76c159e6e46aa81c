/*
 * Caches constant lists from a server reply in SharedPreferences, storing one JSON array string
 * per category key, and parses such a string back into Common objects.
 */
package velrono.com.utils;

import android.content.SharedPreferences;

import velrono.com.base.Common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 公共常量缓存：每个分类（province、city、area、grade、subject...）的常量列表存为一条JSON数组
 */
public class CommonUtil {

	/**
	 * 保存应答中的 category_list，按 category_key 存储；应答中没有的分类保持不变
	 */
	public static void SaveCache(String json, SharedPreferences settings) {
		JSONObject obj = JsonUtil.getGradeJson(json);
		JSONArray categorys = obj == null ? null : obj.optJSONArray("category_list");
		// A blank reply, a non-JSON reply or a reply without category_list writes nothing.
		if (categorys == null) {
			return;
		}
		SharedPreferences.Editor editor = settings.edit();
		for (int i = 0; i < categorys.length(); i++) {
			JSONObject category = categorys.optJSONObject(i);
			if (category == null) {
				continue;
			}
			JSONArray items = category.optJSONArray("constant_item_list");
			// A category without constant_item_list is stored as an empty array, so reading it
			// back yields an empty list.
			editor.putString(category.optString("category_key"), items == null ? "[]" : items.toString());
		}
		editor.commit();
	}

	/**
	 * 解析常量列表，list为null时新建；不返回null
	 */
	public static ArrayList<Common> getCommonList(String json, ArrayList<Common> list) {
		if (list == null) {
			list = new ArrayList<Common>();
		}
		if (json == null) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Common c = new Common();
				c.constant_id = obj.optString("constant_id");
				c.constant_value = obj.optString("constant_value");
				c.parent_ids = obj.optString("parent_ids");
				list.add(c);
			}
		} catch (Exception e) {
			// Items parsed before a failure stay in the list: if the second array element is not
			// an object, the first Common is kept and returned.
			e.printStackTrace();
		}
		return list;
	}
}
