/*
 * Wraps one private SharedPreferences file, named by COMM_SHARE_PREFERENCE_DATA, with string
 * reads, writes and removal, and gathers the key names and fixed values that other code uses with
 * it. Each instance opens the file and creates a single Editor in its constructor. Every write and
 * remove then commits synchronously through that Editor, so the change is stored by the time the
 * call returns.
 */
package com.velrono.student.data;

import android.content.Context;
import android.content.SharedPreferences;

public final class DataConfig {
	// LocationID
	public static final String Location = "location";
	private SharedPreferences settings;
	private  SharedPreferences.Editor editor;

	public DataConfig(Context context) {
		// COMM_SHARE_PREFERENCE_DATA is a non-final static, so reassigning it before construction
		// changes which file later instances open.
		settings = context.getSharedPreferences(COMM_SHARE_PREFERENCE_DATA,	Context.MODE_PRIVATE);

		editor = settings.edit();

	}

	// PUD
	public static final String DATA_PUD = "/pub/";
	// RSC
	public static final String DATA_RSC = "/rsc/";
	// RSCLIST
	public static final String DATA_RSCLIST = "/rsclist/";
	//course
	public static final String DATA_COURSE = "/course/";
	public static final String ROLE_LIST_JSON = "ROLE_LIST_JSON";
	public static final String LEVE_LIST_JSON = "LEVE_LIST_JSON";
	public static final String CAMERA_SCAN_LIST_JSON = "CAMERA_SCAN_LIST_JSON";
	public static final String USER_DETAILS = "USER_DETAILS";
	public static final String userJson = "userJson";
	public static final String userId = "userId";
	public static final String SectionID = "sectionID";

	public void setUserId(String userId) {
		// Writes under the same "userId" key as the userId constant, so getUserId and
		// getMemberName(userId) read the same stored value.
		setMemberName("userId", userId);
	}

	public String getUserId() {
		// Returns an empty string rather than null when no id is stored, so callers must also test
		// for emptiness.
		return settings.getString("userId", "");
	}

	/**
	 * 初始化的分享文件
	 */
	public static String COMM_SHARE_PREFERENCE_DATA = "HNCBS_COMM_SHARE_PREFERENCE_DATA";

	public static String USER_TYPE_ID = "600007";
	public static String USER_TYPE = "userType";
	public static String USER_QRADE = "qrade";
	public static String FINAL_TASK_108 = "108";
	public static String FINAL_TASK_105 = "105";
	public static String FINAL_TASK_section = "section";
	public static String FINAL_TASK_sectionInfo = "sectionInfo";
	public static String FINAL_TASK_subject = "subject";
	public static String FINAL_TASK_grade = "grade";
	public static String FINAL_TASK_city = "city";
	public static String FINAL_TASK_area = "area";
	public static String  ACCESS_TOKEN = "access_token";

	/**
	 * 保存字符串配置
	 *
	 * @param savePrefKey 配置键
	 * @param value 配置值
	 */
	public void setMemberName(String savePrefKey, String value) {
		editor.putString(savePrefKey, value);
		// commit() writes synchronously and returns a success flag, which this method does not
		// use.
		editor.commit();
	}

	/**
	 * 获取保存的字符串配置，不存在时返回 null
	 */
	public String getMemberName(String Key) {

		return settings.getString(Key, null);
	}

	/**
	 * 设置用户位置
	 *
	 * @param data
	 */
	public void setUserLocation(String data) {
		setMemberName("Location", data);
	}


	/**
	 * 删除配置项
	 *
	 * @param key
	 */
	public void Remove(String key) {
		// Removing a key that is absent changes nothing, but the commit still runs.
		editor.remove(key);
		editor.commit();
	}

	public SharedPreferences getSettings() {
		return settings;
	}

	public void setSettings(SharedPreferences settings) {
		// Only reads follow the new object; editor was created from the original settings in the
		// constructor, so writes and removes keep going there.
		this.settings = settings;
	}

	/**
	 * 105 区域
	 */
	public static  String FINAL_CONFIG_TASK_105 = "FINAL_CONFIG_TASK_105";
	/**
	 * 108 科目
	 */
	public static  String FINAL_CONFIG_TASK_SECTIONINFO = "FINAL_CONFIG_TASK_sectionInfo";
	/**
	 * 108 教学阶段
	 */
	public static  String FINAL_CONFIG_TASK_108 = "FINAL_CONFIG_TASK_108";
}
