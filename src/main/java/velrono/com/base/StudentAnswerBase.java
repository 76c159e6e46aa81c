/*
 * Holds a student's answer entries for one question together with an integer correctness code.
 */
package velrono.com.base;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生的答案
 */
public class StudentAnswerBase implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<Answer> user_answer_list;
	/** 0错 1对 2半对 **/
	public int is_right;
}
