package com.velrono.student.user.entity;

/**
 * 分页
 */
public class Page {
	/** 每页条数 */
	public int numPerPage;
	/** 页码 */
	public int pageNo;
}
