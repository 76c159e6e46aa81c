/*
 * Gson target for the class user list reply: the user entries, a total count and the response
 * status, serializable with a fixed version id.
 */
package com.velrono.student.myclass.entity;

import com.velrono.student.user.entity.ResponseStatus;

import java.io.Serializable;
import java.util.List;

/**
 * 		   用户集合的对象
 */
public class UserListInfo  implements Serializable{

	private static final long serialVersionUID = 1L;
	/** 用户变量集合list */
	public List<SUserInfo> user_list;
	/** 查询用户数*/
	public int total;
	/** 响应结果*/
	public ResponseStatus responseStatus;
}
