/*
 * Sends one AddAnswer to the server off the main thread and handles the return code on the main
 * thread. doInBackground serializes params[0] with Gson and posts it to COMM_ADD_USER_ANSWER_URL
 * with its user_id; only the first argument is used. When handIn is set, a loading dialog covers
 * the request, and a code of 0 opens QuestionAnalyzeActivity with data and then finishes the
 * current activity.
 */
package com.velrono.student.work.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import velrono.com.base.AddAnswer;
import velrono.com.http.HttpConnection;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.task.activity.QuestionAnalyzeActivity;
import com.velrono.student.task.base.Exercise;
import com.velrono.student.task.base.QuestionData;
import com.google.gson.Gson;

/**	提交作业任务
 */
public class AddAnswerTask  extends AsyncTask<AddAnswer, String, String>{
	private Activity activity;
	BufferDialog   dialog;
	/**
	 * Chooses the hand-in path: a loading dialog before the request and the analysis screen on
	 * success. When it is false, success shows nothing.
	 */
	private boolean  handIn=false;
	private QuestionData data;
	private Exercise qExercise;
	public AddAnswerTask(Activity activity)
	{
		this.activity=activity;
	}
	public AddAnswerTask(Activity activity,boolean handIn)
	{
		this.handIn=handIn;
		this.activity=activity; 
	}
	/**
	 * data is read on success when handIn is true, so it must be set for that case.
	 */
	public AddAnswerTask(Activity activity,boolean handIn,Exercise qExercise,QuestionData data)
	{
		this.handIn=handIn;
		this.activity=activity; 
		this.qExercise=qExercise;
		this.data=data;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//数据加载中
		if(handIn)
		{
		 	dialog=new BufferDialog(activity,"数据加载中......");
		 	dialog.show();
		 	dialog.setTitle(R.string.hint_dialog_request_Loading); 
		}
	}
	@Override
	protected String doInBackground(AddAnswer... params) {
		Gson gson=new Gson();
		HttpConnection  http=new HttpConnection();
		return http.taskPost(activity, URLConfig.COMM_ADD_USER_ANSWER_URL,gson.toJson(params[0]),params[0].user_id);
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog exists only when handIn is true, so the same flag guards dismiss.
		if(handIn) 
			dialog.dismiss();
		// A null result does nothing beyond closing the dialog; any other string is parsed for its
		// return code.
		if (result != null) {
			int code=JsonUtil.getReturnCode(result);
            if(code==0)
            { 
            	if(handIn)
            	{
            		Intent intent=new Intent(activity,QuestionAnalyzeActivity.class);
            		// The QuestionData goes into the intent as an extra under the key
            		// QuestionData, so its type has to be one that Intent.putExtra accepts.
            		intent.putExtra("QuestionData",data);
            		Log.v("----",data.activity_name+"-");
            		activity.startActivity(intent);
            		activity.finish();
            	}
            }else if(code==110000)
            {
            	// Code 110000 shows the HTTP_CONNECTION message and leaves the activity open.
            	Toast.makeText(activity,R.string.HTTP_CONNECTION,Toast.LENGTH_LONG).show();
			}else if(code==7022){
				// Code 7022 closes the current screen and shows a long toast saying the hand-in
				// time has passed and earlier answers are kept.
				activity.finish();
				Toast.makeText(activity,"您已超过交卷时间，我们会保存您之前的作答，即将自动返回作业列表。",
						Toast.LENGTH_LONG).show();
				activity.finish();
			}else{
				// Every other code shows the generic failure message.
				Toast.makeText(activity,R.string.hint_GET_DATA_feated,Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
