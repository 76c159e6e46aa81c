/*
 * A serializable response wrapper that pairs a response status with a total count and a list of
 * Exercise records.
 */
package com.velrono.student.task.base;

import com.velrono.student.user.entity.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class ExerciseResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public ResponseStatus responseStatus;

	public int total;

	public ArrayList<Exercise> exercise_list;

}
