/*
 * Builds the options of a judge question as MyTextlView items in judge_group_layout, sorted by
 * sort_no so child i belongs to item i. A selected option uses judge_layout_shape2 with black
 * text, and an unselected one uses judge_layout_shape with white text. Clicks keep the is_open
 * flags of q.item_list to a single choice and set init. getAnswerList turns the selected items
 * into answers for Model.save.
 */
package com.velrono.student.work.fragments.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.view.MyTextlView;

import com.velrono.student.R;

import java.util.ArrayList;
import java.util.Collections;

public class JudgeModel extends Model {

	private QuestionInfo q;
	private Activity activity;
	private LinearLayout judge_group_layout;
	public boolean is;

	public JudgeModel(Activity activity, LinearLayout judge_group_layout,
			QuestionInfo q, boolean is) {
		this.judge_group_layout = judge_group_layout;
		this.q = q;
		this.activity = activity;
		this.is = is;
		init();
	}

	private void init() {
		xuanzti(q);
	}

	private void xuanzti(QuestionInfo c) {
		if (c.item_list != null) {
			Collections.sort(c.item_list, comp);
			int size = c.item_list.size();
			for (int i = 0; i < size; i++) {
				ItemList item = c.item_list.get(i);
				String text = item.question_item_content;
				text = text.replaceAll("<p>", "");
				text = text.replaceAll("</p>", "");
				text = text.replaceAll("<br/>", "");
				// Every "<" gets a space, then span, sup and img tags are restored, so only those
				// stay tags; "<b>" ends up as "< b>".
				text = text.replaceAll("<", "< ");
				text = text.replaceAll("< span", "<span");
				text = text.replaceAll("< /span", "</span");
				text = text.replaceAll("< sup", "<sup");
				text = text.replaceAll("< /sup", "</sup");
				text = text.replaceAll("< img", "<img");
				View view = getincludeView(item, text, item.is_open, i);
				judge_group_layout.addView(view);
			}
		}

	}

	@SuppressLint("ResourceAsColor")
	private View getincludeView(ItemList item, String text, Boolean open, int id) {

		MyTextlView optionView = new MyTextlView(activity);
		optionView.init(activity, null);
		optionView.setRichText(text);
		optionView.setGravity(Gravity.CENTER);
		optionView.setTextColor(Color.parseColor("#FF000000"));
		// Full width with weight 1, 10 px side margins and 5 px top and bottom margins, and at
		// least the height given by quest_list_item_height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(10, 5, 10, 5);
		optionView.setMinHeight(activity.getResources().getInteger(
				R.integer.quest_list_item_height));
		optionView.setLayoutParams(lp);

		optionView.setOnClickListener(new OnpenClickListeners(item, optionView));
		// Starts in the style that matches the item's is_open flag.
		if (open) {
			optionView.setBackgroundResource(R.drawable.judge_layout_shape2);
			optionView.setTextColor(Color.parseColor("#FF000000"));
		} else {
			optionView.setBackgroundResource(R.drawable.judge_layout_shape);
			optionView.setTextColor(Color.parseColor("#ffffff"));

		}

		return optionView;
	}

	/**
	 * Sets the flag of the item with the same sort_no and clears the flag and style of all others,
	 * leaving a single choice.
	 */
	private void setIsEnd(ItemList item, boolean is) {
		int size = q.item_list.size();
		for (int i = 0; i < size; i++) {

			if (q.item_list.get(i).sort_no == item.sort_no) {
				q.item_list.get(i).is_open = is;
			} else {
				q.item_list.get(i).is_open = false;
				MyTextlView optionView = (MyTextlView) judge_group_layout
						.getChildAt(i);
				optionView
						.setBackgroundResource(R.drawable.judge_layout_shape);
				optionView.setTextColor(Color.parseColor("#ffffff"));

			}
		}
	}

	/**
	 * Sets only the clicked item's flag but resets the style of every other view; the flags of the
	 * others are not touched.
	 */
	private void setIsOpen(ItemList item, boolean is) {
		int size = q.item_list.size();
		for (int i = 0; i < size; i++) {
			if (q.item_list.get(i).sort_no == item.sort_no) {
				q.item_list.get(i).is_open = is;
			} else {
				MyTextlView optionView = (MyTextlView) judge_group_layout
						.getChildAt(i);
				optionView
						.setBackgroundResource(R.drawable.judge_layout_shape);
				optionView.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

	/**
	 * Builds an Answer from each item with is_open, in list order. The list is empty when nothing
	 * is selected or the list is null.
	 */
	private ArrayList<Answer> getUanswer(ArrayList<ItemList> list) {
		ArrayList<Answer> aList = new ArrayList<Answer>();
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				ItemList item = list.get(i);
				if (item.is_open) {
					Answer a = new Answer();
					a.sort_no = item.sort_no;
					a.answer_content = item.question_item_content;
					aList.add(a);
				}
			}
		}
		return aList;
	}

	public ArrayList<Answer> getAnswerList() {
		return getUanswer(q.item_list);
	}

	class OnpenClickListeners implements View.OnClickListener {
		ItemList item;
		MyTextlView optionView;

		OnpenClickListeners(ItemList item, MyTextlView optionView) {
			this.item = item;
			this.optionView = optionView;
		}

		@Override
		public void onClick(View v) {
			// Marks the answer as changed for save, even when the click only clears it.
			init = true;
			if (item.is_open) {
				optionView.setBackgroundResource(R.drawable.judge_layout_shape);
				optionView.setTextColor(Color.parseColor("#ffffff"));
				setIsOpen(item, false);
			} else {
				optionView
						.setBackgroundResource(R.drawable.judge_layout_shape2);
				optionView.setTextColor(Color.parseColor("#FF000000"));
				setIsEnd(item, true);
			}

		}

	}
}
