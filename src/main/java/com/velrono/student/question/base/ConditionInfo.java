/*
 * Pairs a question type id with a count, both kept as strings.
 */
package com.velrono.student.question.base;

public class ConditionInfo {

	public String question_type_id;
	public String num;
}
