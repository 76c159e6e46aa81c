/*
 * Shows one short-answer question and hands the answering to a ShortAnswerModel created in
 * initView. The host activity forwards photo results through onActivityResult, which routes them
 * to the model by request code. One onFragmentResume overload stores whether answering is open and
 * passes it to the model. The other saves the answer, but only when the model has recorded a
 * change.
 */
package com.velrono.student.work.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import velrono.com.base.QuestionInfo;
import velrono.com.interfaceimpl.BaseFargment;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.work.activity.AnswerMainActivity;
import com.velrono.student.work.fragments.model.ShortAnswerModel;

/**
 * 简答题页面：文字答案加照片，离开页面时提交
 */
public class ShortAnswerFragment extends BaseFargment {
	private ViewGroup vg;
	private RichText Rich_question;
	private EditText analysis_item_txt;
	private GridView noScrollgridview;
	private QuestionInfo q;
	/** 照片的请求由该Activity发出，结果经它的onActivityResult转给本页 **/
	private AnswerMainActivity activity;
	private int position;
	/** 截止后仍可修改 **/
	private boolean IsCanModify;
	/** 截止时间前可作答 **/
	private boolean ONPEN = false;
	private ShortAnswerModel sAnswer;

	/**
	 * height（上下栏高度）不需要：作答区按内容定高，题干占其余高度
	 */
	public ShortAnswerFragment(QuestionInfo q, AnswerMainActivity activity, int position,
			boolean IsCanModify, int height) {
		this.q = q;
		this.activity = activity;
		this.position = position;
		this.IsCanModify = IsCanModify;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.fragment_short_answer, container, false);
		initView();
		return vg;
	}

	@Override
	public void initView() {
		super.initView();
		Rich_question = (RichText) vg.findViewById(R.id.Rich_question);
		analysis_item_txt = (EditText) vg.findViewById(R.id.analysis_item_txt);
		noScrollgridview = (GridView) vg.findViewById(R.id.noScrollgridview);
		// Only the literal "<p>" and "<br/>" strings are removed; closing tags and other markup
		// pass to RichText unchanged.
		String html = q.question_content.replaceAll("<p>", "").replaceAll("<br/>", "");
		// Numbering is one-based: position 0 shows "1.  " before the text.
		Rich_question.setRichText(position + 1 + ".  " + html);
		sAnswer = new ShortAnswerModel(activity, analysis_item_txt, noScrollgridview, q);
		// Answering is enabled when the question is open, or when changes after the deadline are
		// allowed.
		sAnswer.setOpen(ONPEN || IsCanModify);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before initView has built the model are dropped.
		if (sAnswer != null) {
			switch (requestCode) {
			case ShortAnswerModel.TAKE_PICTURE:
				sAnswer.takePicture(resultCode, data);
				break;
			case ShortAnswerModel.USE_PICTURE:
				sAnswer.usePictuse(resultCode, data);
				break;
			case ShortAnswerModel.USE_DELETEPICTURE:
				sAnswer.useDeletePicture(resultCode, data);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getFargmentType() {
		super.getFargmentType();
		// Reports the question's own type code; the superclass call's return value is discarded.
		return q.question_type;
	}

	/**
	 * 离开页面：答案有改动就提交，question = 活动ID、测验ID
	 */
	@Override
	public boolean onFragmentResume(Activity container, String... question) {
		super.onFragmentResume(container, question);
		// The model sets init when the answer changes, so an untouched question is not submitted.
		if (sAnswer != null && sAnswer.init) {
			sAnswer.save(container, q, question);
		}
		return true;
	}

	@Override
	public boolean onFragmentResume(Activity container, boolean isOpen) {
		// 进入页面时先于onCreateView调用，再次进入时页面已建好
		ONPEN = isOpen;
		if (sAnswer != null) {
			// Applied here only when the model already exists; otherwise initView reads ONPEN when
			// it builds the model.
			sAnswer.setOpen(ONPEN || IsCanModify);
		}
		return super.onFragmentResume(container, isOpen);
	}
}
