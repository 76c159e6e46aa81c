/*
 * A serializable record of one assignment: its identifiers, name, level, times, scores, question
 * counts, status codes and question list, plus wrong-answer and finish counts. Times and status
 * codes are kept as strings, while counts and scores are ints.
 */
package com.velrono.student.task.base;

import velrono.com.base.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class Exercise implements Serializable {
	private static final long serialVersionUID = 1L;

	public String quiz_id;// 小课id
	public String activity_id;// 作业id

	public String create_time;

	public String subject_id;

	public String activity_name;

	public String level;

	public String end_time;// 结束时间

	public int score;

	public int question_count;

	public String activity_status_id;// 作业状态

	public int total_score;

	public int answered_count;

	public ArrayList<QuestionInfo> list;

	public int wrong_ans_count;

	public String wrong_status_id;// 错题状态

	public int finish_count;// 分析中完成数

	public String finish_time;

	public String mark_time;

}
