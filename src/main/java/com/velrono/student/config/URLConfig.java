/*
 * Extends the shared URL configuration with several groups of constants: this app's relative
 * endpoint paths for messages, questions, knowledge points and behavior logging; the string codes
 * used for message, read-status and user-type queries; the app-update download locations; and the
 * integer ids of the question answer types. Endpoint strings are paths with no host. The download
 * paths are built once, when the class is initialised, from HOME_IP, HOME_URL, COMM_Download_Path
 * and COMM_APP_Path, which come through URLCommonConfig. Because they are non-final statics they
 * can be reassigned, but values already derived from them are not recomputed.
 */
package com.velrono.student.config;

import velrono.com.config.URLCommonConfig;

/**
 * TEACHER_MESSAGE_CODE has the same value as STUDENT_MESSAGE_CODE, and TEACHER_REMESSAGE_CODE the
 * same as STUDENT_REMESSAGE_CODE, so a comparison against these constants cannot tell the student
 * and teacher variants apart. DOWNLOAD_APP_URL joins COMM_APP_Path, COMM_Download_Path,
 * "/Student/" and the apk name; if those two paths were "/a" and "/b", it would be
 * "/a/b/Student/VelronoStudent.apk".
 */
public final class URLConfig extends URLCommonConfig {

	/**
	 * A single static value shared across the process; nothing in this class assigns it, so it
	 * reads 0 until it is set.
	 */
	public static long downloadID;
	/**
	 * 删除消息
	 */
	public static final String DELETE_MESSAGE_URL = "message/delete_message";


	/**
	 * 获取消息
	 */
	public static final String GET_MESSAGE_URL = "message/get_message_list";
	/**
	 * 更新消息的状态
	 */
	public static final String UPDATE_MESSAGE_URL = "message/update_message_status";

	/**
	 * 获取智能题库
	 */
	public static final String GET_QUESTION_URL	=	"question/intelligent_get_question";

	/**
	 * 添加智能题库
	 */
	public static final String ADD_QUESTION_URL	=	"question/add_quiz";

	/**
	 * 组卷后 填充题目信息
	 */
	public static final String ADD_EXERCISE_URL	=	"question/add_exercise_activity";

	/**
	 *删除已发布的试卷
	 */
	public static final String DELETE_USERACTIVITY_URL	=	"question/deletesUserActity";

	/**
	 * 获取知识点
	 */
	public static final String GET_KNOWLEDGE_URL    =    "knowledge/get_knowledge_list";
	/**
	 * 系统消息码位 领所有校消息
	 */
	public static final String SYS_MESSAGE_CODE = "158001";
	/**
	 * 管理员消息
	 */
	public static final String ADMIN_MESSAGE_CODE = "158002";
	/**
	 * 试题消息
	 */
	public static final String QUESTION_MESSAGE_CODE = "158003";

	/**
	 * 学生查询消息码位  领班级消息
	 */
	public static final String STUDENT_MESSAGE_CODE = "130001";
	/**
	 * 未读
	 */
	public static final String NOTALREAD_REED_CODE = "135001";
	/**
	 * 已读
	 */
	public static final String ALREAD_REED_CODE = "135005";

	/**
	 * 学生查询消息码位  领老师消息
	 */
	public static final String TEACHER_MESSAGE_CODE = "130001";


	/**
	 * 学生查询消息仍你为  老师响应学生
	 */
	public static final String STUDENT_REMESSAGE_CODE = "130002";


	/**
	 * 老师查询消息仍你为 领收到的全部响应
	 */
	public static final String TEACHER_REMESSAGE_CODE = "130002";
	/**
	 * 未读   应答信息发送技术
	 */
	public static final String NO_REED_CODE = "153001";
	/**
	 * 已读
	 */
	public static final String ALREADREED_REED_CODE = "153002";

	/**
	 * 学生请求码位
	 */
	public static final String APP_STUDENT_CODE = "141004";
	/**
	 * 学生类型
	 */
	public static final String STUDENT_TYPE_ID = "600003";
	/**
	 * 老师类型
	 */
	public static final String TEACHER_TYPE_ID = "600004";

	/**
	 * 班级类型
	 */
	public static final String ORG_TYPE_ID = "600006";
	/**
	 * 下载地址
	 */
	public static String UPDTA_APP_URL = HOME_IP + HOME_URL + "common/get_file/";
	/**
	 * APK更新地址
	 */
	public static String APP_UPDATE_URL = "";
	/**
	 * APK下载名称
	 */
	public static String COMM_Download_NAME = "VelronoStudent.apk";
	/**
	 * APK下载路径
	 */
	public static String COMM_Download_App_PATH = COMM_Download_Path + "/Student/";

	/**
	 * APK下载绝对路径
	 */
	public static String DOWNLOAD_APP_URL = COMM_APP_Path + COMM_Download_App_PATH + COMM_Download_NAME;
	/**
	 * 添加操作行为
	 */
	public static final String COMM_ADD_BEHAVIOR_URL = "common/add_behavior";
	/**
	 * 获取操作行为
	 */
	public static final String COMM_GET_BEHAVIOR_URL = "common/get_behavior_list";

	/**
	 * 取整比例
	 */
	public static final double level = 0.6;

	/**
	 * 单选类型
	 */
	public static final int ANSWER_SINGLEIN_TYPE = 108000;

	/**
	 * 多选类型
	 */
	public static final int ANSWER_MUCH_TYPE = 108001;

	/**
	 * 判断类型
	 */
	public static final int ANSWER_JUDEG_TYPE = 108002;

	/**
	 * 填空题
	 */
	public static final int ANSWER_FILLING_TYPE = 108003;

	/**
	 * 简答题类型
	 */
	public static final int ANSWER_SHORT_TYPE = 108004;

}
