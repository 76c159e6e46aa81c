/*
 * Loads the overall result analysis for one quiz activity and shows it as a score ring plus a list
 * of knowledge points. onCreate reads the QuestionData passed in the intent, and initView binds
 * the title bar and views, then starts DataTask with that object. DataTask shows a loading dialog
 * and posts quiz_id and activity_id as JSON in the background. Back on the UI thread, it turns the
 * reply into the CircleView percentage and the ListView adapter. The ring shows a real percentage
 * only when the activity status is 135005; any other status shows a placeholder label with a full
 * ring.
 */
package com.velrono.student.task.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.task.adapter.AnalyzeAdapter;
import com.velrono.student.task.base.Analyze;
import com.velrono.student.task.base.QuestionData;
import com.velrono.student.task.view.CircleView;
import com.velrono.student.util.JsonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 成绩页面整体解析
 */
public class QuestionAnalyzeActivity extends BaseActivity {

	private Intent intent;
	private QuestionData qData;
	private AnalyzeAdapter aAdapter;
	private ListView qListView;
	private CircleView qCircleView;
	private ArrayList<Analyze> data;
	private ArrayList<Analyze> data1;				//含有题目的知识点
	private TextView top_txt;
	private ImageView top_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_analyze_activity);
		intent = this.getIntent();
		// Must be present, because initView and DataTask read activity_name, quiz_id, activity_id
		// and activity_status_id from it without null checks.
		qData = (QuestionData) intent.getSerializableExtra("QuestionData");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		top_left = (ImageView) this.findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuestionAnalyzeActivity.this.finish();
			}
		});
		top_txt = (TextView) this.findViewById(R.id.top_txt);
		top_txt.setText(qData.activity_name);
		
		qCircleView = (CircleView) findViewById(R.id.circleView);
		qListView = (ListView) findViewById(R.id.qListView);
		
		// A new task runs on each initView call; the adapter is built on the first successful
		// reply and only notified after that.
		DataTask task = new DataTask(this);
		task.execute(qData);
	}
	/**
	 * 数据获取
	 */
	class DataTask extends AsyncTask<QuestionData, String, String> {
		/**
		 * Created in onPreExecute, which AsyncTask runs before onPostExecute, so the dismiss call
		 * there has an instance.
		 */
		BufferDialog dialog;
		Activity activity;
		public DataTask(Activity context) {
			activity = context;
		}

		@Override
		protected String doInBackground(QuestionData... params) {
			HttpConnection http = new HttpConnection();
			DataConfig config = new DataConfig(activity);
			HashMap<String, String> myMap = new HashMap<String, String>();
			// params[0] is the QuestionData handed to execute; the request body is the JSON of
			// these two keys, sent together with the stored user id.
			myMap.put("quiz_id",params[0].quiz_id);// 作业主键ID
			myMap.put("activity_id", params[0].activity_id);
			
			String parMap = JsonUtil.toJson(myMap);				//将对象转换成为JSON对象
			return http.taskPost(activity, URLConfig.GET_QuizsInfo_List_URL,
					parMap, config.getUserId());
		}

		@Override
		protected void onPostExecute(String returns) {
			super.onPostExecute(returns);
			// Dismissed before any check, so the dialog closes even when the reply is null or
			// carries an error code.
			dialog.dismiss();
			if (returns != null) {
				// 0 means success, 110000 shows the connection message, and any other code shows
				// the load-failed message; a null reply shows nothing.
				int returnCode = JsonUtil.getReturnCode(returns);
				if (returnCode == 0) {
					double question_right_count = 0;
					double question_all_count = 0;
					double count = 100;
					question_right_count = JsonTools.getReturnData(returns,"question_right_count",0);
					question_all_count = JsonTools.getReturnData(returns,"question_all_count",0);
					if(qData.activity_status_id.equals("135005")){			//结束
						if(question_all_count!=0){
							// Example: 7 right of 9 gives 77.78; the label rounds half up to 78%,
							// while the ring gets (int)77.78 = 77. A zero total skips the division
							// and shows 0%.
							count = 100*(question_right_count/question_all_count);
							BigDecimal b = new BigDecimal(100*question_right_count/question_all_count).setScale(0, BigDecimal.ROUND_HALF_UP);
							String precents = b+"%";
							qCircleView.setText(precents+",作业得分率");
						}else{
							count=0;
							qCircleView.setText("0%,作业得分率");
						}
					}else{
						count = 100;
						qCircleView.setText("正确率,-/-");
					}
					qCircleView.setProgress((int)count);						//完成的正确率
					Gson gson = new Gson();
					String knowledgeList = JsonTools.getReturnData(returns,"knowledgeinfoList");
					if (knowledgeList != null) {
						data = gson.fromJson(knowledgeList, 
								new TypeToken<ArrayList<Analyze>>() {
								}.getType());
						data1 = new ArrayList<Analyze>();
						int length = data.size();
						// Keeps only knowledge points with a non-empty questionList, in server
						// order; each entry needs a non-null questionList here.
						for (int i = 0; i < length; i++) {
							if(data.get(i).questionList.size()>0){
								data1.add(data.get(i));
							}
						}
						if (data1 != null) {
							if (aAdapter == null) {
								aAdapter = new AnalyzeAdapter(activity, data1, qData);
								qListView.setAdapter(aAdapter);
							} else {
								aAdapter.notifyDataSetChanged();
							}
						}
					}
				} else if (returnCode == 110000) {
					Toast.makeText(QuestionAnalyzeActivity.this,
							R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(QuestionAnalyzeActivity.this,
							R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG)
							.show();
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new BufferDialog(activity, "数据加载中......");
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading);

		}

	}
}
