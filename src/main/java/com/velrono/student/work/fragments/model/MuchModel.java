/*
 * Builds the options of a multiple-choice question as OptionView items lettered by getSort, each
 * shown in the state of its is_open flag. Each click toggles only the clicked item and sets init,
 * so any number of options may be selected. getAnswerList returns all selected options for
 * Model.save.
 */
package com.velrono.student.work.fragments.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;

import com.velrono.student.view.OptionView;

import java.util.ArrayList;
import java.util.Collections;

public class MuchModel extends Model {

	private QuestionInfo q;
	private Activity activity;
	private LinearLayout much_liner_layout;
	public boolean is;

	public MuchModel(Activity activity, LinearLayout much_liner_layout,
			QuestionInfo q,boolean is) {
		this.activity = activity;
		this.much_liner_layout = much_liner_layout;
		this.q = q;
		this.is=is;
		init();
	}

	private void init() {
		xuanzti(q);
	}
	

	private void xuanzti(QuestionInfo c) {
		if (c.item_list != null) {
			// Sorted in place, so options are shown and answers are listed in sort_no order.
			Collections.sort(c.item_list, comp);
			int size = c.item_list.size();
			for (int i = 0; i < size; i++) {
				ItemList item = c.item_list.get(i);
				String text = item.question_item_content;
				text = text.replaceAll("<p>", "");
				text = text.replaceAll("</p>", "");
				text = text.replaceAll("<br/>", "");
				// Every "<" gets a space, then span, sup and img tags are restored; any other tag,
				// such as "<b>", stays as "< b>".
				text = text.replaceAll("<", "< ");
				text = text.replaceAll("< span", "<span");
				text = text.replaceAll("< /span", "</span");
				text = text.replaceAll("< sup", "<sup");
				text = text.replaceAll("< /sup", "</sup");
				text = text.replaceAll("< img", "<img");
				// Letters come from sort_no, not from position, so sort_no 2 shows "C" even if it
				// is the first item.
				View view = getincludeView(item, text, getSort(item.sort_no),
						item.is_open, i);
				much_liner_layout.addView(view);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private View getincludeView(ItemList item, String text, char sort,
			Boolean open, int id) {

		OptionView optionView = new OptionView(activity);
		optionView.init(sort + "", text);
		optionView.setOnClickListener(new OnpenClickListeners(item, optionView));

		if (!is) {
			if (open) {
				optionView.setSelect();
			} else {
				optionView.setSelectNormal();
			}
		} else {
			if (open) {
				optionView.setSelect();
			} else {
				optionView.setSelectNormal();
			}
		}

		return optionView;
	}

	/**
	 * Sets the flag of each item with the clicked item's sort_no; the other items keep theirs.
	 */
	private void setIsOpen(ItemList item, boolean is) {
		int size = q.item_list.size();
		for (int i = 0; i < size; i++) {
			if (q.item_list.get(i).sort_no == item.sort_no) {
				q.item_list.get(i).is_open = is;
			}
		}
	}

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

	/**
	 * Selecting A and C gives two answers, with sort_no 0 and 2, in that order.
	 */
	public ArrayList<Answer> getAnswerList() {
		return getUanswer(q.item_list);
	}

	class OnpenClickListeners implements View.OnClickListener {
		ItemList item;
		OptionView optionView;

		OnpenClickListeners(ItemList item, OptionView optionView) {
			this.item = item;
			this.optionView = optionView;
		}

		@Override
		public void onClick(View v) {
			// Set on every click, including clicks that clear an option.
			init = true;
			if (item.is_open) {
				optionView.setSelectNormal();
				setIsOpen(item, false);
			} else {
				optionView.setSelect();
				setIsOpen(item, true);
			}

		}

	}
}
