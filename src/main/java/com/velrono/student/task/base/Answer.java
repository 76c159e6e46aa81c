/*
 * A serializable record of one answer's content, correctness flag, sort order and score.
 */
package com.velrono.student.task.base;

import java.io.Serializable;

public class Answer implements Serializable {

	public String answer_content;

	public boolean is_right;

	public int sort_on;

	public int score;

}
