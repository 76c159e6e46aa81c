/*
 * Carries an assignment's identifiers, name, deadline, status and question list, plus a position
 * and a child position.
 */
package com.velrono.student.task.base;

import velrono.com.base.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionData implements Serializable {

	public String quiz_id;// 小课id

	public String activity_id;// 作业id

	public String activity_name;

	public String end_time;// 结束时间

	public String activity_status_id;// 作业状态

	public ArrayList<QuestionInfo> list;

	public int position;

	/**
	 * Starts at -1 rather than 0, so an unset child position stays distinct from index 0.
	 */
	public int childPosition = -1;

}
