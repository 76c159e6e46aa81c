/*
 * Plain holder pairing a display name with the sort letters that PinyinComparator and SortAdapter
 * group and order it by.
 */
package com.velrono.student.view;

/**
 * 按拼音排序的一项（城市）
 */
public class SortModel {
	/** 名称 */
	private String name;
	/** 名称拼音的首字母 */
	private String sortLetters;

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
}
