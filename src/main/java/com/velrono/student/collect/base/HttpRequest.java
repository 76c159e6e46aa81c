/*
 * Request body for collect queries, extending RequestBase. Every constructor that takes a user id
 * also sets pagination to new Pagination(0, 100), while the no-argument one leaves pagination as
 * RequestBase sets it.
 */
package com.velrono.student.collect.base;

import velrono.com.base.Pagination;
import velrono.com.base.RequestBase;

public class HttpRequest extends RequestBase {
	public String userId;
	public String selectString;
	/**
	 * No constructor assigns this field, so it stays 0 unless set after construction.
	 */
	public int collect_type_id = 0;
	public String file_type_id;
	public int orderMethod;

	public HttpRequest(String userId, String selectString) {
		super();
		this.userId = userId;
		this.selectString = selectString;
		this.pagination = new Pagination(0, 100);
	}

	public HttpRequest() {
		super();
	}

	public HttpRequest(String userId) {
		super();
		this.userId = userId;
		this.pagination = new Pagination(0, 100);
	}

	public HttpRequest(String userId, String file_type_id, int orderMethod) {
		super();
		this.userId = userId;
		this.file_type_id = file_type_id;
		this.orderMethod = orderMethod;
		this.pagination = new Pagination(0, 100);
	}


}
