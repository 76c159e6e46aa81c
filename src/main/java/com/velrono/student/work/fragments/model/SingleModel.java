/*
 * Builds one OptionView for each choice of a QuestionInfo into the given layout and keeps each
 * ItemList's is_open flag in step with taps. The constructor sorts item_list in place and adds the
 * views in that order, so list index i and layout child i refer to the same option, and setIsEnd
 * relies on that. Tapping an unselected option selects it and clears the others, while tapping a
 * selected one only clears it. getAnswerList then turns the open items into Answer objects.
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

/**  单选 多选 判断
 */
public class SingleModel extends Model {
	private QuestionInfo question;
	public boolean is=false;
	private LinearLayout  single_group_layout;
	private Activity activity;
	public SingleModel(Activity activity,LinearLayout single_group_layout,QuestionInfo question,boolean is){
		this.single_group_layout=single_group_layout;
		this.question=question;
		this.activity=activity;
		this.is=is;
		
		init();
		
	}
	private void init(){
		xuanzti(question);
	}
	/**
	 * 选择题
	 * 
	 */
	private void xuanzti(QuestionInfo question) {
		 
		if (question.item_list != null) {
			// Sorting in place with comp also changes the order of the caller's list, and the loop
			// and every later index lookup use this sorted order.
			Collections.sort(question.item_list, comp);
		 	int size=question.item_list.size();
			for (int i = 0; i < size; i++) {  
				ItemList item=question.item_list.get(i);
				// Removes p and br tags, then puts a space after every "<" and closes it up again
				// only for span, sup and img; for example "<p>a<b>x</b></p>" becomes "a< b>x<
				// /b>".
				String  txt=item.question_item_content.replaceAll("<p>","").replaceAll("</p>","").replaceAll("<br/>","")
						.replaceAll("<", "< ").replaceAll("< span","<span").replaceAll("< /span","</span")
						.replaceAll("< sup","<sup").replaceAll("< /sup","</sup").replaceAll("< img","<img");
				// getSort turns sort_no into the label character, and is_open gives the option's
				// starting state.
				single_group_layout.addView(getincludeView(item,txt,getSort(item.sort_no),item.is_open,i));
			}
		}
	}
	@SuppressLint("ResourceAsColor")
	private View getincludeView(ItemList item,String text,char  sort,Boolean open,int id)
	{
	    final OptionView  optionView=new OptionView(activity);
        optionView.init(sort+"",text);
		optionView.setOnClickListener(new OnpenClickListeners(item,optionView));
		 
		// Whichever value is holds, the option starts selected exactly when the item's is_open was
		// true, so a saved selection is shown again.
		if(!is)
		{
			 if(open)
			 {
		         optionView.setSelect();
			 }else{
				 optionView.setSelectNormal();
			 }
		}else{
			 if(open)
			 {
				 optionView.setSelect();
			 }else{
				 optionView.setSelectNormal();
			 }
		}
	 return optionView;
	}
	/**
	 * 单选和判断 
	 * @param item
	 * @param is
	 */
	private void setIsEnd(ItemList item,boolean is)
	{
		int size=question.item_list.size();
		for(int i=0;i<size;i++)
	    {
			// Matching is by sort_no: the clicked item gets is, and every item with another
			// sort_no is cleared and its view at the same index reset. The listener updates the
			// clicked view itself.
			if(question.item_list.get(i).sort_no==item.sort_no)
			{
				question.item_list.get(i).is_open=is;
			}else{
				question.item_list.get(i).is_open=false;
				 OptionView optionView=(OptionView) single_group_layout.getChildAt(i);
                 optionView.setSelectNormal(); 
			}
	       	 
	    } 
	}
	/**
	 * Changes only the flag of items sharing item's sort_no and touches no view, so other
	 * selections stay as they are.
	 */
	private void setIsOpen(ItemList item,boolean is)
	{
		int size=question.item_list.size();
	    for(int i=0;i<size;i++)
	    {
			if(question.item_list.get(i).sort_no==item.sort_no)
			{
				question.item_list.get(i).is_open=is;
			} 
	       	 
	    } 
	}

	/** 获取单选和判断的答案 
	 * 
	 */
	private ArrayList<Answer> getUanswer(ArrayList<ItemList> list)
	{
		// Collects the items whose is_open is true, in list order, copying sort_no and the raw
		// question_item_content rather than the cleaned display text. A null list gives an empty
		// list.
		ArrayList<Answer>   aList=new ArrayList<Answer>();
		if(list!=null)
		{
			int size=list.size();
			for(int i=0;i<size;i++)
			{
				ItemList item=list.get(i);
				if(item.is_open)
				{
					Answer  answer=new Answer();
					answer.sort_no=item.sort_no;
					answer.answer_content=item.question_item_content;
					aList.add(answer);
				}
			}
			return aList;
		}
		return aList;
	}
	public ArrayList<Answer> getAnswerList() {
		return getUanswer(question.item_list);
	}
	/**单选选项监听 **/
	class OnpenClickListeners implements View.OnClickListener{
		OptionView	 optionView;
		ItemList item;
		OnpenClickListeners(ItemList item,OptionView optionView){
			this.item=item;
			this.optionView=optionView;
		}
		@Override
		public void onClick(View v) {
			init = true;
			// Works as a toggle: an open item is closed on its own, while opening one goes through
			// setIsEnd so that every other option is closed.
			if(item.is_open)
			{
				optionView.setSelectNormal();
				setIsOpen(item,false);
			}else{
				optionView.setSelect();
			    setIsEnd(item,true);
			}
		}
		
	}
	 
	
}
