/*
 * Begin and end times held as plain strings, with no parsing.
 */
package com.velrono.student.question.base;

public class ReptimeDate {
	public String beign_time;
	public String end_Time;
}
