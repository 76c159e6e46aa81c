/*
 * Lets the user change their password. The save button reads the old and new password fields and
 * checks them locally. Only if that passes does it start a background request that posts both
 * passwords with the stored user id. A loading dialog appears before the request runs and is
 * dismissed when the reply is handled; the reply's return code picks the message shown, and
 * success closes the screen. Two eye buttons each switch one field between masked and plain text,
 * each with its own flag.
 */
package com.velrono.student.settings.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

public class UserUpActivity extends BaseActivity {
	private ImageView topLeft_bu;
	private Button topRight_bu;
	private TextView topText;
	private EditText old_pasword_edit,new_pasword_edit;
	private ImageButton mswitch_button,mswitch_button2;
    /**
     * Each flag records what the next click of its eye button does: false means the click masks
     * the field, true means it reveals it. Both start false, so the first click masks.
     */
    private boolean isHidden = false,isHidden2 = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_up_layout);
		// Must run after setContentView, because findViewById only finds views once the layout is
		// inflated.
		initView();
	}

	@Override
	public void initView() {
		topText = (TextView) findViewById(R.id.top_txt);
		topText.setText("密码修改");
		topLeft_bu = (ImageView) findViewById(R.id.top_left);
		topLeft_bu.setOnClickListener(click);
		topRight_bu = (Button) findViewById(R.id.top_right);
		topRight_bu.setVisibility(View.VISIBLE);
		topRight_bu.setText(R.string.user_update_save);
		topRight_bu.setTextColor(getResources().getColor(R.color.white));
		topRight_bu.setOnClickListener(click);

		old_pasword_edit = (EditText)findViewById(R.id.old_pasword_edit);
		new_pasword_edit = (EditText)findViewById(R.id.new_pasword_edit);

		mswitch_button = (ImageButton) findViewById(R.id.mswitch_button);
		mswitch_button.setOnClickListener(click);
		mswitch_button2 = (ImageButton) findViewById(R.id.mswitch_button2);
		mswitch_button2.setOnClickListener(click);

	}

	/**
	 * One listener is shared by the back, save and both eye buttons, and it dispatches on the
	 * clicked view's id.
	 */
	@SuppressLint("NewApi")
	OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left:
				finish();
				break;
			case R.id.top_right:
				String oldPassword = old_pasword_edit.getText().toString();
				String newPassword = new_pasword_edit.getText().toString();
				String[] data = { oldPassword , newPassword};
				// Validation shows its own toast on failure, so the request is only started when
				// all three checks pass.
				boolean flag = ValidationEdit(data);
				if(flag){
					DataTask task = new DataTask(UserUpActivity.this);
					task.execute(data);
				}
				break;
				case R.id.mswitch_button:
					if(isHidden){
						old_pasword_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						mswitch_button.setImageDrawable(getResources().getDrawable(R.drawable.img_cansee));
					}else{
						old_pasword_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
						mswitch_button.setImageDrawable(getResources().getDrawable(R.drawable.img_notsee));
					}
					isHidden = !isHidden;
					old_pasword_edit.postInvalidate();
					// The transformation change redraws the text, so the selection is set to the
					// end of the text to leave the cursor after the last character.
					Editable edpasswd = old_pasword_edit.getText();
					if (edpasswd instanceof Spannable) {
						Selection.setSelection(edpasswd, edpasswd.length());
					}
					break;
				case R.id.mswitch_button2:
					if(isHidden2){
						new_pasword_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						mswitch_button2.setImageDrawable(getResources().getDrawable(R.drawable.img_cansee));
					}else{
						new_pasword_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
						mswitch_button2.setImageDrawable(getResources().getDrawable(R.drawable.img_notsee));
					}
					isHidden2 = !isHidden2;
					new_pasword_edit.postInvalidate();
					Editable edpasswd2 = new_pasword_edit.getText();
					if (edpasswd2 instanceof Spannable) {
						Selection.setSelection(edpasswd2, edpasswd2.length());
					}
					break;
			}
		}
	};
	/**
	 * Runs the update request off the UI thread; execute receives the old and new passwords in
	 * that order, as params[0] and params[1].
	 */
	class DataTask extends AsyncTask<String, String, String> {
		BufferDialog dialog;
		Activity activity;

		public DataTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			DataConfig dataConfig = new DataConfig(activity);
			HttpConnection httpConnection = new HttpConnection();
			HashMap<String,String> map = new HashMap<String,String >();
			map.put("user_id",dataConfig.getMemberName("userId"));
			map.put("old_password",params[0]);
			map.put("new_password",params[1]);
			// Stays empty if either exception is caught, so onPostExecute still receives a
			// non-null string.
			String json = "";
			try {
				// The user id read from DataConfig goes into the JSON body and is also passed to
				// HttpPost as a separate argument.
				json = httpConnection.HttpPost(UserUpActivity.this,URLCommonConfig.USER_UPDATE_PASSWORD, JsonUtil.toJson(map),dataConfig.getMemberName("userId"));
			} catch (ClientProtocolException e) {
				Log.d("异常", "ClientProtocolException");
				e.printStackTrace();
			} catch (IOException e) {
				Log.d("异常", "IOException");
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			if (json != null) {
				// 0 means the password changed; 110000, or the empty reply of a failed request, gets
				// the connection message; any other code is reported as a failed update.
				int code = JsonUtil.getReturnCode(json);
				if(code == 0){
					Toast.makeText(activity, R.string.user_hint_update_succeed1,Toast.LENGTH_LONG).show();
					finish();
					finish();
				}else if(code == 110000 || json.length() == 0){
					Toast.makeText(UserUpActivity.this, R.string.HTTP_CONNECTION,Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(activity, R.string.user_hint_update_failed,Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the UI thread before doInBackground starts; onPostExecute dismisses it
			// only when the reply is non-null.
			dialog = new BufferDialog(activity, "数据加载中......");
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading);
		}
	}
	/**
	 * Checks the old password, then the new one, then that they differ, stopping at the first
	 * failure with its own toast. Lengths count trimmed text and need at least 6 characters, so "
	 * abc  " fails. The equality check compares untrimmed strings, so "123456" and "123456 " count
	 * as different.
	 */
	private boolean ValidationEdit(String[] edits) {
		boolean flag = true;//验证成功
		if(edits[0].trim().length()>0 && edits[0].trim().length()>=6){
			if(edits[1].trim().length()>0 && edits[1].trim().length()>=6){
				if(edits[0].equals(edits[1])){
					Toast.makeText(this, R.string.hint_Please_enter_password_Don_agree,Toast.LENGTH_SHORT).show();
					flag = false;//验证失败 3.新密码原密码不能相同
				}
			}else{
				Toast.makeText(this, R.string.hint_Please_enter_new_password,Toast.LENGTH_SHORT).show();
				flag = false;//验证失败 2.新密码不能低于6位
			}
		}else{
			Toast.makeText(this, R.string.hint_Please_enter_old_password,Toast.LENGTH_SHORT).show();
			flag = false;//验证失败 1.原密码不能低于6位
		}
			return flag;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
