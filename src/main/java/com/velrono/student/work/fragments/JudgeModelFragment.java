/*
 * Shows one single-choice question as a numbered rich-text stem with one tappable view per option,
 * and uploads the user's pick. Options are sorted in place with the base class's comp and added to
 * judge_group_layout in that order, so child i and item_list entry i are the same option; setIsEnd
 * and setIsOpen depend on this. Tapping an unselected option selects it and clears the others,
 * tapping the selected one clears it, and every tap sets init. A later call to the varargs
 * onFragmentResume turns a pending change into an AddAnswer and hands it to AddAnswerTask.
 */
package com.velrono.student.work.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import velrono.com.base.AddAnswer;
import velrono.com.base.AddUserAnswer;
import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.interfaceimpl.BaseFargment;
import velrono.com.view.MyTextlView;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.work.activity.AnswerMainActivity;
import com.velrono.student.work.util.AddAnswerTask;
import com.velrono.student.work.view.RadioView;

import java.util.ArrayList;
import java.util.Collections;

public class JudgeModelFragment extends BaseFargment {
	private ViewGroup vg;
	private LinearLayout judge_group_layout;
	private RichText Rich_question;
	/**
	 * Set by any option tap and cleared once the answer has been handed to the task, so
	 * onFragmentResume only uploads when something changed since the last send.
	 */
	private boolean  init =false;	
	/**
	 * Copied from the boolean onFragmentResume and read only in onCreateView, so it has to be set
	 * before the view is built to keep the overlay hidden.
	 */
	private boolean ONPEN =false;
	private Answer answer =null;
	private boolean is =false;			//答案解析 转过来的数据显示
	/**
	 * Shared with the caller and changed in place: its item_list is sorted and its is_open flags
	 * track the current selection.
	 */
	private QuestionInfo q;
	private int position;
	private RadioView sButton;
	private RelativeLayout NO_CLICK;

	private AnswerMainActivity container;
	public JudgeModelFragment(QuestionInfo q,int position,boolean is) {
		this.q=q;
		this.position=position;
		this.is=is;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.judge_model_fragment, container,false);
		NO_CLICK =(RelativeLayout) vg.findViewById(R.id.NO_CLICK);
		// An empty listener makes NO_CLICK clickable, so taps that land on it are swallowed
		// instead of reaching the views beneath.
		NO_CLICK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// When ONPEN is true the overlay keeps whatever visibility the layout gives it.
		if(!ONPEN){
			NO_CLICK.setVisibility(View.VISIBLE);
		}
		initView();
		return vg;
	}
	
	@Override
	public void initView() {
		super.initView();
		judge_group_layout =(LinearLayout) vg.findViewById(R.id.judge_group_layout);
		Rich_question = (RichText) vg.findViewById(R.id.Rich_question);
		// Strips <p> and <br/> but keeps </p>; position 2 with "<p>Sky</p>" shows "3.Sky</p>".
		String html =q.question_content.replaceAll("<p>", "").replaceAll("<br/>","");
		Rich_question.setRichText(position+1 +"."+html);
		xuanzti(q);
	}
	
	private void xuanzti(QuestionInfo question) {
		if(question.item_list!=null){
			// Sorts the caller's list in place; the views follow this order, which the index-based
			// getChildAt calls rely on.
			Collections.sort(question.item_list, comp);
			int size =question.item_list.size();
			for (int j = 0; j < size; j++) {
					ItemList item =question.item_list.get(j);
					// Every '<' gets a trailing space, then span, sup and img tags are joined
					// back: "<sup>2</sup>" becomes "< sup>2< /sup>" and returns to "<sup>2</sup>",
					// while "3<5" stays "3< 5".
					String txt =item.question_item_content.replaceAll("<p>","").replaceAll("</p>","").replaceAll("<br/>","")
							.replaceAll("<","< ").replaceAll("< span","<span").replaceAll("< /span", "</span")
							.replaceAll("< sup", "<sup").replaceAll("< /sup", "</sup").replaceAll("< img","<img");
					judge_group_layout.addView(getincludeView(item,txt,item.is_open,j));
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private View getincludeView(ItemList item, String text, Boolean open, int id) {
		MyTextlView optionView =new MyTextlView(getActivity());
		optionView.init(getActivity(),null);
		optionView.setRichText(text);
		optionView.setGravity(Gravity.CENTER);
		optionView.setTextColor(Color.parseColor("#FF000000"));
		// Full width, wrapped height, weight 1, with 10 px side and 5 px top and bottom margins.
		LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		lp.setMargins(10, 5, 10, 5);
		optionView.setMinHeight(getResources().getInteger(R.integer.quest_list_item_height));
		optionView.setLayoutParams(lp);
		optionView.setOnClickListener(new OnpenClickListeners(item,optionView));
		// Selected options use judge_layout_shape2 with black text, the rest judge_layout_shape
		// with white text; the click handlers reuse the same pairs.
		if(open){
			optionView.setBackgroundResource(R.drawable.judge_layout_shape2);
			optionView.setTextColor(Color.parseColor("#FF000000"));
		}else{
			optionView.setBackgroundResource(R.drawable.judge_layout_shape);
			optionView.setTextColor(Color.parseColor("#ffffff"));
		}
		return optionView;
	}
	
	class OnpenClickListeners implements OnClickListener{
		ItemList item  ;
		MyTextlView optionView;
		
		OnpenClickListeners(ItemList item,MyTextlView optionView ){
			this.item=item;
			this.optionView=optionView;
		}
		@Override
		public void onClick(View v) {
		   // Set even when the tap only deselects, so an empty selection is also sent.
		   init =true;
		   if(item.is_open){
			  optionView.setBackgroundResource(R.drawable.judge_layout_shape);
			  optionView.setTextColor(Color.parseColor("#ffffff"));
			  setIsOpen(item,false);
		   }else{
			   optionView.setBackgroundResource(R.drawable.judge_layout_shape2);
			   optionView.setTextColor(Color.parseColor("#FF000000"));
			   setIsEnd(item,true);
		   }
		}
	}
	
	/**
	 * Sets is on every item with the tapped sort_no and clears all others, repainting them
	 * unselected; the tapped view is painted by the listener.
	 */
	private void setIsEnd(ItemList item, boolean is) {
		int size =q.item_list.size();
		   for (int i = 0; i < size; i++) {
			   
			if(q.item_list.get(i).sort_no==item.sort_no){
				q.item_list.get(i).is_open =is;
			}else{
				q.item_list.get(i).is_open =false;
				MyTextlView optionView =(MyTextlView) judge_group_layout.getChildAt(i);
				optionView.setBackgroundResource(R.drawable.judge_layout_shape);
				optionView.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

	/**
	 * Only the matching item's flag changes; the others keep their flags but are repainted
	 * unselected.
	 */
	private void setIsOpen(ItemList item, boolean is) {
	   int size =q.item_list.size();
	   for (int i = 0; i < size; i++) {
		if(q.item_list.get(i).sort_no==item.sort_no){
			q.item_list.get(i).is_open =is;
		}else{
				MyTextlView optionView =(MyTextlView) judge_group_layout.getChildAt(i);
				optionView.setBackgroundResource(R.drawable.judge_layout_shape);
				optionView.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}
	
	/**
	 * Builds one Answer per item whose is_open is set, in list order; gives an empty list when
	 * list is null or nothing is selected.
	 */
	private ArrayList<Answer> getUanswer(ArrayList<ItemList> list) {
		ArrayList<Answer> aList =new ArrayList<Answer>();
		if(list!=null){
			int size =list.size();
			for (int i = 0; i < size; i++) {
				ItemList item =list.get(i);
				if(item.is_open){
					Answer answer =new Answer();
					answer.sort_no=item.sort_no;
					answer.answer_content=item.question_item_content;
					aList.add(answer);
				}
			}
			return aList;
		}else{
			return aList;
		}
	}
	
	@Override
	public int getFargmentType() {
		super.getFargmentType();
		return q.question_type;
	}
	//开始答案回传
	@Override
	public boolean onFragmentResume(Activity container,String... question) {
	    super.onFragmentResume(container,question);
		if(init){
		  DataConfig config =new DataConfig(container);
		  AddAnswer add = new AddAnswer();
		  add.activity_id=question[0];
		  add.quiz_id=question[1];
		  add.user_id=config.getUserId();
		  add.question_list =new ArrayList<AddUserAnswer>();
		  AddUserAnswer uAdd =new AddUserAnswer();
		  uAdd.question_id=q.question_id;
		  uAdd.question_type=q.question_type;
		  uAdd.user_answer_list =getUanswer(q.item_list);
		  add.question_list.add(uAdd);
		  AddAnswerTask task =new AddAnswerTask(container);
		  task.execute(add);
		  init=false;
		}
		return true;
	}
	@Override
	public boolean onFragmentResume(Activity container,boolean isOpen) {
		super.onFragmentResume(container,isOpen);
		ONPEN =isOpen;
		return isOpen;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
