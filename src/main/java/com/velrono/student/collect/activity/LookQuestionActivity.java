/*
 * Shows the questions of one resource. onCreate reads the "resource_id" and "NAME" extras, and
 * initView wires the back button and row taps and then starts DetailiTask. DetailiTask posts the
 * resource id, reads the quiz id list inside resource_info and hands only the first id to
 * QuizTask. QuizTask posts that quiz id, parses question_list into the shared data list and binds
 * it through CollectPreviewLstAdapter. A tapped row sends the matching QuestionInfo to
 * SinleAnalysisQuestionActivity.
 */
package com.velrono.student.collect.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.collect.adapter.CollectPreviewLstAdapter;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.task.activity.SinleAnalysisQuestionActivity;
import com.velrono.student.util.JsonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class LookQuestionActivity extends BaseActivity {

	private Intent intent;
	private TextView top_txt;
	private ListView qListView;
	private String resource_id;
	private LinearLayout botton_collect_layout;
	private CollectPreviewLstAdapter qAdapter;

	/**
	 * Stays null until the first successful QuizTask result creates it; after that the same list
	 * object is cleared and refilled.
	 */
	private ArrayList<QuestionInfo> data;

	private ImageView top_left;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_layout);
		intent = getIntent();
		// Read before initView because the load task started there posts this id.
		resource_id = intent.getStringExtra("resource_id");
		String name = intent.getStringExtra("NAME");
		top_txt = (TextView) findViewById(R.id.top_txt);
		top_txt.setText(name);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		qListView = (ListView) findViewById(R.id.qListView);
		qListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点一道题打开它的题目解析
				Intent i = new Intent(LookQuestionActivity.this, SinleAnalysisQuestionActivity.class);
				// data.get(position) matches the tapped row because the adapter was built on this
				// same list object.
				i.putExtra("QuestionInfo", data.get(position));
				startActivity(i);
			}
		});
		botton_collect_layout = (LinearLayout) findViewById(R.id.botton_collect_layout);
		botton_collect_layout.setVisibility(View.GONE);
		DetailiTask task = new DetailiTask(this);
		task.execute(resource_id);
	}

	/**
	 * Marks the student's chosen options. For each question that passes the type check and has
	 * both items and a recorded answer list, every item whose sort_no equals an answer's sort_no
	 * gets is_open = true. For example, answers with sort_no 1 and 3 open the items numbered 1 and
	 * 3. The work is uSize × lSize per question, and the list is changed in place and returned as
	 * the same object.
	 */
	private ArrayList<QuestionInfo> CollectionsList(ArrayList<QuestionInfo> data) {

		int size = data.size();
		for (int i = 0; size > i; i++) {
			QuestionInfo q = data.get(i);
			// A question is skipped only when its type is both below ANSWER_SINGLEIN_TYPE and
			// above ANSWER_JUDEG_TYPE; every other type goes on to the matching.
			if (q.question_type < URLConfig.ANSWER_SINGLEIN_TYPE && q.question_type > URLConfig.ANSWER_JUDEG_TYPE) {
				continue;
			}
			if (q.item_list == null)
				continue;

			if (q.student_answer == null)
				continue;
			if (q.student_answer.user_answer_list == null)
				continue;

			int uSize = q.student_answer.user_answer_list.size();
			int lSize = q.item_list.size();
			for (int ui = 0; ui < uSize; ui++) {
				Answer a = q.student_answer.user_answer_list.get(ui);

				for (int is = 0; is < lSize; is++) {
					ItemList item = q.item_list.get(is);
					if (a.sort_no == item.sort_no) {
						item.is_open = true;
					}
				}
			}

		}
		return data;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (qAdapter != null) {
			qAdapter = null;
		}
		qListView = null;
	}

	/**
	 * Back finishes the activity directly; every key returns false, and super is not called.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	class DetailiTask extends AsyncTask<String, String, String> {
		Activity activity;
		BufferDialog dialog;

		public DetailiTask(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Sends {"resource_id": id} as JSON together with the user id from DataConfig.
		 */
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("resource_id", params[0]);
			HttpConnection http = new HttpConnection();
			DataConfig config = new DataConfig(activity);
			return http.taskPost(activity, URLConfig.COMM_GET_FILE_DETAILI,
					JsonUtil.toJson(map), config.getUserId());
		}

		/**
		 * Closes the dialog from onPreExecute first, so it goes away on every outcome. A null
		 * response shows nothing; code 0 leads on to the quiz lookup, 110000 shows the connection
		 * message, and any other code shows the failure message.
		 */
		@SuppressLint("NewApi")
		protected void onPostExecute(String returns) {
			super.onPostExecute(returns);
			dialog.dismiss();
			if (returns != null) {
				int returnCode = JsonUtil.getReturnCode(returns);
				if (returnCode == 0) {
					String sJsonList = JsonUtil
							.getReturnData(returns, "resource_info");
					if (sJsonList != null && sJsonList.length() > 0) {
						Gson gson = new Gson();
						String qList = JsonUtil.getReturnData(sJsonList,
								"quiz_list");
						// quiz_list is parsed as a JSON array of strings. An empty array starts
						// nothing, and a null parse shows the failure message.
						if (qList != null) {
							ArrayList<String> retList = gson.fromJson(qList,
									new TypeToken<ArrayList<String>>() {
									}.getType());
							if (retList != null) {

								if (!retList.isEmpty()) {
									QuizTask select = new QuizTask(activity);
									// Only the first quiz id is loaded; any further ids are
									// ignored.
									select.execute(retList.get(0));
								}
							} else {
								Toast.makeText(LookQuestionActivity.this,
										R.string.hint_GET_DATA_feated,
										Toast.LENGTH_LONG).show();
							}
						}
					}
				} else if (returnCode == 110000) {
					Toast.makeText(LookQuestionActivity.this,
							R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(LookQuestionActivity.this,
							R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG)
							.show();
				}
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Created here, before doInBackground runs, so onPostExecute always has a dialog to
			// dismiss.
			dialog = new BufferDialog(activity, "数据加载中......");
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading);
		}
	}

	class QuizTask extends AsyncTask<String, String, String> {
		Activity activity;
		BufferDialog dialog;

		public QuizTask(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Posts {"quiz_id": id}, built with JsonTools and sent without a user id, unlike
		 * DetailiTask.
		 */
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("quiz_id", params[0]);
			String parMap = JsonTools.toJson(map);
			HttpConnection http = new HttpConnection();
			return http.taskPost(activity, URLConfig.COMM_GET_QUIZ_URL, parMap);
		}

		protected void onPostExecute(String returns) {
			super.onPostExecute(returns);
			// The dialog closes on a failed request too; after onDestroy (qListView null) nothing
			// is shown.
			dialog.dismiss();
			if (returns != null && qListView != null) {
				int returnCode = JsonUtil.getReturnCode(returns);
				if (returnCode == 0) {
					String str = JsonUtil.getReturnData(returns, "question_list");
					if (str != null && !str.equals("")) {
						if (data == null) {
							data = new ArrayList<QuestionInfo>();
						}
						// Cleared and refilled in place rather than replaced, because the adapter
						// keeps a reference to this list; an empty or missing question_list leaves
						// the previous rows untouched.
						data.clear();
						Gson gson = new Gson();
						ArrayList<QuestionInfo> customList = gson.fromJson(str,
								new TypeToken<ArrayList<QuestionInfo>>() {
								}.getType());
						if (customList != null) {
							data.addAll(customList);
						}
						// The first load builds and attaches the adapter; later loads only
						// invalidate it, so the list redraws from the refilled data.
						if (qAdapter == null) {
							qAdapter = new CollectPreviewLstAdapter(activity, data);
							qListView.setAdapter(qAdapter);
						} else {
							qAdapter.notifyDataSetInvalidated();
						}
					}
				} else if (returnCode == 110000) {
					Toast.makeText(LookQuestionActivity.this, R.string.HTTP_CONNECTION,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(LookQuestionActivity.this,
							R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG)
							.show();
				}
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new BufferDialog(activity, "数据加载中......");
			dialog.show();
		}
	}
}
