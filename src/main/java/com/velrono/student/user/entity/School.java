package com.velrono.student.user.entity;

/**
 * 学校：学校的ID就是它的 user_id
 */
public class School {
	/** 学校ID */
	public String user_id;
	/** 学校名称 */
	public String org_name;
}
