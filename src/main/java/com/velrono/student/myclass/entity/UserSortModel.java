package com.velrono.student.myclass.entity;

import com.velrono.student.view.SortModel;

/**
 * 按拼音排序的同学
 */
public class UserSortModel extends SortModel {
	/** 头像ID */
	private String image_id;
	/** 用户ID */
	private String user_id;

	public String getImage_id() {
		return image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
