/*
 * Plain data holder; isadddel starts at 1 and collect_type_id at 0.
 */
package com.velrono.student.collect.base;

public class ExitCollet {
	public int isadddel = 1;
	public String objectId;
	public String userId;
	public int collect_type_id = 0;
}
