/*
 * Shows one multiple-choice question whose options are toggled on and off independently, and
 * uploads the current selection. Options are sorted in place with the base class's comp and shown
 * as OptionView rows labelled by getSort of their sort_no. Each tap flips the matching is_open
 * flags in the shared QuestionInfo and sets init; the varargs onFragmentResume then sends every
 * selected option through AddAnswerTask and clears init. The NO_CLICK overlay is made visible
 * unless ONPEN was set true before the view was created.
 */
package com.velrono.student.work.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.velrono.student.work.util.AddAnswerTask;

import java.util.ArrayList;
import java.util.Collections;

public class MuchModelFragment extends BaseFargment {
	private ViewGroup vg;
	private LinearLayout much_liner_layout;
	private RichText Rich_question;
	/**
	 * Created empty in the constructor; RemoveId removes entries from it.
	 */
	private ArrayList<Answer> list;
	private boolean  init =false;	
	private boolean ONPEN =false;
	private Answer answer =null;
	private boolean is =false;			//答案解析 转过来的数据显示
	private QuestionInfo q;
	private int position;
	private RadioButton sButton;
	private RelativeLayout NO_CLICK;
	public MuchModelFragment(QuestionInfo q,int position,boolean is) {
		this.q=q;
		this.position=position;
		this.list=new ArrayList<Answer>();
		this.is=is;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.much_model_fragment, container,false);
		NO_CLICK =(RelativeLayout) vg.findViewById(R.id.NO_CLICK);
		NO_CLICK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// When ONPEN is true the overlay keeps the visibility set in the layout.
		if(!ONPEN){
			NO_CLICK.setVisibility(View.VISIBLE);
		}
		initView();
		return vg;
	}
	
	@Override
	public void initView() {
		super.initView();
		much_liner_layout =(LinearLayout) vg.findViewById(R.id.much_liner_layout);
		Rich_question = (RichText) vg.findViewById(R.id.Rich_question);
		String html =q.question_content.replaceAll("<p>", "").replaceAll("<br/>","");
		// Two spaces follow the dot, so position 0 shows "1.  " before the stem.
		Rich_question.setRichText(position+1 +".  "+html);
		xuanzti(q);
	}
	
	private void xuanzti(QuestionInfo question) {
		if(question.item_list!=null){
			// Sorts the caller's list in place; the rows below follow this order.
			Collections.sort(question.item_list, comp);
			int size =question.item_list.size();
			for (int j = 0; j < size; j++) {
					ItemList item =question.item_list.get(j);
					// Same cleanup as the stem plus a space after every '<' except span, sup and
					// img tags: "3<5" becomes "3< 5".
					String txt =item.question_item_content.replaceAll("<p>","").replaceAll("</p>","").replaceAll("<br/>","")
							.replaceAll("<","< ").replaceAll("< span","<span").replaceAll("< /span", "</span")
							.replaceAll("< sup", "<sup").replaceAll("< /sup", "</sup").replaceAll("< img","<img");
					much_liner_layout.addView(getincludeView(item,txt,this.getSort(item.sort_no),item.is_open,j));
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private View getincludeView(ItemList item, String text, char sort, Boolean open, int id) {
		OptionView optionView =new OptionView(getActivity());
		optionView.init(sort+"", text);
		optionView.setOnClickListener(new OnpenClickListeners(item,optionView));
		if(!is){
			if(open){
				optionView.setSelect();
			}else{
				optionView.setSelectNormal();
			}
		}else {
			if(open){
				optionView.setSelect();
			}else{
				optionView.setSelectNormal();
			}
		}
		return optionView;
	}
	
	class OnpenClickListeners implements OnClickListener{
		ItemList item  ;
		OptionView optionView;
		OnpenClickListeners(ItemList item,OptionView optionView ){
			this.item=item;
			this.optionView=optionView;
		}
		@Override
		public void onClick(View v) {
		   // A tap changes only the tapped option, so any number of options can be selected
		   // together.
		   init =true;
		   if(item.is_open){
			   optionView.setSelectNormal();
			   setIsOpen(item,false);
		   }else{
			   optionView.setSelect();
			   setIsOpen(item,true);
		   }
		}
	}
	
	/**
	 * Sets is on every item with the tapped sort_no and leaves all other items untouched.
	 */
	private void setIsOpen(ItemList item, boolean is) {
	   int size =q.item_list.size();
	   for (int i = 0; i < size; i++) {
		if(q.item_list.get(i).sort_no==item.sort_no){
			q.item_list.get(i).is_open =is;
		}
	}
	}
	
	/**
	 * Removes the first Answer whose sort_no equals id and returns at once, so indices shifted by
	 * remove are never read.
	 */
	private void RemoveId(int id) {
		if(list!=null){
			int size =list.size();
			for (int i = 0; i < size; i++) {
					Answer answer =list.get(i);
					if(answer.sort_no==id){
						list.remove(i);
						return;
					}
			}
		}
	}
	
	/**
	 * One Answer per selected item, in list order; empty when list is null or nothing is selected.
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
	public boolean onFragmentResume(Activity container,String... question) {
	    super.onFragmentResume();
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
	public int getFargmentType() {
		super.getFargmentType();
		return q.question_type;
	}
	
	@Override
	public boolean onFragmentResume(Activity container,boolean isOpen) {
		// Stored before the base call; onCreateView reads it to decide on the overlay.
		ONPEN =isOpen;
		return super.onFragmentResume(container,isOpen);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the reference to the option container once the fragment is destroyed.
		much_liner_layout =null;
	}
}
