/*
 * Extends ItemList with a question identifier and a numeric question type.
 */
package com.velrono.student.task.base;

import velrono.com.base.ItemList;

public class QuestionItem extends ItemList {

	public String question_id;

	public int question_type_id;

}
