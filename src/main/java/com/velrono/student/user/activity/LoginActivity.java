/*
 * Signs a student in with phone number and password. The login button's handler trims both inputs
 * into the phone and password fields, and LoginTask posts them as JSON off the main thread while a
 * buffer dialog shows. On success the returned user object is split into DataConfig entries, the
 * main screen is started and this activity finishes. The register and find-password screens are
 * opened for result, and only a result carrying a registered phone number changes this screen.
 */
package com.velrono.student.user.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.main.activity.MainActivity;

import java.io.IOException;
import java.util.HashMap;

/**
 * 登录：手机号和密码，登录成功后保存用户信息并进入首页
 */
public class LoginActivity extends BaseActivity {
	/** 注册、找回密码的请求码 **/
	private static final int REGIST_CODE = 1;
	private static final int FINDPWD_CODE = 2;
	/** 注册页返回：手机号已注册，带回phonenumber **/
	private static final int REGISTED_RESULT = 10011;
	/** 注册页、找回密码页按返回键 **/
	private static final int BACK_RESULT = 10015;
	private EditText login_phone;
	private EditText login_password;
	private Button btn_login;
	private TextView login_regist;
	private TextView login_findpwd;
	private DataConfig config;
	private HttpConnection httpConnection;
	private BufferDialog dialog;
	private String phone;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		config = new DataConfig(this);
		httpConnection = new HttpConnection();
		dialog = new BufferDialog(this, getResources().getString(R.string.dialog_text));
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_password = (EditText) findViewById(R.id.login_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		login_regist = (TextView) findViewById(R.id.login_regist);
		login_findpwd = (TextView) findViewById(R.id.login_findpwd);
		btn_login.setOnClickListener(click);
		login_regist.setOnClickListener(click);
		login_findpwd.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				// The values go into fields rather than task parameters because LoginTask reads
				// them later on its worker thread.
				phone = login_phone.getText().toString().trim();
				password = login_password.getText().toString().trim();
				if (phone.equals("")) {
					Toast.makeText(LoginActivity.this, R.string.nophone_pwd, Toast.LENGTH_SHORT).show();
				} else if (password.equals("")) {
					Toast.makeText(LoginActivity.this, R.string.getpwd_hint, Toast.LENGTH_SHORT).show();
				} else {
					LoginTask loginTask = new LoginTask();
					// The string argument is never read by doInBackground; each click builds a new
					// task because an AsyncTask instance can run only once.
					loginTask.execute("");
				}
				break;
			case R.id.login_regist:
				startActivityForResult(new Intent(LoginActivity.this, RegistActivity.class), REGIST_CODE);
				break;
			case R.id.login_findpwd:
				startActivityForResult(new Intent(LoginActivity.this, FindPasswdActivity.class), FINDPWD_CODE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so the same handling applies whichever of the
		// two screens returned.
		switch (resultCode) {
		// 手机号已注册：填入手机号，直接输入密码登录
		case REGISTED_RESULT:
			if (data != null && data.getStringExtra("phonenumber") != null) {
				login_phone.setText(data.getStringExtra("phonenumber"));
				login_password.requestFocus();
			}
			break;
		case BACK_RESULT:
			break;
		default:
			break;
		}
	}

	/**
	 * 登录接口：{"login_phone","password"}，应答的user对象保存到本地
	 */
	class LoginTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String data = "";
			HashMap<String, String> myMap = new HashMap<String, String>();
			myMap.put("login_phone", phone);
			myMap.put("password", password);
			try {
				// On IOException the trace is printed and data stays "", which is what
				// onPostExecute then receives.
				data = httpConnection.HttpPost(LoginActivity.this, URLCommonConfig.USER_LOGIN_URL,
						JsonUtil.toJson(myMap), "");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Branches are tried in order: 0 is success, 110000 shows the HTTP_CONNECTION text, a
			// null or empty body shows the interrupted-network text, and any other reply shows the
			// server's own message.
			int code = JsonUtil.getReturnCode(result);
			if (code == 0) {
				saveUser(JsonUtil.getReturnData(result, "user"));
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
			} else if (code == 110000) {
				Toast.makeText(LoginActivity.this, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
			} else if (result == null || result.equals("")) {
				Toast.makeText(LoginActivity.this, R.string.internet_interrupt, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginActivity.this, JsonUtil.getReturnMsg(result), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 保存其它页面读取的用户信息；没有的值存""（MyClassActivity对school_id、class_id直接调用equals）
	 */
	private void saveUser(String user) {
		// These preference keys are the same ones UserDetailsAcitvity.showUser rewrites, so both
		// places must keep the same names.
		config.setUserId(getValue(user, "user_id"));
		config.setMemberName("UserName", getValue(user, "real_name"));
		String image_id = getValue(user, "image_id");
		// An empty image_id stores an empty HEAD_IMAGE; otherwise the full image address is built
		// from the configured host, base path and image-list path with the id appended.
		if (image_id.equals("")) {
			config.setMemberName("HEAD_IMAGE", "");
		} else {
			config.setMemberName("HEAD_IMAGE", URLCommonConfig.COMMUN_HOME_IP + URLCommonConfig.HOME_URL
					+ URLCommonConfig.GETUSERIMAGELIST_URL + image_id);
		}
		config.setMemberName("school_id", getValue(user, "school_id"));
		config.setMemberName("section_id", getValue(user, "section_id"));
		config.setMemberName("grade_id", getValue(user, "grade_id"));
		config.setMemberName("class_id", getValue(user, "class_id"));
	}

	/**
	 * 取值，JSON的null当作""
	 */
	private String getValue(String json, String key) {
		String value = JsonUtil.getReturnData(json, key);
		// The text "null" is turned into "", so callers can test with equals("") alone.
		return value.equals("null") ? "" : value;
	}
}
