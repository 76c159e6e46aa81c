package com.velrono.student.user.entity;

/**
 * 排序方式：field 字段，method 为 ASC 或 DESC
 */
public class OrderMethodList {
	public String field;
	public String method;
}
