package com.velrono.student.collect.base;

import java.io.Serializable;
import java.util.ArrayList;

public class Resoucelnfo implements Serializable {

	public String resource_id;
	public int resource_type_id;
	public int file_type_id = 0;
	public String resource_type_value;
	public String resource_comment;
	public String resource_name;
	public String collectid;
	public ArrayList<String> quiz_list;
	public ArrayList<FileInfo> file_list;


	/**
	 * Static and serializable, so a Resoucelnfo with its file_list can be passed between screens.
	 */
	public static class FileInfo implements Serializable {
		public int file_type_id;
	}
}
