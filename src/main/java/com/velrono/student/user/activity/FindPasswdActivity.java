/*
 * Runs a password reset by phone number in two network steps, each an AsyncTask that posts JSON
 * through the shared HttpConnection. The send-code button validates the phone and starts
 * PostRegTask. If that request returns code 0, the task starts a countdown on that button, sets
 * isCanUse and makes the submit button clickable. Submit checks the phone, SMS code, isCanUse and
 * password in that order, and sends each failure code to the handler for a toast. If every check
 * passes, PostTask sends code, password and phone, and finishes the activity when the reply's
 * resultcode is 0. Both tasks read the phone, password and smsCode fields that the click handler
 * writes on the UI thread just before it starts them.
 */
package com.velrono.student.user.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.user.entity.ResponseStatus;
import com.velrono.student.user.entity.StudentsBean;
import com.velrono.student.util.CountDownButtonHelper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;

public class FindPasswdActivity extends BaseActivity {


	/**
	 * Codes carried in Message.arg1 to the handler; validation uses 103 to 113, and the literal
	 * 100 marks a submit before a code request has succeeded.
	 */
	public final int RegistSUCCESS = 200;
	public final int RegistERRONET = 104;
	public final int RegistERROMessage = 103;

	public final int noSamePwdMessage = 105;
	public final int noPwdMessage = 106;

	public final int nofullMessage = 110;

	public final int noSMSMessage =111;
	
	
	public final int tooShortMessage =113;

	/**
	 * Parses the PostTask reply into StudentsBean.
	 */
	Gson gson;
	Bundle savedInstanceState;
	private TextView topText;
	public Button login_back;

	// Layout Button
	Button btn_findpwd_submit;
	public Button btn_time;

	// Edittext regist layout
	EditText findpwd_password;
	EditText findpwd_usercode;
	EditText findpwd_userphone;

	// ImageButton
	ImageButton mswitch_button;
	/**
	 * True while the password is masked; the eye button flips it on each tap.
	 */
	private boolean isHidden = true;

	Drawable userpwd_icon1;
	Drawable userpwd_icon;
	Drawable phone_icon;
	Drawable phone_icon1;

	HttpConnection myclient;

	/**
	 * Reused for every validation failure; a new Message is created before each send, so none is
	 * reused after it is queued.
	 */
	private Message msg;
	ResponseStatus response;
	/**
	 * Written by the click handler and read by both background tasks, so it must be set before
	 * execute() is called.
	 */
	String phone;
	private String password;
	private String smsCode;

	/**
	 * Shown only just before PostTask runs; the handler and PostTask.onPostExecute dismiss it.
	 */
	BufferDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		init();

	}
	public void init() {
		mswitch_button = (ImageButton) findViewById(R.id.mswitch_button);
		mswitch_button.setOnClickListener(click);
		myclient = new HttpConnection();

		gson = new Gson();
		dialog = new BufferDialog(this, getResources().getString(R.string.dialog_text));
		topText = (TextView) findViewById(R.id.top_text);
		topText.setText(getResources().getString(R.string.tit_findpwd));

		login_back = (Button) findViewById(R.id.top_left);
		login_back.setOnClickListener(new View.OnClickListener() {// 重写
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		findpwd_userphone = (EditText) findViewById(R.id.findpwd_userphone);
		findpwd_password = (EditText) findViewById(R.id.findpwd_password);
		findpwd_usercode = (EditText) findViewById(R.id.findpwd_usercode);

		btn_time = (Button) findViewById(R.id.btn_time);
		btn_time.setOnClickListener(click);

		btn_findpwd_submit = (Button) findViewById(R.id.btn_findpwd_submit);
		btn_findpwd_submit.setOnClickListener(click);
		// Submit stays unclickable until PostRegTask gets result code 0 and enables it.
		btn_findpwd_submit.setClickable(false);

		// Bounds are set once here because setCompoundDrawables draws a drawable only within its
		// bounds; each field has a focused and an unfocused icon.
		userpwd_icon1 = getResources().getDrawable(R.drawable.userpwd_icon1);
		userpwd_icon1.setBounds(0, 0, userpwd_icon1.getMinimumWidth(),
				userpwd_icon1.getMinimumHeight());
		userpwd_icon = getResources().getDrawable(R.drawable.userpwd_icon);
		userpwd_icon.setBounds(0, 0, userpwd_icon.getMinimumWidth(),
				userpwd_icon.getMinimumHeight());
		phone_icon = getResources().getDrawable(R.drawable.phone_icon);
		phone_icon.setBounds(0, 0, phone_icon.getMinimumWidth(),
				phone_icon.getMinimumHeight());
		phone_icon1 = getResources().getDrawable(R.drawable.phone_icon1);
		phone_icon1.setBounds(0, 0, phone_icon1.getMinimumWidth(),
				phone_icon1.getMinimumHeight());

		findpwd_userphone.setOnFocusChangeListener(onFocusChangeListener);
		findpwd_password.setOnFocusChangeListener(onFocusChangeListener);
		findpwd_usercode.setOnFocusChangeListener(onFocusChangeListener);

	}
	/**
	 * Becomes true only after an SMS code request succeeds; submit rejects with code 100 until
	 * then.
	 */
	private boolean isCanUse = false;

	/**
	 * The focused field gets the shape1 background and the other two get shape2. The phone and
	 * password icons switch to their focused variants the same way, but the SMS code field's icon
	 * is never changed.
	 */
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.findpwd_userphone:
				findpwd_userphone.setBackground(getResources().getDrawable(R.drawable.login_edit_layout_shape1));
				findpwd_password.setBackground(getResources().getDrawable(R.drawable.login_edit_layout_shape2));
				findpwd_usercode.setBackground(getResources().getDrawable(R.drawable.login_edit_layout_shape2));

				findpwd_userphone.setCompoundDrawables(phone_icon, null, null, null);
				findpwd_password.setCompoundDrawables(userpwd_icon1, null, null,
						null);
				break;
			case R.id.findpwd_usercode:
				findpwd_usercode.setBackground(getResources().getDrawable(R.drawable.login_edit_layout_shape1));
				findpwd_password.setBackground(getResources().getDrawable(R.drawable.login_edit_layout_shape2));
				findpwd_userphone.setBackground(getResources().getDrawable(R.drawable.login_edit_layout_shape2));

				findpwd_userphone.setCompoundDrawables(phone_icon1, null, null,
						null);
				findpwd_password.setCompoundDrawables(userpwd_icon1, null, null,
						null);
				break;
			case R.id.findpwd_password:
				findpwd_password.setBackground(getResources().getDrawable(R.drawable.login_edit_layout_shape1));
				findpwd_userphone.setBackground(getResources().getDrawable(R.drawable.login_edit_layout_shape2));
				findpwd_usercode.setBackground(getResources().getDrawable(R.drawable.login_edit_layout_shape2));

				findpwd_userphone.setCompoundDrawables(phone_icon1, null, null,
						null);
				findpwd_password.setCompoundDrawables(userpwd_icon, null, null,
						null);
				break;
			}
		}
	};
	@SuppressLint("NewApi")
	View.OnClickListener click = new View.OnClickListener() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_time:
				// Trimmed, so " 13812345678 " is accepted as 13812345678.
				phone = findpwd_userphone.getText().toString().trim();
				if (isMobileNO(phone)) {
					PostRegTask task = new PostRegTask();
					task.execute("");
				} else {
					Toast.makeText(FindPasswdActivity.this,
							R.string.input_phone, Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.mswitch_button:
				// Masked becomes readable here, with the matching eye image; the else branch masks
				// it again.
				if (isHidden) {
					findpwd_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					mswitch_button.setBackground(getResources().getDrawable(R.drawable.img_cansee));
				} else {
					findpwd_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					mswitch_button.setBackground(getResources().getDrawable(R.drawable.img_notsee));
				}
				isHidden = !isHidden;
				findpwd_password.postInvalidate();
				// Moves the caret to the end of the text, for example to position 8 for an
				// 8-character password, so it stays there after the transformation changes.
				Editable etable = findpwd_password.getText();
				if (etable instanceof Spannable) {
					Spannable spanText = (Spannable) etable;
					Selection.setSelection(spanText, etable.length());
				}
				break;

			case R.id.btn_findpwd_submit:
				phone = findpwd_userphone.getText().toString().trim();
				password = findpwd_password.getText().toString().trim();
				smsCode = findpwd_usercode.getText().toString().trim();
				// Checks run in a fixed order and only the first failure is reported: empty phone,
				// then empty code, then no successful code request, then empty or short password.
				if(!checkisNull(phone)){
					msg = new Message();
					msg.arg1 = nofullMessage;
					handler.sendMessage(msg);
				}else if (!checkisNull(smsCode)) {
					msg = new Message();
					msg.arg1 = noSMSMessage;
					handler.sendMessage(msg);
				} else if(!isCanUse){
					msg = new Message();
					msg.arg1 = 100;
					handler.sendMessage(msg);
				}else if (!checkisNull(password)) {
					msg = new Message();
					msg.arg1 = noPwdMessage;
					handler.sendMessage(msg);
				} else if (password.length() < 6) {
					msg = new Message();
					msg.arg1 = tooShortMessage;
					handler.sendMessage(msg);
				} else {
					dialog.show();
					PostTask Posttask = new PostTask();
					Posttask.execute("");
				}
				break;
			}
		}
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every branch dismisses the dialog; validation codes also show their matching string,
			// while 103, 104 and unknown codes only dismiss it.
			switch (msg.arg1) {
			case RegistERRONET:
				dialog.dismiss();
				break;

			case RegistERROMessage:
				dialog.dismiss();
				break;

		
			case noPwdMessage:
				dialog.dismiss();
				Toast.makeText(FindPasswdActivity.this,
						R.string.get_newpwd_hint, Toast.LENGTH_SHORT).show();
				break;

			case nofullMessage:
				dialog.dismiss();
				Toast.makeText(FindPasswdActivity.this,
						R.string.nophone_pwd, Toast.LENGTH_SHORT).show();
				break;
				
			case noSMSMessage:
				dialog.dismiss();
				Toast.makeText(FindPasswdActivity.this,
						R.string.nocheck_pwd, Toast.LENGTH_SHORT).show();
				break;

			case tooShortMessage:
				dialog.dismiss();
				Toast.makeText(FindPasswdActivity.this,
						R.string.pwd_length_tooshort, Toast.LENGTH_SHORT)
						.show();
				break;
			case 100:
				dialog.dismiss();
				Toast.makeText(FindPasswdActivity.this,
						R.string.plecheck_pd, Toast.LENGTH_SHORT).show();
				break;
			default:
				dialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Requires exactly 11 digits: a 1, then 3, 5 or 8, then nine more digits. For example,
	 * "13812345678" matches, but "12812345678" fails on its second digit and "1381234567" fails
	 * with only ten digits.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("[1][358]\\d{9}");
		Matcher m = p.matcher(mobiles);
		return (mobiles != null && !mobiles.equals("")) && m.matches();
	}

	/**
	 * Returns true when the string holds text, so callers negate it to detect a missing field; an
	 * empty string and null both give false.
	 */
	public boolean checkisNull(String str) {
		return str != null && !str.equals("");
	}

	public boolean checkPwd(String password, String password1) {
		return password.equals(password1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets result 10015 with an empty Intent before finishing, then still passes
		// the key event to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent mIntent = new Intent();
			this.setResult(10015, mIntent);
			// 通过结束本Activity会自动跳转到调用他的Activity带回data
			this.finish();
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	class PostRegTask extends AsyncTask<String, String, String> {

		public PostRegTask() {
			super();
		}

		@Override
		protected String doInBackground(String... param) {
			String data = "";
			HashMap<String, String> myMap = new HashMap<String, String>();
			myMap.put("message_identify_type","130002");
			myMap.put("login_phone",phone);
			String parMap = JsonUtil.toJson(myMap);
			
			try {
				data = myclient.HttpPost(FindPasswdActivity.this,
						URLConfig.USER_GETSMSCODE_URL,
						parMap,"");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Result code 0 starts a countdown on btn_time with arguments 60 and 1 and enables
			// submit. Code 1012 shows the post_noregist_txt string, and any other code shows the
			// msg inside the reply's responseStatus object.
			int resultcode = JsonUtil.getReturnCode(result);
			if (resultcode == 0) {
				CountDownButtonHelper helper = new CountDownButtonHelper(
						btn_time, "重新发送", 60, 1);
				helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

									
					@Override
					public void finish() {
						
					}
				});
				helper.start();
				// Setting this before the user can submit is what lets the isCanUse check in the
				// submit branch pass.
				isCanUse = true;
				btn_findpwd_submit.setBackground(getResources().getDrawable(R.drawable.newlogin_bu_selector));
				btn_findpwd_submit.setClickable(true);
				// Clears the padding that the new background drawable may have applied to the
				// button.
				btn_findpwd_submit.setPadding(0, 0, 0, 0);
				Toast.makeText(FindPasswdActivity.this,
						R.string.post_success_txt, Toast.LENGTH_SHORT).show();
			} else if (resultcode == 1012) {
				Toast.makeText(FindPasswdActivity.this,
						R.string.post_noregist_txt, Toast.LENGTH_SHORT).show();
			} else {
				String ms_result = JsonUtil.getReturnData(result, "responseStatus");
				String ms = JsonUtil.getReturnData(ms_result, "msg");
				Toast.makeText(FindPasswdActivity.this, ms,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	class PostTask extends AsyncTask<String, String, String> {

		public PostTask() {
			super();
		}

		@Override
		protected String doInBackground(String... param) {
			String data = "";
			HashMap<String, String> myMap = new HashMap<String, String>();
			myMap.put("sms_code", smsCode);
			myMap.put("passwd", password);
			myMap.put("login_phone", phone);
			String parMap = JsonUtil.toJson(myMap);
			try {
				data = myclient.HttpPost(FindPasswdActivity.this,
						URLConfig.USER_GETPWDLIST_URL, parMap,"");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			dialog.dismiss();
			// An empty reply, or one without a status object (such as an error page), is treated as
			// a network interruption. This includes the "" returned when the request threw.
			if (result == null || result.equals("") || JsonUtil.getReturnData(result, "responseStatus").equals("")) {
				Toast.makeText(FindPasswdActivity.this,
						R.string.internet_interrupt, Toast.LENGTH_SHORT).show();
			} else {
				// Reached only when responseStatus is present. The reply is parsed into
				// StudentsBean and its nested resultcode decides the outcome.
				StudentsBean studentsBean = gson.fromJson(result,
						StudentsBean.class);
				int resultCode = studentsBean.responseStatus.resultcode;
				if (resultCode == 0) {
					// On success the activity closes without setting a result; on failure the
					// server's msg is shown and the form stays open for another try.
					finish();

				} else {
					Toast.makeText(FindPasswdActivity.this,
							studentsBean.responseStatus.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

}
