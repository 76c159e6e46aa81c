/*
 * Shows one true/false question: the numbered stem on top and each option as a tinted MyTextlView
 * in judge_group_layout, drawn as selected or unselected from its is_open flag.
 * OnpenClickListeners.onClick sets init and toggles an option, using setIsEnd or setIsOpen to keep
 * flags and tints in step. When the page is left, onFragmentResume with the question ids sends
 * every option with is_open set through AddAnswerTask, but only while init is set, and then clears
 * init.
 */
package com.velrono.student.work.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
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
import velrono.com.view.MyTextlView;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.work.activity.AnswerMainActivity;
import com.velrono.student.work.util.AddAnswerTask;
import com.velrono.student.work.view.RadioView;

import java.util.ArrayList;
import java.util.Collections;

public class JudgeInModelFragment extends BaseFargment{
	private LinearLayout judge_group_layout;
	private ViewGroup vg;
	private AnswerMainActivity container;
	private RichText Rich_question;
	private QuestionInfo q;
	private int position;// 当前问题的位置
	private boolean is;
	/**
	 * Set by an option click and cleared after submission, so an unchanged answer is not sent
	 * again.
	 */
	private boolean init=false;
	private boolean ONPEN=false;
	private Answer answer=null;
	private RadioView sButton;
	private RelativeLayout NO_CLICK;
	public JudgeInModelFragment(QuestionInfo q, int position, boolean is){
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vg=(ViewGroup)inflater.inflate(R.layout.judge_in_model_fragment,container, false);
		initView();
		return vg;
	}
	@Override
	public void initView() {
		super.initView();
		judge_group_layout=(LinearLayout)vg.findViewById(R.id.judge_group_layout);//选择题选项
		Rich_question = (RichText)vg.findViewById(R.id.Rich_question);
		String html=q.question_content.replaceAll("<p>", "").replaceAll("<br/>", "");
		// Number prefix is one-based, e.g. position 2 gives "3.".
		Rich_question.setRichText((position + 1)+"."+html);
		xuanzti(q);
		
	}
	// 选择题
		private void xuanzti(QuestionInfo c) {
			if (c.item_list != null) {
				// Sorts item_list in place with comp before views are added, so child i of
				// judge_group_layout matches item_list index i, which setIsEnd and setIsOpen rely
				// on.
				Collections.sort(c.item_list, comp);
				int size = c.item_list.size();
				for (int i = 0; i < size; i++) {
					ItemList item = c.item_list.get(i);
					// Strips paragraph and line-break tags, puts a space after every "<", then
					// restores only span, sup and img tags, e.g. "<b>x" becomes "< b>x" while
					// "<sup>2</sup>" stays intact.
					String txt = item.question_item_content
							.replaceAll("<p>", "").replaceAll("</p>", "")
							.replaceAll("<br/>", "").replaceAll("<", "< ")
							.replaceAll("< span", "<span")
							.replaceAll("< /span", "</span")
							.replaceAll("< sup", "<sup")
							.replaceAll("< /sup", "</sup")
							.replaceAll("< img", "<img");
					
					judge_group_layout.addView(getincludeView(item, txt,item.is_open, i));
				}
			}
		}
		@SuppressLint("ResourceAsColor")
		private View getincludeView(ItemList item, String text,Boolean open, int id) {
			MyTextlView textView = new MyTextlView(getActivity());
			textView.init(getActivity(),null);
			textView.setRichText(text);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.parseColor("#FF000000"));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			
			lp.setMargins(10, 5, 10, 5);
			textView.setMinHeight(this.getResources().getInteger(
					R.integer.quest_list_item_height));
			textView.setLayoutParams(lp);
			if(open){
				textView.setBackgroundResource(R.drawable.judge_layout_shape2);// 设置背景
				textView.setTextColor(Color.parseColor("#FF000000"));
			}else{
				textView.setBackgroundResource(R.drawable.judge_layout_shape);// 设置背景
				textView.setTextColor(Color.parseColor("#ffffff"));
			}
			return textView;
		}

		//设置某个答案选中
		private void setIsEnd(ItemList item,boolean is){
			int size=q.item_list.size();
			for(int i=0;i<size;i++){
			   if(q.item_list.get(i).sort_no==item.sort_no){
				   q.item_list.get(i).is_open=is;
			   }else{
				   q.item_list.get(i).is_open=false;
				   MyTextlView optionView=(MyTextlView)judge_group_layout.getChildAt(i);
				   optionView.setBackgroundResource(R.drawable.judge_layout_shape);// 设置背景
				   optionView.setTextColor(Color.parseColor("#ffffff"));
			   }
				   
			}
		}
		/**
		 * Sets is on items matching sort_no and repaints the others as unselected, but leaves
		 * their is_open flags unchanged.
		 */
		private void setIsOpen(ItemList item,boolean is){
			int size=q.item_list.size();
			for(int i=0;i<size;i++){
			   if(q.item_list.get(i).sort_no==item.sort_no){
				   q.item_list.get(i).is_open=is;
			   }else{
				   MyTextlView optionView=(MyTextlView)judge_group_layout.getChildAt(i);
				   optionView.setBackgroundResource(R.drawable.judge_layout_shape);// 设置背景
				   optionView.setTextColor(Color.parseColor("#ffffff"));
			   }
				   
			}
		
		}
		@Override
		public int getFargmentType() {
			super.getFargmentType();
			return q.question_type;
		}
		/**
		 * Toggles its option: a selected one is repainted and cleared through setIsOpen, and an
		 * unselected one is repainted and made the only selection through setIsEnd.
		 */
		class OnpenClickListeners implements View.OnClickListener {
			ItemList item;
			MyTextlView optionView;
			OnpenClickListeners(ItemList item,MyTextlView optionView) {
				this.item = item;
				this.optionView=optionView;
			}
			@Override
			public void onClick(View v) {
				init=true;
				if(item.is_open){//如果是选中的 就取消掉
					optionView.setBackgroundResource(R.drawable.judge_layout_shape);// 设置背景
					optionView.setTextColor(Color.parseColor("#ffffff"));
					setIsOpen(item,false);//取消选中
				}else{//选中
					optionView.setBackgroundResource(R.drawable.judge_layout_shape2);// 设置背景
					optionView.setTextColor(Color.parseColor("#FF000000"));
					setIsEnd(item, true);
				}
				
			}

		}
		/**
		 * Builds one Answer per option with is_open set, copying sort_no and the raw item content;
		 * a null list gives an empty list.
		 */
		private ArrayList<Answer> getUanswer(ArrayList<ItemList> list){
			ArrayList<Answer> aList=new ArrayList<Answer>();
			if(list!=null){
				int size=list.size();
				for(int i=0;i<size;i++){
					ItemList item=list.get(i);
					if(item.is_open){
						Answer a=new Answer();
						a.sort_no=item.sort_no;
						a.answer_content=item.question_item_content;
						aList.add(a);
					}
				}
				return aList;
			}else{
				return aList;
			}
		}
@Override
	public boolean onFragmentResume(Activity container,
			String... question) {
		super.onFragmentResume(container, question);
		// question must hold the activity id at index 0 and the quiz id at index 1; the user id
		// comes from DataConfig.
		if(init){//选择了答案 开始异步提交数据
			DataConfig config=new DataConfig(container);
			AddAnswer add=new AddAnswer();
			add.activity_id=question[0];
			add.quiz_id=question[1];
			add.user_id=config.getUserId();
			add.question_list =new ArrayList<AddUserAnswer>();
			AddUserAnswer uAdd=new AddUserAnswer();
			uAdd.question_id=q.question_id;
			uAdd.question_type=q.question_type;
			uAdd.user_answer_list=getUanswer(q.item_list);
			add.question_list.add(uAdd);
			AddAnswerTask task=new AddAnswerTask(container);
			task.execute(add);
			// Cleared after the task starts, so leaving again without a new click sends nothing.
			init=false;
		}
		return true;
	}
@Override
public boolean onFragmentResume(Activity container, boolean isOpen) {
	super.onFragmentResume(container, isOpen);
	// Stores whether the deadline is still ahead (answers may change) and returns it unchanged.
	ONPEN=isOpen;
	return isOpen;
}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
