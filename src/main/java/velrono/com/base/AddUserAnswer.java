/*
 * Pairs a question id and type with the answer entries given for that question.
 */
package velrono.com.base;

import java.util.ArrayList;

/**
 * 一道题的答案
 */
public class AddUserAnswer {
	public String question_id;
	public int question_type;
	public ArrayList<Answer> user_answer_list;
}
