package com.velrono.student.work.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import velrono.com.base.AddAnswer;
import velrono.com.base.AddUserAnswer;
import velrono.com.base.QuestionInfo;
import velrono.com.interfaceimpl.BaseFargment;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.work.activity.AnswerMainActivity;
import com.velrono.student.work.fragments.model.ShortAnswerModel;
import com.velrono.student.work.util.AddAnswerTask;

import java.util.ArrayList;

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
	 * height（上下栏高度）不需要：题干与作答区按权重分屏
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
		String html = q.question_content.replaceAll("<p>", "").replaceAll("<br/>", "");
		Rich_question.setRichText(position + 1 + ".  " + html);
		sAnswer = new ShortAnswerModel(activity, analysis_item_txt, noScrollgridview, q);
		sAnswer.setOpen(ONPEN || IsCanModify);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
		return q.question_type;
	}

	/**
	 * 离开页面：答案有改动就提交，question = 活动ID、测验ID
	 */
	@Override
	public boolean onFragmentResume(Activity container, String... question) {
		super.onFragmentResume(container, question);
		if (sAnswer != null && sAnswer.init) {
			DataConfig config = new DataConfig(container);
			AddAnswer add = new AddAnswer();
			add.activity_id = question[0];
			add.quiz_id = question[1];
			add.user_id = config.getUserId();
			add.question_list = new ArrayList<AddUserAnswer>();
			AddUserAnswer uAdd = new AddUserAnswer();
			uAdd.question_id = q.question_id;
			uAdd.question_type = q.question_type;
			uAdd.user_answer_list = sAnswer.getAnswerList();
			add.question_list.add(uAdd);
			AddAnswerTask task = new AddAnswerTask(container);
			task.execute(add);
			sAnswer.init = false;
		}
		return true;
	}

	@Override
	public boolean onFragmentResume(Activity container, boolean isOpen) {
		// 进入页面时先于onCreateView调用，再次进入时页面已建好
		ONPEN = isOpen;
		if (sAnswer != null) {
			sAnswer.setOpen(ONPEN || IsCanModify);
		}
		return super.onFragmentResume(container, isOpen);
	}
}
