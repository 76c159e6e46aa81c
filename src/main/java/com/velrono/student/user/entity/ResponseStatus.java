/*
 * Serializable status block of a server reply: a result code and its message.
 */
package com.velrono.student.user.entity;

import java.io.Serializable;

/**
 * 响应结果：服务器回复中的 responseStatus
 */
public class ResponseStatus implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 结果码，0 为成功 */
	public int resultcode;
	/** 结果说明 */
	public String msg;
}
