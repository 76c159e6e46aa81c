package com.velrono.student.user.entity;

import java.util.List;

/**
 * 列表查询的请求体，未赋值的字段不会出现在 JSON 里
 */
public class SchoolReqBean {
	/** 查询条件 */
	public List<SearchCondition> searchConditionList;
	/** 分页 */
	public Page pagination;
	/** 排序方式 */
	public List<OrderMethodList> orderMethodList;
	/** 时间类型 */
	public String timeType;
	/** 已加载的条数 */
	public String start;
}
