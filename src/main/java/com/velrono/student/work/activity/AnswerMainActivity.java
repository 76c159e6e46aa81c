/*
 * Shows a quiz's questions one page at a time. It builds one page fragment per question up front
 * from the QuestionData intent extra, picking the class by question type and by whether the
 * activity status is "135001". The previous and next buttons change position, tell the leaving
 * page to save with the activity and quiz ids, resume the arriving page with the deadline flag,
 * and swap the two. Composite pages of type 108005 get first say on previous and next, so they can
 * move through their own children. Submit opens a confirm dialog whose go button either uploads a
 * hand-in or opens the analysis screen.
 */
package com.velrono.student.work.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import velrono.com.base.AddAnswer;
import velrono.com.base.AddUserAnswer;
import velrono.com.base.QuestionInfo;
import velrono.com.interfaceimpl.BaseFargment;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.main.interfaces.BaseFragentActivity;
import com.velrono.student.task.activity.QuestionAnalyzeActivity;
import com.velrono.student.task.base.Exercise;
import com.velrono.student.task.base.QuestionData;
import com.velrono.student.util.BakDateUtil;
import com.velrono.student.work.fragments.FillingModelFragment;
import com.velrono.student.work.fragments.IntegratedModelFragment;
import com.velrono.student.work.fragments.JudgeInModelFragment;
import com.velrono.student.work.fragments.JudgeModelFragment;
import com.velrono.student.work.fragments.MuchModelFragment;
import com.velrono.student.work.fragments.ShortAnswerFragment;
import com.velrono.student.work.fragments.SingleInModelFragment;
import com.velrono.student.work.fragments.SingleModelFragment;
import com.velrono.student.work.util.AddAnswerTask;
import com.velrono.student.work.view.ToastDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 在线作答主界面
 */
public class AnswerMainActivity extends BaseFragentActivity {
	/**
	 * Read from the intent, default false, and passed only to short-answer pages.
	 */
	boolean IsCanModify;
	/**
	 * 当前显示Fragment
	 */
	private BaseFargment fragment;
	/**
	 * 所有答案数据集合
	 */
	public ArrayList<AddUserAnswer> qList;
	/**
	 * 所有的Fragmen,数据集合
	 */
	private ArrayList<BaseFargment> fList;
	/**
	 * 当前页面
	 */
	private int position;
	private  FragmentManager fragmentManager;
	private int childPosition;
	/**
	 * 当前问题对象
	 */
	private QuestionInfo q;
	/**
	 * 当前任务对象
	 */
	private Exercise qExercise;
	private QuestionData data;
	private TextView qitem;
	private TextView question_type;
	
	private TextView qSize;
	private Chronometer qdate;
	private ImageView top_left;
	/**
	 * 设置该变量，作用该fragment 是否是在查看答案
	 */
	private boolean is = false;
	/**
	 * Question count, set in initData; every last-page test compares position + 1 against it.
	 */
	private int size = 0;
	/**
	 * 所有问题问
	 */
	private ArrayList<QuestionInfo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are built again below from the intent, so the system restores none of the old
		// ones (they have no empty constructor).
		super.onCreate(null);
		setContentView(R.layout.activity_answermain);
		qList = new ArrayList<AddUserAnswer>();
		fragmentManager = getSupportFragmentManager();
		fList = new ArrayList<BaseFargment>();
		intent = getIntent();
		IsCanModify=intent.getBooleanExtra("IsCanModify", false);
		data = (QuestionData) intent.getSerializableExtra("QuestionData");
		// Any status other than "135001" turns on the viewing flag that each page is built with.
		if (!(data.activity_status_id.equals("135001"))) {
			is = true;
		} else {
			is = false;
		}
		list = data.list;
		position = data.position;
		if (q != null) {
			q = list.get(position);
		}
		initView();
		initData();
	}
	private TextView top_txt;
	LinearLayout botton_collect_layout;// 底部
	RelativeLayout top_allmm;// 组合layout
	RelativeLayout date_layout;// 时间显示布局

	private TextView work_pgup;
	/**
	 * 下一页 提交答案
	 */
	private TextView work_pgdn;
	/**
	 * 提交试题
	 */
	private TextView work_tijiao;

	@Override
	public void initView() {
		super.initView();
		question_type=(TextView) findViewById(R.id.question_type);
		qitem = (TextView) findViewById(R.id.qitem);
		qSize = (TextView) findViewById(R.id.qSize);
		qdate = (Chronometer) findViewById(R.id.date);
		qdate.setVisibility(View.GONE);
		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(click);
		top_txt = (TextView) findViewById(R.id.top_txt);
		top_txt.setText(data.activity_name);
		work_pgup = (TextView) findViewById(R.id.work_pgup);
		work_pgup.setOnClickListener(click);
		work_pgdn = (TextView) findViewById(R.id.work_pgdn);
		work_pgdn.setOnClickListener(click);
		work_tijiao = (TextView) findViewById(R.id.work_tijiao);
		work_tijiao.setOnClickListener(click);

		top_allmm = (RelativeLayout) findViewById(R.id.top_allmm);
		date_layout = (RelativeLayout) findViewById(R.id.date_layout);
		botton_collect_layout = (LinearLayout) findViewById(R.id.botton_collect_layout);
		
		// A zero size with UNSPECIFIED lets each of the three layouts measure its natural size
		// before the first layout pass.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		top_allmm.measure(w, h);
		date_layout.measure(w, h);
		botton_collect_layout.measure(w, h);
	}

	private FragmentTransaction transaction;
	private Intent intent;

	private void initData() {
		if (null != list) {
			size = list.size();
			// Pages are added in question order, so fList.get(position) and list.get(position)
			// always refer to the same question.
			for (int i = 0; i < size; i++) {
				QuestionInfo qInfo = list.get(i);
				fList.add(swFargment(qInfo, i));
			}
			getWindowManager();
			setFragment(fList.get(position));
			// A passed deadline only greys the submit text here; the submit click checks the
			// deadline again itself.
			if(!ValidDtae(data.end_time)){
				work_tijiao.setTextColor(Color.parseColor("#cacaca"));
			}
			if(position==0){
				work_pgup.setTextColor(Color.parseColor("#cacaca"));
			}
			// The first page is resumed with the deadline flag, then shown with no old page to
			// replace.
			getFragment().onFragmentResume(this,ValidDtae(data.end_time));
			switchContent(null, getFragment());
			qitem.setText(position + 1 + "");
			qSize.setText("/" + list.size());
			question_type.setText(getQuestionName(getFragment().getFargmentType()));
			// On the last question, submit replaces the next button; a composite keeps it for its
			// children.
			if((position+1)==size){
				work_tijiao.setVisibility(View.VISIBLE);
				if (getFragment().getFargmentType() != 108005) work_pgdn.setVisibility(View.GONE);
			}
		}
	}

	private BaseFargment swFargment(QuestionInfo q, int index) {
		BaseFargment aFargment = null;
		// Choice, single and judge questions get an answering class when the status is "135001"
		// and another class otherwise; fill-in and short answer ignore the status, and any unknown
		// type falls back to a composite page.
		switch (q.question_type) {
		case URLConfig.ANSWER_SINGLEIN_TYPE:
			if(data.activity_status_id.equals("135001")){
				aFargment = new SingleModelFragment(q, index, is);
			}else{
				aFargment = new SingleInModelFragment(q, index, is);
			}
			
			break;
		case URLConfig.ANSWER_MUCH_TYPE:
			if(data.activity_status_id.equals("135001")){
				aFargment = new MuchModelFragment(q, index, is);
			}else{
				aFargment = new SingleInModelFragment(q, index, is);
			}
			break;
		case URLConfig.ANSWER_JUDEG_TYPE:
			if(data.activity_status_id.equals("135001")){
				aFargment = new JudgeModelFragment(q, index, is);
			}else{
				aFargment = new JudgeInModelFragment(q, index, is);
			}
			break;
		case URLConfig.ANSWER_FILLING_TYPE:
			aFargment = new FillingModelFragment(q, index);
			break;
		case URLConfig.ANSWER_SHORT_TYPE:
			// The height passed on is twice the header height plus the date bar; with a 48 px
			// header and a 30 px bar that is 126 px.
			int height=(int) (((getResources().getDimension(R.dimen.Head_view_height))*2)+getResources().getDimension(R.dimen.answer_date_height));
			aFargment = new ShortAnswerFragment(q, this, index,IsCanModify,height);
			break;
		case 108005:
			int h=(int) (((getResources().getDimension(R.dimen.Head_view_height))*2)+getResources().getDimension(R.dimen.answer_date_height));
			aFargment = new IntegratedModelFragment(q, index, is,h);
			// The page the screen opens on starts its child pager at the child the caller named.
			if (index == position) ((IntegratedModelFragment) aFargment).cPosition = Math.max(data.childPosition, 0);
			break;
		default:
			int heigt=(int) (((getResources().getDimension(R.dimen.Head_view_height))*2)+getResources().getDimension(R.dimen.answer_date_height));
			aFargment = new IntegratedModelFragment(q, index, is,heigt);
			break;
		}
		return aFargment;
	}
	/**
	 * 获取题型名称
	 * @param id
	 * @return
	 */
	private String getQuestionName(int id){
		// The default name "综合题" covers type 108005 and any unknown type.
		String str="";
		switch (id) {
		case URLConfig.ANSWER_SINGLEIN_TYPE:
			str="单选题";
			break;
		case URLConfig.ANSWER_MUCH_TYPE:
			str="多选题";
			break;
		case URLConfig.ANSWER_JUDEG_TYPE:
			str="判断题";
			break;
		case URLConfig.ANSWER_FILLING_TYPE:
			str="填空题";
			break;
		case URLConfig.ANSWER_SHORT_TYPE:
			str="简答题";
			break;
		default:
			str="综合题";
			break;
		}
		return str;
	}
	/**
	 * 判断当前时间是否还在结束时间之前
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean ValidDtae(String end_time) {
		// Minute precision: at 10:05:59 the current time formats as "10:05", so the seconds never
		// count.
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(System.currentTimeMillis());// 获取当前时间
		int timer = BakDateUtil.compare_date((dft.format(date)), end_time);
		boolean IsTime = false;
		// Only a result of exactly -1 counts as still open; any other result returns false.
		if (timer == -1) {
			IsTime = true;
		}
		return IsTime;
	}

	int height = 0;
	int totalHeight = 0;
	


	/**
	 * 点击事件处理
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The ids go activity first, then quiz; every save call in this listener passes this
			// pair.
			String[] ids = { "", "" };
			ids[0] = data.activity_id;
			ids[1] = data.quiz_id;
			switch (view.getId()) {
			case R.id.work_pgup:
				// Leaving the last page makes next usable again, so its colour goes back to
				// orange.
				if((position+1)>=size){
					work_pgdn.setTextColor(Color.parseColor("#ff7e00"));
				}
				// A false answer from the composite page means it moved within its children, so
				// the outer position stays and pgup swaps the page with itself; true means it is
				// at its first child and the outer page changes.
				if (getFragment().getFargmentType()==108005) {
					boolean is=getFragment().onFragmentResume(AnswerMainActivity.this, false, ids);
					if (!is) {
						pgup(ids);
						break;
					}
				}
				// At position 0 nothing moves and pgup is not called.
				if ((position - 1) > -1) {
					position--;
					if(position>0){
						work_pgup.setTextColor(Color.parseColor("#ff7e00"));
					}else{
						work_pgup.setTextColor(Color.parseColor("#cacaca"));
					}
					pgup(ids);
				}

				break;
			case R.id.work_pgdn:
				if (getFragment().getFargmentType()==108005) {
					boolean is=getFragment().onFragmentResume(AnswerMainActivity.this, true, ids);
					if (!is) {
						pgdn(ids);
						break;
					}
				}
				// childPosition starts at 0 and only this line changes it.
				if (childPosition != -1) {
					childPosition++;
				}
				if ((position + 1) < size) {
					if(position>-1){
						work_pgup.setTextColor(Color.parseColor("#ff7e00"));
					}
					position++;
					// This text is replaced by pgdn with position + 1; from position 2 it briefly
					// shows "3", then "4".
					qitem.setText(position + "");
					pgdn(ids);
				}else{
					work_pgdn.setTextColor(Color.parseColor("#cacaca"));
				}
				

				break;
			case R.id.work_tijiao:
				// After the deadline the submit button does nothing.
				if(ValidDtae(data.end_time)){
					// The dialog is handed this same listener, so its go button is handled by the
					// go_button case below.
					ToastDialog t=new ToastDialog(AnswerMainActivity.this, click);
					t.show();
				}
				break;
			case R.id.top_left:
				if(getFragment()!=null){
					getFragment().onFragmentResume(AnswerMainActivity.this, ids);
				}
				finish();
				break;
			case R.id.go_button:
				// The current page saves before the screen is left or the hand-in is sent.
				getFragment().onFragmentResume(AnswerMainActivity.this, ids);
				if (!(data.activity_status_id
						.equals("135001"))) {
					// A status other than "135001" means review, so the data goes to the analysis
					// screen under the QuestionData simple class name and this screen closes.
					intent=new Intent(AnswerMainActivity.this, QuestionAnalyzeActivity.class);
					intent.putExtra(QuestionData.class.getSimpleName(), data);
					startActivity(intent);
					finish();
				}else if(data.activity_status_id
						.equals("135001")){
					DataConfig con=new DataConfig(AnswerMainActivity.this);
					// The hand-in request carries the ids, the user id, hand_in true and an empty
					// question list.
					AddAnswer an=new AddAnswer();
					an.activity_id=data.activity_id;
					an.quiz_id=data.quiz_id;
					an.user_id=con.getUserId();
					an.hand_in=true;
					an.question_list=new ArrayList<>();
					Exercise qExercise =new Exercise();
					qExercise.quiz_id = data.quiz_id;
					qExercise.activity_id = data.activity_id;
					qExercise.activity_status_id = data.activity_status_id;
					qExercise.activity_name = data.activity_name;
					// The Exercise copies the quiz, activity, status and name from data for the
					// upload task.
					AddAnswerTask tas=new AddAnswerTask(AnswerMainActivity.this, true, qExercise, data);
					tas.execute(an);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 下一页
	 */
	private void pgdn(String a[]) {
		// The caller has already moved position, so f is the arriving page while getFragment()
		// still returns the leaving one.
		BaseFargment f = fList.get(position);

		if (null != f) {
			getFragment().onFragmentResume(this, a);
			f.onFragmentResume(this,ValidDtae(data.end_time));
			// switchContent must run before setFragment, because afterwards getFragment() would
			// return the new page and the old one would never be replaced.
			switchContent(getFragment(), f);
			setFragment(f);
			qitem.setText(position + 1 + "");
			question_type.setText(getQuestionName(getFragment().getFargmentType()));
			work_tijiao.setVisibility((position + 1) == size ? View.VISIBLE : View.GONE);
			// With 5 questions and position 4, submit shows and next hides, except on a composite
			// page, which keeps next for its children.
			work_pgdn.setVisibility((position + 1) == size && getFragment().getFargmentType() != 108005 ? View.GONE : View.VISIBLE);
		}

	}

	/**
	 * 上一页
	 */
	private void pgup(String a[]) {
		// Same steps as pgdn, for a position the caller has already lowered.
		BaseFargment f = fList.get(position);
		if (null != f) {
			getFragment().onFragmentResume(this, a);					
			f.onFragmentResume(this,ValidDtae(data.end_time));
			switchContent(getFragment(), f);
			setFragment(f);
			qitem.setText(position + 1 + "");
			question_type.setText(getQuestionName(getFragment().getFargmentType()));
			work_tijiao.setVisibility((position + 1) == size ? View.VISIBLE : View.GONE);
			work_pgdn.setVisibility((position + 1) == size && getFragment().getFargmentType() != 108005 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves the current page as top_left does, then finishes on the first press only; repeats
		// are ignored, and the event still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (getFragment() != null) getFragment().onFragmentResume(this, data.activity_id, data.quiz_id);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public BaseFargment getFragment() {
		return fragment;
	}

	@Override
	public void setFragment(BaseFargment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the current page, which stays null until initData sets it, so this needs a
		// non-null question list.
		getFragment().onActivityResult(requestCode, resultCode, data);
	}

}
