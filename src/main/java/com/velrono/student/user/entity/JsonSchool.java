package com.velrono.student.user.entity;

import java.util.List;

/**
 * 学校列表的回复
 */
public class JsonSchool {
	/** 响应结果 */
	public ResponseStatus responseStatus;
	/** 学校集合 */
	public List<School> org_list;
}
