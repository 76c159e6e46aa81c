package com.velrono.student.user.entity;

/**
 * 学生资料：修改资料的请求体，也用来解析回复的 responseStatus
 */
public class StudentsBean {
	/** 学校ID */
	public String school_id;
	/** 用户ID */
	public String user_id;
	/** 用户类型 */
	public String user_type_id;
	/** 教育阶段ID */
	public String section_id;
	/** 年级ID */
	public String grade_id;
	/** 响应结果 */
	public ResponseStatus responseStatus;
}
