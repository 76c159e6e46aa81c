/*
 * Holds two Integer fields, image and name, which stay null until assigned.
 */
package com.velrono.student.collect.base;

public class GridBase {
	public Integer image;
	public Integer name;
}
