/*
 * Serializable pair of a knowledge id and its display name, both strings.
 */
package com.velrono.student.question.base;

import java.io.Serializable;

public class Myknowledge implements Serializable {
	private static final long serialVersionUID = 1L;
	public String knowledge_id;
	public String knowledge_name;

}
