/*
 * Displays a question without any way to answer it: the numbered stem, an optional note, and the
 * sorted options, each shown selected or normal from its stored is_open flag. No click listeners
 * are attached, so nothing here changes the selection or sends an answer.
 */
package com.velrono.student.work.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.interfaceimpl.BaseFargment;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.view.OptionView;

import java.util.Collections;

public class SingleInModelFragment extends BaseFargment {
	private ViewGroup vg;
	private LinearLayout All_layout;
	private RichText analysis_web;
	private RichText analysis_note_txt;
	private LinearLayout analysis_note_linear;
	private boolean is =false;			//答案解析 转过来的数据显示
	private QuestionInfo q;
	private int position;
	public SingleInModelFragment(QuestionInfo q,int position,boolean is) {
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
		vg = (ViewGroup) inflater.inflate(R.layout.single_in_model_fragment, container,false);
		initView();
		return vg;
	}
	
	@Override
	public void initView() {
		super.initView();
		All_layout=(LinearLayout) vg.findViewById(R.id.All_layout);
		analysis_web = (RichText) vg.findViewById(R.id.analysis_web);
		analysis_note_txt = (RichText) vg.findViewById(R.id.analysis_note_txt);
		// Only <p> is removed here, so <br/> and </p> reach the RichText; position 0 gives the
		// prefix "1.".
		String html =q.question_content.replaceAll("<p>", "");
		analysis_web.setRichText(position+1 +"."+html);
		// With a null question_note the note view keeps what the layout gives it.
		if(q.question_note!=null){
		   analysis_note_txt.setRichText(q.question_note);
		}
		xuanzti(q);
	}

	@Override
	public int getFargmentType() {
		super.getFargmentType();
		return q.question_type;
	}
	
	private void xuanzti(QuestionInfo question) {
		if(question.item_list!=null){
			// Sorts the caller's list in place before the rows are built.
			Collections.sort(question.item_list, comp);
			int size =question.item_list.size();
			for (int j = 0; j < size; j++) {
					ItemList item =question.item_list.get(j);
					// Each '<' gets a trailing space except in span, sup and img tags, so "3<5"
					// shows as "3< 5" while "<sup>2</sup>" is kept.
					String txt =item.question_item_content.replaceAll("<p>","").replaceAll("</p>","").replaceAll("<br/>","")
							.replaceAll("<","< ").replaceAll("< span","<span").replaceAll("< /span", "</span")
							.replaceAll("< sup", "<sup").replaceAll("< /sup", "</sup").replaceAll("< img","<img");
					All_layout.addView(getincludeView(item,txt,this.getSort(item.sort_no),item.is_open,j));
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private View getincludeView(ItemList item, String text, char sort, Boolean open, int id) {
		OptionView optionView =new OptionView(getActivity());
		optionView.init(sort+"", text);
		if(!is){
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
	
}
