package com.velrono.student.user.entity;

/**
 * 查询条件：key 字段，value 值，operator 比较方式（EQUAL、NOT_EQUAL、GREATER_EQUAL、IN）
 */
public class SearchCondition {
	public String key;
	public String value;
	public String operator;
}
