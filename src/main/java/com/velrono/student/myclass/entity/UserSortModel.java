package com.velrono.student.myclass.entity;

/**
 * 按拼音排序的同学
 */
public class UserSortModel {
	/** 姓名 */
	private String name;
	/** 姓名拼音的首字母 */
	private String sortLetters;
	/** 头像ID */
	private String image_id;
	/** 用户ID */
	private String user_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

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
