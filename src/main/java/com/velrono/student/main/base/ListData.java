/*
 * Holds row data; HomeLeftAdapter uses name and image as resource ids.
 */
package com.velrono.student.main.base;

import java.util.ArrayList;

public class ListData {
	public Integer name;
	public Integer image;
	public Integer id;
	public ArrayList<Integer> lsit;
}
