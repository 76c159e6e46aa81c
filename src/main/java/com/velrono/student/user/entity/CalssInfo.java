package com.velrono.student.user.entity;

import java.util.ArrayList;

/**
 * 班级列表的回复
 */
public class CalssInfo {
	/** 班级集合 */
	public ArrayList<OrgInfo> class_list;
}
