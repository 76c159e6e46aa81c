/*
 * Wraps a list of MiddleShitEntity score rows; DateClassScore holds a list of these.
 */
package com.velrono.student.question.base;

import java.util.ArrayList;

public class ActCountList {

	public ArrayList<MiddleShitEntity> actCountList;

}
