/*
 * Holds what the question models share: the init flag that says an answer changed, getAnswerList
 * for subclasses to override, and save, which sends that list for one question through
 * AddAnswerTask. It also provides a comparator by sort_no and a mapping from sort_no to option
 * letters.
 */
package com.velrono.student.work.fragments.model;

import android.app.Activity;

import velrono.com.base.AddAnswer;
import velrono.com.base.AddUserAnswer;
import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;

import com.velrono.student.data.DataConfig;
import com.velrono.student.work.util.AddAnswerTask;

import java.util.ArrayList;
import java.util.Comparator;

public class Model {

	/** 答案有改动，离开子题时提交 **/
	public boolean init = false;

	/** 子题的答案，综合题提交时用 **/
	public ArrayList<Answer> getAnswerList() {
		return new ArrayList<Answer>();
	}

	/**
	 * 提交题目 q 的答案并清除改动标记，ids = 活动ID、测验ID
	 */
	public void save(Activity container, QuestionInfo q, String... ids) {
		// ids[0] is the activity id and ids[1] the quiz id; with fewer than two values the call
		// fails here.
		AddAnswer add = new AddAnswer();
		add.activity_id = ids[0];
		add.quiz_id = ids[1];
		add.user_id = new DataConfig(container).getUserId();
		add.question_list = new ArrayList<AddUserAnswer>();
		AddUserAnswer uAdd = new AddUserAnswer();
		uAdd.question_id = q.question_id;
		uAdd.question_type = q.question_type;
		uAdd.user_answer_list = getAnswerList();
		add.question_list.add(uAdd);
		new AddAnswerTask(container).execute(add);
		init = false;
	}

	/**
	 * Orders ItemList objects by ascending sort_no. Equal values give 0, and Collections.sort is
	 * stable, so such items keep their order.
	 */
	public Comparator comp = new Comparator() {
		@Override
		public int compare(Object obj1, Object obj2) {
			int result = 0;
			ItemList item1 = (ItemList) obj1;
			ItemList item2 = (ItemList) obj2;
			if (item1.sort_no < item2.sort_no) {
				result = -1;
			} else if (item1.sort_no > item2.sort_no) {
				result = 1;
			}
			return result;
		}
	};

	/**
	 * 0 to 5 map to 'A' to 'F'; any other value, such as 6 or -1, gives 'G'.
	 */
	public char getSort(int id) {
		char s;
		switch (id) {
		case 0:
			s = 'A';
			break;
		case 1:
			s = 'B';
			break;
		case 2:
			s = 'C';
			break;
		case 3:
			s = 'D';
			break;
		case 4:
			s = 'E';
			break;
		case 5:
			s = 'F';
			break;
		default:
			s = 'G';
			break;
		}
		return s;
	}
}
