/*
 * Shows one single-choice question as a numbered stem plus one OptionView per option, added in
 * sorted order to single_group_layout. Taps go to OnpenClickListeners, which update the is_open
 * flags in q.item_list, clear the other options and record the chosen option in items. When the
 * host calls onFragmentResume, the options are locked, the answer section is revealed with the
 * correct letter and the note, and the result for the chosen option is returned. Child view j and
 * q.item_list entry j must stay in step, because deselection looks views up by that index.
 */
package com.velrono.student.question.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.interfaceimpl.BaseFargment;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.view.OptionView;
import com.velrono.student.work.activity.AnswerMainActivity;

import java.util.Collections;

@SuppressWarnings("deprecation")
public class QuestionSingleModelFragment extends BaseFargment {
	RichText txt_answer;
	private TextView txt_answer_tit, answer, answer_txt, knowlege_txt, knowlege;
	private QuestionInfo q;
	private ViewGroup vg;
	private AnswerMainActivity container;
	private LinearLayout single_group_layout;
	private RadioButton sButton;
	private RichText sWebView;
	private boolean init = false;
	private Answer selectedAnswer = null;
	private int position;
	/**
	 * The option the user currently has selected, or null after deselecting; read by
	 * onFragmentResume.
	 */
	private ItemList items;
	private boolean is = false;
	private boolean open = false;
	/**
	 * Last result reported by onFragmentResume; it keeps its value when nothing is selected.
	 */
	private boolean isRight = false;

	/**
	 * position is zero-based, and the stem shows it plus one.
	 */
	public QuestionSingleModelFragment(QuestionInfo q, int position,
			boolean is) {
		this.q = q;
		this.position = position;
		this.is = is;

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(
				R.layout.question_single_model_fragment, container, false);
		initView();
		return vg;
	}

	public void initView() {
		super.initView();
		single_group_layout = (LinearLayout) vg
				.findViewById(R.id.single_group_layout);
		txt_answer_tit = (TextView) vg.findViewById(R.id.txt_answer_tit);
		txt_answer = (RichText) vg.findViewById(R.id.txt_answer);
		answer = (TextView) vg.findViewById(R.id.answer);
		answer_txt = (TextView) vg.findViewById(R.id.answer_txt);
		knowlege_txt = (TextView) vg.findViewById(R.id.knowlege_txt);
		knowlege = (TextView) vg.findViewById(R.id.knowlege);
		sWebView = (RichText) vg.findViewById(R.id.sWebView);

		String html = this.q.question_content.replaceAll("<p>", "");
		html = html.replaceAll("<br/>", "");
		// For position 0 the stem starts with "1.  ".
		sWebView.setRichText(position + 1 + ".  " + html);// 加载数据

		xuanzti(this.q);

	}

	private void xuanzti(QuestionInfo c) {
		if (c.item_list != null) {
			// Sorting first makes view index i match list index i, which setIsEnd and
			// getRightAnswer rely on.
			Collections.sort(c.item_list, comp);
			int sizeNum = c.item_list.size();

			for (int i = 0; i < sizeNum; i++) {

				ItemList item = c.item_list.get(i);

				String s = item.question_item_content.replaceAll("<p>", "");
				s = s.replaceAll("</p>", "");
				s = s.replaceAll("<br/>", "");
				/* 替换掉格式标签 */
				s = s.replaceAll("<", "< ");
				s = s.replaceAll("< span", "<span");
				s = s.replaceAll("< /span", "</span");
				s = s.replaceAll("< sup", "<sup");
				s = s.replaceAll("< /sup", "</sup");
				s = s.replaceAll("< img", "<img");
				// Each option's first look follows its is_open flag, so an earlier selection
				// reappears when the views are rebuilt.
				single_group_layout.addView(getincludeView(item, s,
						getSort(item.sort_no),
						Boolean.valueOf(item.is_open), i));

			}
		}
	}

	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	private View getincludeView(ItemList item, String s, char sort,
			Boolean open, int id) {
		OptionView view = null;
		view = new OptionView(getActivity());
		view.init(sort + "", s);

		view.setOnClickListener(new OnpenClickListeners(item, view));
		if (!is) {
			if (open) {
				view.setSelect();
			} else {
				view.setSelectNormal();
			}
		} else {
			if (open) {
				view.setSelect();
			} else {
				view.setSelectNormal();
			}
		}

		return view;
	}

	class OnpenClickListeners implements View.OnClickListener {
		ItemList item;
		OptionView optionView;

		OnpenClickListeners(ItemList item, OptionView optionView) {
			this.item = item;

			this.optionView = optionView;
		}

		public void onClick(View v) {
			init = true;
			// Tapping a selected option clears it; tapping any other option selects it and clears
			// the rest, so only one stays selected.
			if (item.is_open) {
				optionView.setSelectNormal();// 设置非选中状态
				setIsOpen(item, false);// 设置所有非选中状态
			} else {
				optionView.setSelect();
				setIsEnd(item, true);// 设置所有非选中状态,除了选中的

			}

		}
	}

	private void setIsEnd(ItemList item, boolean is) {

		// Matches by sort_no and resets the view at the same index j for every other option.
		int sizeNum = q.item_list.size();
		for (int j = 0; j < sizeNum; j++) {
			if (q.item_list.get(j).sort_no == item.sort_no) {
				q.item_list.get(j).is_open = is;
				items = q.item_list.get(j);
			} else {
				q.item_list.get(j).is_open = false;
				OptionView optionView = (OptionView) single_group_layout
						.getChildAt(j);
				optionView.setSelectNormal();// 设置非选中状态
			}
		}
	}

	private void setIsOpen(ItemList item, boolean is) {
		int sizeNum = q.item_list.size();
		for (int j = 0; j < sizeNum; j++) {
			// Only the tapped option's flag changes, and items is cleared so no answer counts as
			// chosen.
			if (q.item_list.get(j).sort_no == item.sort_no) {
				q.item_list.get(j).is_open = is;
				items = null;
			}
		}
	}

	@Override
	public boolean onFragmentResume(Activity container, String... question) {
		super.onFragmentResume(container, question);
		// With no selection isRight keeps its previous value, which is false on the first call.
		if (items != null) {
			if (items.is_right) {

				isRight = true;
			} else {
				isRight = false;
			}
		}
		Log.v("isRight", isRight + "");
		// Locks every option so the answer can't change after it is revealed.
		int count = single_group_layout.getChildCount();
		for (int i = 0; i < count; i++) {
			single_group_layout.getChildAt(i).setEnabled(false);
		}

		txt_answer_tit.setVisibility(View.VISIBLE);

		txt_answer.setVisibility(View.VISIBLE);
		answer.setVisibility(View.VISIBLE);
		answer_txt.setVisibility(View.VISIBLE);
		// Shows the letter of the correct option, or an empty string if no option is marked right.
		answer_txt.setText(getRightAnswer());
		knowlege_txt.setVisibility(View.VISIBLE);
		knowlege.setVisibility(View.VISIBLE);
		// The note is rendered only when it is non-empty; otherwise txt_answer is left unchanged.
		if (q.question_note != null && !q.question_note.equals("")) {
			txt_answer.setText(Html.fromHtml(q.question_note));
		}
		return isRight;
	}

	private String getRightAnswer() {
		// If several options are marked right, the last one's letter wins.
		String result = "";
		int size = q.item_list.size();
		for (int i = 0; i < size; i++) {
			if (q.item_list.get(i).is_right) {
				result = getSorts(i);
			}

		}
		return result;
	}

	public String getSorts(int s) {
		String result = "";
		// Converts the zero-based index, so index 2 becomes 3 and gives "C"; any index outside 0
		// to 5 gives "G".
		s++;
		switch (s) {
		case 1:
			result = "A";
			break;
		case 2:
			result = "B";
			break;
		case 3:
			result = "C";
			break;
		case 4:
			result = "D";
			break;
		case 5:
			result = "E";
			break;
		case 6:
			result = "F";
			break;
		default:
			result = "G";
			break;
		}

		return result;

	}

}
