/*
 * Holds one subject's id and name plus a checked flag, false by default.
 */
package com.velrono.student.myclass.entity;

public class SubjectInfoDto {
	public String subject_id;//科目ID
	public String subject_name;	//科目名称
	public boolean ischecked=false;
}
