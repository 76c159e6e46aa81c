/*
 * Shows one single-choice question as a fragment. The numbered question text goes into a RichText,
 * and each option of q.item_list becomes an OptionView, added in sorted order so child i of the
 * option layout is the view of item i. A click either selects one option and clears the rest, or
 * clears the chosen one; the state goes into the items' is_open flags and init is set. When the
 * host calls onFragmentResume with the two ids and init is set, the selected options are sent
 * through AddAnswerTask and init is cleared. The NO_CLICK overlay is shown over the options unless
 * ONPEN was set true before the view was built.
 */
package com.velrono.student.work.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import velrono.com.base.AddAnswer;
import velrono.com.base.AddUserAnswer;
import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.interfaceimpl.BaseFargment;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.view.OptionView;
import com.velrono.student.work.activity.AnswerMainActivity;
import com.velrono.student.work.util.AddAnswerTask;
import com.velrono.student.work.view.RadioView;

import java.util.ArrayList;
import java.util.Collections;

public class SingleModelFragment extends BaseFargment {

	private RichText Rich_question;
	private AnswerMainActivity container;
	private RadioView sButton;
	private ViewGroup vg;
	private RelativeLayout NO_CLICK;
	/**
	 * Set by any option click and cleared once the answer is sent; onFragmentResume submits only
	 * while it is true.
	 */
	private boolean init = false;
	/**
	 * Whether the options accept input; set by onFragmentResume(Activity, boolean) and read when
	 * the view is built.
	 */
	private boolean ONPEN = false;
	private QuestionInfo q;
	private int position;
	private Answer answer = null;
	private boolean is = false;
	private LinearLayout single_group_layout;

	

	public SingleModelFragment(QuestionInfo q, int position, boolean is) {
		this.q=q;
		this.position = position;
		this.is = is;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@SuppressLint({ "NewApi", "ResourceAsColor" }) 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.single_model_fragment,
				container, false);

		NO_CLICK = (RelativeLayout) vg.findViewById(R.id.NO_CLICK);
		NO_CLICK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// swallows clicks so the options below can't be touched
			}
		});
		
		// Nothing later in this class hides the overlay, so changing ONPEN after the view exists
		// does not affect it.
		if(!ONPEN) NO_CLICK.setVisibility(View.VISIBLE);
		
		initView();
		return vg;
	}

	@Override
	public void initView() {
		super.initView();
		single_group_layout = (LinearLayout) vg.findViewById(R.id.single_group_layout);
		

		

		Rich_question = (RichText) vg.findViewById(R.id.Rich_question);
		String html = q.question_content;
		html = html.replaceAll("<p>", "");
		html = html.replaceAll("<br/>", "");
		// Prefixes the 1-based number, so position 0 and content "Sum?" give "1.Sum?". Only <p>
		// and <br/> are stripped here, not </p>.
		html=(position+1)+"."+html;
		Rich_question.setRichText(html);
		
		xuanzti(q);
		
	}

	private void xuanzti(QuestionInfo c) {
		if (c.item_list != null) {
			// Sorts item_list in place and adds the views in that order. setIsEnd depends on this
			// when it finds the view of item i with getChildAt(i).
			Collections.sort(c.item_list, comp);
			int size = c.item_list.size();
			for (int i = 0; i < size; i++) {
				ItemList item = c.item_list.get(i);
				String text = item.question_item_content;
				text = text.replaceAll("<p>", "");
				text = text.replaceAll("</p>", "");
				text = text.replaceAll("<br/>", "");
				// Every "<" gets a space after it, then the space is removed again for span, sup
				// and img tags, so only those keep the form of a tag: "<b>x</b>" becomes "< b>x<
				// /b>".
				text = text.replaceAll("<", "< ");
				text = text.replaceAll("< span", "<span");
				text = text.replaceAll("< /span", "</span");
				text = text.replaceAll("< sup", "<sup");
				text = text.replaceAll("< /sup", "</sup");
				text = text.replaceAll("< img", "<img");
				View view = getincludeView(item, text, getSort(item.sort_no),
						item.is_open, i);
				single_group_layout.addView(view);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private View getincludeView(ItemList item, String text, char sort,
			Boolean open, int id) {

		OptionView optionView = new OptionView(getActivity());
		optionView.init(sort + "", text);
		optionView.setOnClickListener(new OnpenClickListeners(item, optionView));
		
		if(!is){
			// The view starts in the state held by is_open, so a choice kept in the items shows
			// again when the view is rebuilt.
			if(open){
				optionView.setSelect();
			}else{
				optionView.setSelectNormal();
			}
		}else{
			if(open){
				optionView.setSelect();
			}else{
				optionView.setSelectNormal();
			}
		}
		
		return optionView;
	}

	/**
	 * Gives the item with item's sort_no the value is and deselects every other item, in both its
	 * flag and its view, which keeps a single choice. Items are matched by sort_no, so two items
	 * with the same sort_no change together.
	 */
	private void setIsEnd(ItemList item, boolean is) {
		int size = q.item_list.size();
		for (int i = 0; i < size; i++) {

			if (q.item_list.get(i).sort_no == item.sort_no) {
				q.item_list.get(i).is_open = is;
			} else {
				q.item_list.get(i).is_open = false;
				OptionView optionView = (OptionView) single_group_layout.getChildAt(i);
				optionView.setSelectNormal();
			}
		}
	}

	/**
	 * Changes only the flag of items with item's sort_no; the other items and all views are left
	 * as they are.
	 */
	private void setIsOpen(ItemList item, boolean is) {
		int size = q.item_list.size();
		for (int i = 0; i < size; i++) {
			if (q.item_list.get(i).sort_no == item.sort_no) {
				q.item_list.get(i).is_open = is;
			}
		}
	}

	


	
	/**
	 * Turns each selected item into an Answer with its sort_no and content, in list order. Gives
	 * an empty list when nothing is selected or list is null.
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

	@Override
	public int getFargmentType() {
		super.getFargmentType();
		return q.question_type;
	}

	@Override
	public boolean onFragmentResume(Activity container, String... question) {
		super.onFragmentResume(container, question);
		if (init) {
			DataConfig config = new DataConfig(container);
			AddAnswer add = new AddAnswer();
			add.activity_id = question[0];
			add.quiz_id = question[1];
			add.user_id = config.getUserId();
			add.question_list = new ArrayList<>();
			AddUserAnswer uAdd = new AddUserAnswer();
			uAdd.question_id = q.question_id;
			uAdd.question_type = q.question_type;
			uAdd.user_answer_list = getUanswer(q.item_list);
			add.question_list.add(uAdd);
			AddAnswerTask task = new AddAnswerTask(container);
			task.execute(add);
			// Cleared after the task starts, so leaving again without a new click sends nothing
			// more.
			init = false;
		}
		return true;
	}

	@Override
	public boolean onFragmentResume(Activity container, boolean isOpen) {
		super.onFragmentResume(container, isOpen);
		ONPEN = isOpen;
		return ONPEN;
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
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
			// Any click, including one that clears the choice, marks the answer as changed, so an
			// empty answer list can be submitted.
			init=true;
			// A click on the selected option clears only that option; a click on another option
			// selects it, and setIsEnd clears the rest.
			if (item.is_open) {
				optionView.setSelectNormal();
				setIsOpen(item, false);
			} else {
				optionView.setSelect();
				setIsEnd(item, true);
			}

		}

	}
}
