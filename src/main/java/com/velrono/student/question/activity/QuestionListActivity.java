/*
 * Shows a student's answered quiz as a list narrowed to choice questions, and lets them open an
 * analysis screen or start practice on knowledge points they have not mastered. QuizTask posts the
 * Exercise's quiz_id and activity_id. CollectionsList and dataFilter then turn the returned
 * question_list into sourceData and into data, which is flattened to include child questions; both
 * lists are refilled in place for the adapters. The fetch runs on create and again on every
 * restart. Tapping question_da_view sets the quiz_id and activity_id fields and runs
 * QuizNoMasterTask, whose result opens QuestionMainActivity with data and the raw knowledge JSON.
 */
package com.velrono.student.question.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.base.Resoucelnfo;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.question.adapter.QuestionPreviewLstAdapter;
import com.velrono.student.question.base.ConditionInfo;
import com.velrono.student.question.base.IntelligentQuestion;
import com.velrono.student.question.base.Myknowledge;
import com.velrono.student.task.activity.AnalysisQuestionActivity;
import com.velrono.student.task.adapter.GridAdapter;
import com.velrono.student.task.base.Exercise;
import com.velrono.student.task.base.QuestionData;
import com.velrono.student.util.JsonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionListActivity extends BaseActivity {
	
	private ListView qListView;
	private TextView question_da_view;
	private TextView question_jie_view;
	private TextView top_txt;
	private ImageView top_left;
	private ImageView top_right;
	private QuestionPreviewLstAdapter qAdapter;
	private GridAdapter gAdapter;
	private ArrayList<QuestionInfo> data;
	private ArrayList<QuestionInfo> sourceData;
	private String level;
	private Resoucelnfo resoucelnfo;
	private String resource_id;

	private Exercise qExercise;
	private Intent intent;
	private String isadddel = "0";
	String wrong_status_id;
	private RelativeLayout question_relative_layout;
	private LinearLayout botton_collect_layout;
	DataConfig dataConfig;
	private String userId;
	BufferDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionlist_layout);
		 // The intent must carry an Exercise extra: initView reads activity_name from it, and the
		 // tasks read quiz_id and activity_id, all without null checks.
		 intent = getIntent();
		qExercise = (Exercise) intent.getSerializableExtra("Exercise");
		wrong_status_id = intent.getStringExtra("wrong_status_id");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		dataConfig = new DataConfig(this);
		userId = dataConfig.getMemberName("userId");
		dialog = new BufferDialog(this, "\u6570\u636e\u52a0\u8f7d\u4e2d......");
		question_jie_view = (TextView) findViewById(R.id.question_jie_view);
		question_jie_view.setOnClickListener(onClick);
		top_txt = (TextView) findViewById(R.id.top_txt);
		top_txt.setText(qExercise.activity_name);
		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(onClick);
		this.question_da_view = (TextView) findViewById(R.id.question_da_view);
		question_da_view.setOnClickListener(onClick);
		this.qListView = (ListView) findViewById(R.id.qListView);
		question_relative_layout = (RelativeLayout) findViewById(R.id.question_relative_layout);
		botton_collect_layout = (LinearLayout) findViewById(R.id.botton_collect_layout);
		
		// Each QuizTask shows its own BufferDialog from its constructor, so the loading dialog
		// appears as soon as the task is created, before execute.
		QuizTask select =new QuizTask(this);
		select.execute(qExercise);	
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs the fetch again, so the list is rebuilt from the server each time the activity
		// returns to the foreground.
		QuizTask select =new QuizTask(this);
		select.execute(qExercise);	
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left:
				finish();
				break;

			case R.id.question_da_view://按未掌握的知识点出题
			{
				AlertDialog.Builder builer ;
				AlertDialog dialogs ;
				String isQuestion = dataConfig.getMemberName("isQuestion");
				// When getMemberName gives null for isQuestion, a confirmation dialog is shown and
				// the request runs only from its positive button. That button stores the flag, so
				// later taps skip the dialog and go straight to the request.
				if(isQuestion == null){
					 builer = new AlertDialog.Builder(QuestionListActivity.this);
					builer.setTitle(R.string.start_gongguan);
					builer.setMessage(R.string.start_gongguan_txt);
					builer.setPositiveButton("\u786e\u5b9a",	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							dataConfig.setMemberName("isQuestion", "isQuestion");
							
							// These fields must be set before execute, because
							// QuizNoMasterTask.doInBackground reads them instead of taking
							// parameters.
							quiz_id = qExercise.quiz_id;
							activity_id = qExercise.activity_id;

							QuizNoMasterTask   quizNoMasterTask = new QuizNoMasterTask(QuestionListActivity.this);
							quizNoMasterTask.execute();
						}
					});
					 dialogs = builer.create();
					dialogs.show();	
				}else{
					

					quiz_id = qExercise.quiz_id;
					activity_id = qExercise.activity_id;
					
					QuizNoMasterTask   quizNoMasterTask = new QuizNoMasterTask(QuestionListActivity.this);
					quizNoMasterTask.execute();
				}
			}	
				
				break;
			case R.id.question_jie_view://问题解析
				QuestionData qData = new QuestionData();
				qData.activity_name = qExercise.activity_name;
				// The analysis screen gets the flattened data list starting at position 0, plus
				// the level string from the last QuizTask response.
				qData.list = data;
				qData.position = 0;
				qData.activity_status_id = qExercise.activity_status_id;
				qData.end_time = qExercise.end_time;
				intent = new Intent(QuestionListActivity.this,AnalysisQuestionActivity.class);
				intent.putExtra("QuestionData", qData);
				intent.putExtra("level", level);
				intent.putExtra("qExercise",qExercise);
				// wrong_status_id comes from the launching intent and is dereferenced here, so
				// that extra must be present or this tap throws.
				if(wrong_status_id.equals("153001")){
					intent.putExtra("iswork", true);
				}
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	
	
	/**
	 * Fetches the quiz questions in the background and rebuilds data and sourceData on the main
	 * thread. The dialog is dismissed for every outcome, including a null response.
	 */
	class QuizTask extends AsyncTask<Exercise, String, String>{
		Activity activity;
		BufferDialog dialog;
		public QuizTask(Activity activity) {
			super();
			this.activity = activity;
			dialog = new BufferDialog(activity, "\u6570\u636e\u52a0\u8f7d\u4e2d......");
			dialog.show();
		}

		@Override
		protected String doInBackground(Exercise... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("quiz_id", params[0].quiz_id);
			map.put("activity_id", params[0].activity_id);
			String parMap = JsonTools.toJson(map);
			HttpConnection http = new HttpConnection();
			return http.taskPost(activity, URLConfig.COMM_GET_QUIZ_URL,parMap, 
					dataConfig.getUserId());
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result skips all handling except the dialog dismissal. Status 0 is the only
			// branch that reads question_list; 110000 shows the HTTP_CONNECTION message, and any
			// other code shows the generic failure message.
			if(result!=null){
				int statusCode = JsonUtil.getReturnCode(result);
				if(statusCode == 0){
					String question_list = JsonUtil.getReturnData(result, "question_list");
					if(question_list!= null && !question_list.equals("")){
						if(data == null){
							data = new ArrayList<QuestionInfo>();
						}
						data.clear();
						ArrayList<QuestionInfo> customList = new Gson().fromJson(question_list, new TypeToken<ArrayList<QuestionInfo>>(){}.getType());
						level = JsonUtil.getReturnData(result, "level");
						if(sourceData == null){
							sourceData = new ArrayList<QuestionInfo>();
						}
						sourceData.clear();
						// CollectionsList is called twice on the same customList, and both results
						// hold the same QuestionInfo objects. So the parentPosition values that
						// dataFilter writes are also seen through sourceData, and the is_open
						// marks are simply set again.
						sourceData.addAll(CollectionsList(customList));
						
						if(customList != null){
							// Refilled in place: the adapters keep this same list.
							data.addAll(dataFilter(CollectionsList(customList)));
						}
						
						
						
						// The adapter is built once. Later fetches only invalidate it, which
						// relies on data and sourceData keeping their identity.
						if(qAdapter == null){
							qAdapter = new QuestionPreviewLstAdapter(activity, data,sourceData,true,true,qExercise,level,wrong_status_id);
							qListView.setAdapter(qAdapter);
						}else{
							qAdapter.notifyDataSetInvalidated();
						}
						if(gAdapter == null){
							gAdapter = new GridAdapter(activity, data);
						}else{
							gAdapter.notifyDataSetInvalidated();
						}
					}
				}else if(statusCode == 110000){
					Toast.makeText(QuestionListActivity.this, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(QuestionListActivity.this, R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG).show();
				}
			}
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Keeps, in input order, only questions whose question_type lies in 108000..108002 and that
	 * have an item_list. Unanswered ones (no student_answer) are kept as they are. Answered ones
	 * are kept only when is_right is 0, after their chosen items are marked open. For example, a
	 * 108001 question with is_right 1, or with an empty user_answer_list, is dropped.
	 */
	private ArrayList<QuestionInfo> CollectionsList(ArrayList<QuestionInfo> list){
	
		int size = list.size();
		ArrayList<QuestionInfo> lists = new ArrayList<QuestionInfo>();
		
		for(int i = 0;size > i; i++){
			QuestionInfo q = list.get(i);
			
			// Both bounds are inclusive: 108000 and 108002 pass, while 107999 and 108003 are
			// skipped.
			if((q.question_type<108000 || q.question_type  >108002) || q.item_list == null){//不是选择题              
			
				continue;
			}
			
			
			if(q.student_answer == null){
				lists.add(q);
				continue;
			} 
			
			// An answered question with no answer list is dropped, not kept as unanswered.
			if(q.student_answer.user_answer_list == null){
				continue;
			}
			
			int uSize = q.student_answer.user_answer_list.size();
			int lSize = q.item_list.size();
			
			for(int ui = 0; ui < uSize; ui++){
				
				// is_right does not depend on ui, so the loop either stops at ui = 0 or runs out
				// without adding. Every user answer marks its item: with answers of sort_no 2 and
				// 3, the items with sort_no 2 and 3 get is_open = true.
				int is_right = q.student_answer.is_right;
				if(is_right == 0){//错题
					for(Answer a : q.student_answer.user_answer_list){
						for(int is = 0; is < lSize; is++){
							ItemList item = q.item_list.get(is);
							if(item != null && a.sort_no == item.sort_no){
								item.is_open = true;
							}
						}
					}
					lists.add(q);
					break;
				}
			}
			
		}
		return lists;
	}
	
	/**
	 * Posts one fixed condition (5 questions of type 108000) together with the current level and
	 * the given knowledge ids. On a non-empty question_ids reply it opens QuestionMainActivity
	 * with the same extras QuizNoMasterTask sends.
	 */
	class GetIntelligentTask extends AsyncTask<String, String, String>{

		Activity activity;
		List<ConditionInfo> condition_list;
		String knowledge_ids;
		public GetIntelligentTask(Activity activity, String knowledge_id) {
			
			this.activity = activity;
			this.knowledge_ids = knowledge_id;
			condition_list = new ArrayList<ConditionInfo>();
			ConditionInfo conditionInfo = new ConditionInfo();
			conditionInfo.num = "5";
			conditionInfo.question_type_id = "108000";
			condition_list.add(conditionInfo);
		}

		@Override
		protected String doInBackground(String... params) {
			IntelligentQuestion intelligentQuestion = new IntelligentQuestion();
			// level is whatever the last successful QuizTask response supplied.
			intelligentQuestion.level = level;
			intelligentQuestion.knowledge_ids = knowledge_ids;
			intelligentQuestion.condition_list = condition_list; 
			Gson gson = new Gson();				
			String parMap = gson.toJson(intelligentQuestion);
			HttpConnection http = new HttpConnection();
			return http.taskPost(activity,
					URLConfig.GET_INTELLIGENT_URL,parMap,
					dataConfig.getUserId());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				int returnCode =JsonUtil.getReturnCode(result);
				if(returnCode==0){
					
					String str = JsonUtil.getReturnData(result, "question_ids");
					if (str != null && !str.equals("")) {
						QuestionData qData = new QuestionData();
						qData.activity_name = qExercise.activity_name;
						qData.list = data;
						qData.position = 0;
						qData.activity_status_id = qExercise.activity_status_id;
						
						qData.quiz_id = qExercise.quiz_id;
						qData.activity_id = qExercise.activity_id;
						intent = new Intent(QuestionListActivity.this,QuestionMainActivity.class);
						intent.putExtra("level", level);
						intent.putExtra("QuestionData", qData);
						intent.putExtra("quiznohandlelist", quiznohandlelist);
					startActivity(intent);
						
					}else{
						Toast.makeText(QuestionListActivity.this, R.string.thislist_noknowedge, Toast.LENGTH_LONG).show();
					}
					}else if(returnCode == 110000){
						Toast.makeText(QuestionListActivity.this, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
						
					}else{
					// Unlike the other tasks, any non-zero code except 110000 shows the server's
					// own message.
					String msg =JsonUtil.getReturnMsg(result);
					Toast.makeText(QuestionListActivity.this, msg, Toast.LENGTH_LONG).show();
				}
				}
			
		}

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
	}
	
	/**
	 * Back finishes the activity. The method returns false for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
	
	/**
	 * Flattens the list so each top-level question is followed by its child questions, recording
	 * positions on the objects themselves. For example, P0 with children C0 and C1, then P1 with
	 * none, gives [P0, C0, C1, P1]: C0 is at parentPosition 0, childPosition 0; C1 is at 0, 1; P1
	 * is at parentPosition 1.
	 */
	private ArrayList<QuestionInfo> dataFilter(ArrayList<QuestionInfo> dataSource){
		ArrayList<QuestionInfo> newDataSource = new ArrayList<QuestionInfo>();
		
		for(int i = 0; i < dataSource.size(); i++){
			QuestionInfo 	info = dataSource.get(i);
			// parentPosition indexes the filtered list returned by CollectionsList, not the raw
			// server list.
			info.parentPosition = i;
			newDataSource.add(info);
			// child_question_list is read without a null check, so each question must carry a
			// list, which is empty when it has no children.
			ArrayList<QuestionInfo> childQuestions = info.child_question_list;
			for(int j = 0; j < childQuestions.size(); j++){
				QuestionInfo childInfo = childQuestions.get(j);
				childInfo.parentPosition = i;
				childInfo.childPosition = j;
				newDataSource.add(childInfo);
			}
			
		}
		
		return newDataSource;
	}
	
	String quiznohandlelist;
	List<String> kList ;
	String quiz_id ;
	String activity_id ;
	/**
	 * Asks the server which knowledge points of this quiz are not mastered and, when at least one
	 * comes back, opens QuestionMainActivity with the current data and the raw quiznohandlelist
	 * JSON. It uses the activity's shared dialog, shown in onPreExecute and dismissed first thing
	 * in onPostExecute.
	 */
	class QuizNoMasterTask extends AsyncTask<String, String, String>{
		Activity activity;
		public QuizNoMasterTask(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("quiz_id", quiz_id);
			map.put("activity_id", activity_id);
			String parMap = JsonTools.toJson(map);
			HttpConnection http = new HttpConnection();
			return http.taskPost(activity, URLConfig.GETQQIZ_NOTMASTER_URL,parMap, 
					dataConfig.getUserId());
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(result != null){
				int returnCode =JsonUtil.getReturnCode(result);
				if(returnCode==0){
					// Stored in a field because the intent forwards this raw JSON string, not the
					// parsed list.
					quiznohandlelist = JsonUtil.getReturnData(result, "quiznohandlelist");
					
					// A null or empty quiznohandlelist ends here with no message. The no-knowledge
					// message appears only when the parsed list is empty.
					if (quiznohandlelist != null && !quiznohandlelist.equals("")) {

						Gson gson = new Gson();
						ArrayList<Myknowledge> knowledgeList = gson.fromJson(quiznohandlelist,new TypeToken<ArrayList<Myknowledge>>() {}.getType());
						
						int knosize = knowledgeList.size();
						if(knosize > 0){
							// kList collects every knowledge_id in server order; only its first
							// entry is read here.
							kList = new ArrayList<String>();
							for (int i = 0; i < knosize; i++) {
								kList.add(knowledgeList.get(i).knowledge_id);
							}
							String s = kList.get(0);
							
							QuestionData qData = new QuestionData();
							qData.activity_name = qExercise.activity_name;
							qData.list = data;
							qData.position = 0;
							qData.activity_status_id = qExercise.activity_status_id;
							
							qData.quiz_id = qExercise.quiz_id;
							qData.activity_id = qExercise.activity_id;
							intent = new Intent(QuestionListActivity.this,QuestionMainActivity.class);
							intent.putExtra("level", level);
							intent.putExtra("QuestionData", qData);
							intent.putExtra("quiznohandlelist", quiznohandlelist);
						startActivity(intent);
						
					}else{
						Toast.makeText(QuestionListActivity.this, R.string.thislist_noknowedge, Toast.LENGTH_LONG).show();
					}
					}
				}else if(returnCode == 110000){
					Toast.makeText(QuestionListActivity.this, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(QuestionListActivity.this, R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading);
		}
		
	}
}
