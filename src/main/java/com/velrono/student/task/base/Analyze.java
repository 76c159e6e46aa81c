/*
 * Holds one knowledge point's identifier, name, score rate and question items.
 */
package com.velrono.student.task.base;

import java.util.ArrayList;

public class Analyze {

	public String knowledge_id;

	public String knowledge_name;

	public String knowledge_scorerate;

	public ArrayList<QuestionItem> questionList;

}
