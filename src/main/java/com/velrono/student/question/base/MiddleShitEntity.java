/*
 * Score row with class and user figures, a ReptimeDate range and a creation time.
 */
package com.velrono.student.question.base;

public class MiddleShitEntity {
	public int class_number;
	public String class_score;
	public int user_ranking;
	public String user_score;
	public ReptimeDate timeDate;
	public String create_time;

}
