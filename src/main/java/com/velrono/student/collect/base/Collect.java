/*
 * Serializable record of one collected resource, holding its ids, types, collect time and name,
 * plus an isOpen flag that starts false.
 */
package com.velrono.student.collect.base;

import java.io.Serializable;

public class Collect implements Serializable {
	public int collectid;
	public int file_type_id;
	public String resource_type_id;
	public String resource_id;
	/**
	 * 收藏时间
	 */
	public String create_time;
	/**
	 * 资源名称
	 */
	public String resource_name;
	public boolean isOpen = false;
}
