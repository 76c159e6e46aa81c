package com.velrono.student.user.entity;

/**
 * 班级
 */
public class OrgInfo {
	/** 班级ID */
	public String class_id;
	/** 班级名称 */
	public String class_name;
	/** 是否选中（只在本地用） */
	public boolean isOpen;
}
