/*
 * Keeps the server address and base paths in public, mutable static strings and the endpoint paths
 * as constants. GetUrl and HttpConnection join address, base path and endpoint by plain
 * concatenation. The address and base paths are not final, so reassigning them changes every URL
 * built afterwards. The two helpers convert text to and from UTF-8 URL form and return the input
 * unchanged when conversion fails.
 */
package velrono.com.config;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Server address, base paths and the endpoint paths that the apps share.
 * Endpoint paths are relative to the address plus a base path.
 */
public class URLCommonConfig {

	/**
	 * 服务器地址，可在设置中修改；默认取系统属性 velrono.server
	 */
	public static String COMMUN_HOME_IP = System.getProperty("velrono.server", "http://127.0.0.1:8080");
	/**
	 * 启动时的服务器地址
	 */
	public static String HOME_IP = COMMUN_HOME_IP;
	/**
	 * 接口基础路径
	 */
	public static String HOME_URL = "/cbs/";
	/**
	 * 资源接口基础路径
	 */
	public static String HOME_URL1 = "/rsc/";
	/**
	 * 下载目录
	 */
	public static String COMM_Download_Path = "/Download";
	/**
	 * 外部存储根目录
	 */
	public static String COMM_APP_Path = "/sdcard";

	/**
	 * Endpoint paths have no leading slash because each base path ends with one. For example,
	 * HOME_URL plus this path gives "/cbs/common/get_common_list".
	 */
	public static final String GETCOMMONLIST_URL = "common/get_common_list";
	public static final String Update_APP_URL = "common/get_app_version";
	public static final String UPLOAD_FILE_URL = "common/upload_file";
	/**
	 * Ends with a slash, as WEB_OPEN_FILE does, so text appended to it forms one more path
	 * segment.
	 */
	public static final String GETUSERIMAGELIST_URL = "common/get_image/";
	public static final String USER_LOGIN_URL = "user/login";
	public static final String REGISTUSER_URL = "user/regist_user";
	public static final String USER_GETSMSCODE_URL = "user/get_sms_code";
	public static final String USER_GETPWDLIST_URL = "user/find_password";
	public static final String USER_UPDATE_PASSWORD = "user/update_password";
	public static final String USER_DETAILS_URL = "user/get_user_details";
	public static final String USER_UPDATE_DETAILS_URL = "user/update_user_details";
	public static final String GETCLASSUSERLIST_URL = "user/get_user_list";
	public static final String DELETECLASSLIST_URL = "user/delete_class_user";
	public static final String GETSCHOOLLIST_URL = "org/get_school_list";
	public static final String GETCLASSLIST_URL = "org/get_class_list";
	public static final String COMM_GET_MESSAGE_URL = "message/get_new_status";
	public static final String GET_DATECLASS_URL = "report/get_date_class_score";
	public static final String COMM_GET_EXERCISE_URL = "exercise/get_exercise_list";
	public static final String COMM_ADD_USER_ANSWER_URL = "exercise/add_user_answer";
	public static final String COMM_GET_QUIZ_URL = "quiz/get_quiz";
	public static final String GET_QuizsInfo_List_URL = "quiz/get_quiz_analyze";
	public static final String GETQQIZ_NOTMASTER_URL = "quiz/get_not_master_list";
	public static final String MODIFY_QUIZHANDLED_URL = "quiz/modify_quiz_handled";
	public static final String GET_INTELLIGENT_URL = "question/get_intelligent_ids";
	public static final String COMM_GET_QUESTION_URL = "question/get_question_list";
	public static final String COMM_GET_FILE_DETAILI = "resource/get_file_detail";
	public static final String WEB_OPEN_FILE = "resource/open_file/";
	public static final String GET_COLLECT_LIST_URL = "collect/get_collect_list";
	public static final String ADDELCOLLECT = "collect/add_del_collect";

	/**
	 * 当前服务器地址加基础路径
	 */
	public static String GetUrl() {
		// Reads COMMUN_HOME_IP at each call, so a changed address takes effect at once. HOME_URL
		// begins with a slash, so an address ending in one would give a double slash.
		return COMMUN_HOME_IP + HOME_URL;
	}

	public static String DecoderUTF8(String text) {
		try {
			// Malformed escapes such as "%zz" throw IllegalArgumentException, which is caught here
			// so the original text comes back.
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	public static String EncoderUTF8(String text) {
		try {
			// Uses form encoding: a space becomes "+", so "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
