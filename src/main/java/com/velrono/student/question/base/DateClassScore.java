/*
 * Serializable response holder with a ResponseStatus and a list of ActCountList groups, each
 * holding MiddleShitEntity score rows.
 */
package com.velrono.student.question.base;

import com.velrono.student.user.entity.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class DateClassScore implements Serializable {
	private static final long serialVersionUID = 1L;
	public ResponseStatus responseStatus;
	public ArrayList<ActCountList> total_list;

}
