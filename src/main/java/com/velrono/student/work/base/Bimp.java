/*
 * Serializable holder of three string lists for display paths, upload MD5s and upload file names,
 * plus a max count and a boolean flag.
 */
package com.velrono.student.work.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Item数据类型
 */

@SuppressWarnings("serial")
public class Bimp implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 显示 */
	public List<String> drr = new ArrayList<String>();
	/** 上传MD5 **/
	public List<String> drr_MD5;
	/** 上传文件名 **/
	public List<String> drr_filname = new ArrayList<String>();

	public int max = 0;
	public boolean act_bool = true;

	
}
