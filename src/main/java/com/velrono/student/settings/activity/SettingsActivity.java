/*
 * Settings screen with links to the profile and feature-description screens, an app update check
 * and logout, and a way to replace the request host in URLCommonConfig.COMMUN_HOME_IP from an
 * inline field or a dialog opened by touching the title. All click targets share the OnClick
 * listener, which dispatches by view id. The update check runs in UpdateTask: it posts the current
 * version, and when the reply reports a newer one it sets URLConfig.APP_UPDATE_URL before update()
 * shows the download prompt that reads it. Logout removes cached user keys, opens LoginActivity
 * and closes this screen.
 */
package com.velrono.student.settings.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.utils.UpdateDownload;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.settings.base.Version;
import com.velrono.student.user.activity.LoginActivity;
import com.velrono.student.util.JsonTools;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * @功能:用户设置
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SettingsActivity extends BaseActivity {
	private ImageView top_left;
	private RelativeLayout fu_layout2, fu_layout;
	private LinearLayout re_layout;
	private Button exit_login, button1;
	private TextView sVersion, version_app_now, topText;
	private boolean isOPEN = false;
	private EditText edit_ip;
	private LinearLayout linear_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settions_layout);
		initView();
	}

	@Override
	public void initView() {
		super.initView();

		topText = (TextView) findViewById(R.id.top_txt);
		topText.setText(R.string.home_list_user_settions);
		// 连续触摸标题五次后弹出修改访问地址的对话框
		topText.setOnTouchListener(new View.OnTouchListener() {
			// The counter lives in the listener, so it carries across touches until it reaches
			// five and is reset.
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Counts every touch event delivered; returning false below leaves the event
				// unconsumed.
				touch_flag++;
				if (touch_flag == 5) {
					final EditText et = new EditText(SettingsActivity.this);
					et.setText("http://");
					AlertDialog dialog = new AlertDialog.Builder(
							SettingsActivity.this)
							.setTitle("修改访问地址")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(et)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											String ip = et.getText().toString()
													.trim();
											if (ip.length() > 0) {
												URLCommonConfig.COMMUN_HOME_IP = et
														.getText().toString()
														.trim();
											}
										}
									}).setNegativeButton("取消", null).create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					// Resetting lets another five touches reopen the dialog.
					touch_flag = 0;
				}
				return false;
			}
		});
		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sVersion = (TextView) findViewById(R.id.sVersion);
		version_app_now = (TextView) findViewById(R.id.version_app_now);
		// getVersion returns an empty string on failure, so only the "版本 " prefix is shown then.
		version_app_now.setText("版本 " + getVersion());// 设置版本号
		fu_layout = (RelativeLayout) findViewById(R.id.fu_layout);
		fu_layout.setOnClickListener(OnClick);
		fu_layout2 = (RelativeLayout) findViewById(R.id.fu_layout2);
		fu_layout2.setOnClickListener(OnClick);
		exit_login = (Button) findViewById(R.id.exit_login);
		exit_login.setOnClickListener(OnClick);
		re_layout = (LinearLayout) findViewById(R.id.re_layout);
		re_layout.setOnClickListener(OnClick);
		DataConfig config = new DataConfig(SettingsActivity.this);

		config.getMemberName("userId");

		// Without a stored userId the logout button and the profile row are hidden, since there is
		// no session to act on.
		if (config.getMemberName("userId") == null) {
			exit_login.setVisibility(View.GONE);
			re_layout.setVisibility(View.GONE);
		}
		// 接口路径修改
		edit_ip = (EditText) findViewById(R.id.edit_ip);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(OnClick);
		linear_view = (LinearLayout) findViewById(R.id.linear_view);

	}

	/**
	 * Shared by the click handlers and the logout dialog to hold the screen being started.
	 */
	Intent intent;
	View.OnClickListener OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.re_layout:
				intent = new Intent();
				intent.setClass(SettingsActivity.this, UserUpActivity.class);
				startActivity(intent);
				break;
			case R.id.fu_layout:
				intent = new Intent();
				intent.setClass(SettingsActivity.this, AboutFunActivity.class);
				startActivity(intent);
				break;
			case R.id.fu_layout2:
				// 版本更新
				UpdateTask uTask = new UpdateTask(SettingsActivity.this);
				// The argument is ignored, because doInBackground builds its own request.
				uTask.execute("");

				break;
			case R.id.exit_login:
				exit();
				break;
			case R.id.button1:
				String ip = edit_ip.getText().toString().trim();
				// Same rule as the title dialog: blank input keeps the current host.
				if (ip.length() > 0) {
					new URLCommonConfig();
					URLCommonConfig.COMMUN_HOME_IP = edit_ip.getText()
							.toString().trim();
					Log.d("修改后的接口路径", URLCommonConfig.COMMUN_HOME_IP);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 更新版本
	 */
	private void update(final String v) {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本更新");
		builer.setMessage("目前有最新版本：" + v + "\n 是否更新！");
		builer.setPositiveButton(" 是 ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Reads APP_UPDATE_URL, which UpdateTask sets just before showing this prompt, and
				// keeps the returned id in URLConfig.downloadID.
				URLConfig.downloadID = UpdateDownload.DownloadUdate(
						SettingsActivity.this, URLConfig.APP_UPDATE_URL,
						URLConfig.COMM_Download_App_PATH,
						URLConfig.COMM_Download_NAME);
			}
		});
		builer.setNegativeButton(" 否 ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog dialog = builer.create();
		dialog.show();

	}

	/**
	 * 退出登录
	 */
	private void exit() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle(R.string.hint_system_prompt);
		builer.setMessage(R.string.hint_system_exit2);
		builer.setPositiveButton(R.string.hint_system_determine,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 清空数据
						MobclickAgent.onProfileSignOff();
						DataConfig cacheConfig = new DataConfig(
								SettingsActivity.this);
						// Only these keys are removed, so any other cached values survive logout.
						cacheConfig.Remove("userId");
						cacheConfig.Remove("HEAD_IMAGE");
						cacheConfig.Remove("UserName");
						cacheConfig.Remove("GET_MESSAGE_DATE");
						cacheConfig.Remove("school_id");
						cacheConfig.Remove("section_id");
						cacheConfig.Remove("grade_id");
						cacheConfig.Remove("class_id");
						// 跳转登录页
						intent = new Intent(SettingsActivity.this,
								LoginActivity.class);
						startActivity(intent);
						// finish closes settings, so going back from the login screen does not
						// return here.
						finish();
					}
				});
		builer.setNegativeButton(R.string.hint_system_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * 获取app版本号
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// The same versionName is shown on screen and sent in the update request.
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取手机IMIE
	 */
	public String getIMIE() {
		TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission and can return null on devices without
		// telephony.
		return telephonyMgr.getDeviceId();
	}

	class UpdateTask extends AsyncTask<String, String, String> {
		BufferDialog dialog;
		Activity activity;

		public UpdateTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, so the loading dialog covers the whole
			// network call.
			dialog = new BufferDialog(activity, "数据加载中......");
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading); // 从string.xml中获取数据
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Runs off the UI thread, and the request body is the map serialized as JSON.
			HttpConnection http = new HttpConnection();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("app_type_id", URLConfig.APP_STUDENT_CODE);
			map.put("app_device_id", "142002");
			map.put("version", getVersion());// app版本号

			// The result may be null, and onPostExecute then does nothing beyond dismissing the
			// dialog.
			return http.taskPost(activity, URLConfig.Update_APP_URL,
					JsonTools.toJson(map));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed first so that every outcome, including a null result, closes
			// it.
			dialog.dismiss();
			if (result != null) { // 如果获取数据不为空
				// Code 0 carries app_version_info; 10001 and an is_latest_version of true both
				// show the up-to-date toast; 110000 shows the HTTP_CONNECTION message; any other
				// code shows the hint_GET_DATA_feated message.
				int returnCode = JsonUtil.getReturnCode(result);
				if (returnCode == 0) { // 如果获取数据成功
					String vStr = JsonTools
							.getReturnData(result, "app_version_info");
					Gson gson = new Gson();
					Version v = gson.fromJson(vStr, Version.class);
					// Forced or not, the download URL is the update base plus file_id, and the
					// same prompt is shown.
					if (v.is_latest_version == false) {
						// 非最新版本
						if (v.is_force_update) {
							// 强制更新
							URLConfig.APP_UPDATE_URL = URLConfig.UPDTA_APP_URL + v.file_id;
							update(v.version);
						} else {
							URLConfig.APP_UPDATE_URL = URLConfig.UPDTA_APP_URL + v.file_id;
							update(v.version);
						}
					} else {
						Toast successToast_Rigster = Toast.makeText(
								SettingsActivity.this, "已经是最新版本",
								Toast.LENGTH_LONG);// 设置toast信息
						successToast_Rigster.setGravity(
								Gravity.CENTER_VERTICAL, 0, 10);
						successToast_Rigster.show();
					}
				} else if (returnCode == 110000) {
					Toast t = Toast.makeText(SettingsActivity.this,
							R.string.HTTP_CONNECTION, Toast.LENGTH_LONG);// 设置toast信息
					t.show();
				} else if (returnCode == 10001) {// 已经是最新版本
					Toast successToast_Rigster = Toast.makeText(
							SettingsActivity.this, "已经是最新版本",
							Toast.LENGTH_LONG);// 设置toast信息
					successToast_Rigster.setGravity(Gravity.CENTER_VERTICAL,
							0, 10);
					successToast_Rigster.show();
				} else {
					Toast t = Toast.makeText(SettingsActivity.this,
							R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG);// 设置toast信息
					t.show();
				}
			}
		}

	}
}
