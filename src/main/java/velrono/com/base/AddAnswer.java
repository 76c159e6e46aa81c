/*
 * Holds the activity, quiz and user ids, a hand-in flag and the per-question answers to submit.
 */
package velrono.com.base;

import java.util.ArrayList;

/**
 * 提交答案
 */
public class AddAnswer {
	public String activity_id;
	public String quiz_id;
	public String user_id;
	/** 是否交卷 **/
	public boolean hand_in;
	public ArrayList<AddUserAnswer> question_list;
}
