/*
 * Startup screen that decides where the user goes next. If "isFirstIn" has a stored value it takes
 * the home path, otherwise it opens GuideActivity, and both paths start MainTheard. The home path
 * calls toOtherActivity, which opens MainActivity when a user id is stored and LoginActivity
 * otherwise, then finishes this screen. PostTask fetches the common list and, on return code 0,
 * caches it and records the fetch time. On other codes or no response it shows either a network
 * alert or a StartDialog whose buttons retry the fetch or move on. The dialog field and the
 * progress views link the task results to the click handler.
 */
package com.velrono.student.entrance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.CommonUtil;
import velrono.com.utils.JsonUtil;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.entrance.util.MainTheard;
import com.velrono.student.entrance.view.StartDialog;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.user.activity.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SplashActivity extends BaseActivity {
	Intent intent;
	private StartDialog dialog;
	private DataConfig cacheConfig;
	String isFirstIn;
	private ProgressBar oahprogressbar;
	private TextView hile_bar;
	HttpConnection httpConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash);
		init();

	}

	private void init() {

		oahprogressbar = (ProgressBar) this.findViewById(R.id.oahprogressbar);
		hile_bar = (TextView) this.findViewById(R.id.hile_bar);
		cacheConfig = new DataConfig(SplashActivity.this);
		// Any stored value counts as a returning launch; only a missing key sends the user to the
		// guide.
		isFirstIn = cacheConfig.getMemberName("isFirstIn");
		if (isFirstIn != null) {
			goHome();
		} else {
			goGuide();
		}

	}

	/**
	 * 如果不是第一次进入就直接跳转到首页面
	 */
	private void goHome() {
		oahprogressbar.setVisibility(View.VISIBLE);
		hile_bar.setVisibility(View.VISIBLE);
		MainTheard theard = new MainTheard(SplashActivity.this);
		// The task is started without waiting for it, and toOtherActivity runs straight after, so
		// navigation does not depend on its result.
		theard.execute("");
		toOtherActivity();
	}

	/**
	 * 如果是第一次进入系统就进图引导页面
	 */
	private void goGuide() {
		MainTheard theard = new MainTheard(SplashActivity.this);
		theard.execute("");
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		// finish() takes the splash off the back stack, so pressing Back in the guide does not
		// return here.
		finish();
	}

	class PostTask extends AsyncTask<String, String, String> {
		Activity activity;

		public PostTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... param) {
			String parMap = "{}";
			HashMap<String, String> map = new HashMap<String, String>();
			// An empty argument sends "{}" with no last_modify_time; a non-empty one, such as a
			// saved timestamp, is sent as {"last_modify_time": value}.
			if (param[0].length() > 0) {

				map.put("last_modify_time", param[0]);
				parMap = JsonUtil.toJson(map);
			}

			HttpConnection httpConnection = new HttpConnection();

			String data = httpConnection.taskPost(activity, URLCommonConfig.GETCOMMONLIST_URL, parMap);
			if (data != null) {
				int Code = JsonUtil.getReturnCode(data);
				if (Code == 0) {
					// The response is cached on the background thread, before onPostExecute
					// records the timestamp.
					CommonUtil.SaveCache(data, cacheConfig.getSettings());
				}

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
			if (result != null) {
				int Code = JsonUtil.getReturnCode(result);

				// For return code 110000 the progress views are hidden and an alert is shown; both
				// of its buttons simply finish this activity.
				if (Code == 110000) {

					oahprogressbar.setVisibility(View.GONE);
					hile_bar.setVisibility(View.GONE);
					AlertDialog.Builder builer = new AlertDialog.Builder(
							activity);
					builer.setTitle(R.string.open_internet);
					builer.setMessage(R.string.HTTP_CONNECTION);
					builer.setPositiveButton(R.string.hint_system_determine,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {

									finish();

								}
							});
					builer.setNegativeButton(R.string.hint_system_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									finish();
								}
							});
					AlertDialog dialog = builer.create();
					dialog.show();

				} else if (Code == 0) {

					// Both keys get the same timestamp, so a later retry sees isOpenAPP set and
					// sends this time as last_modify_time.
					String time = getDate();

					DataConfig cacheConfig = new DataConfig(activity);
					cacheConfig.setMemberName("SaveCache", time);
					cacheConfig.setMemberName("isOpenAPP", time);
					toOtherActivity();
					oahprogressbar.setVisibility(View.GONE);
					hile_bar.setVisibility(View.GONE);
				} else {
					oahprogressbar.setVisibility(View.GONE);
					hile_bar.setVisibility(View.GONE);

					 // Assigns the outer dialog field so that the click handler can dismiss this
					 // exact instance.
					 dialog = new StartDialog(SplashActivity.this,
							 click);
					dialog.show();
				}

			} else {
				oahprogressbar.setVisibility(View.GONE);
				hile_bar.setVisibility(View.GONE);
				 dialog = new StartDialog(SplashActivity.this,
						 click);
				dialog.show();

			}

		}

	}

	/**
	 * Handles the StartDialog buttons; it dismisses dialog first, so the field must already hold
	 * the dialog being shown.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			dialog.dismiss();
			oahprogressbar.setVisibility(View.VISIBLE);
			hile_bar.setVisibility(View.VISIBLE);

			switch (v.getId()) {

				// Retry: sends the saved timestamp only after an earlier fetch succeeded and set
				// isOpenAPP; otherwise it sends an empty string, which requests the list without
				// last_modify_time.
				case R.id.bu_yes:
					String time = "";
					String isOpenApp = cacheConfig
							.getMemberName("isOpenAPP");
					if (isOpenApp != null) {
						time = cacheConfig.getMemberName("SaveCache");
					}

					PostTask postTask = new PostTask(SplashActivity.this);
					postTask.execute(time);

					break;
				// Skips the fetch and routes straight to the main or login screen.
				case R.id.bu_no:
					dialog.dismiss();
					toOtherActivity();

					break;
			}
		}

	};

	/**
	 * Formats the current time in the device's default time zone; HH gives hours from 00 to 23, so
	 * 2 pm is written as 14.
	 */
	private String getDate() {
		// 获得一个日期的输出格式：
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 获得当前系统时间：
		Date curDate = new Date(System.currentTimeMillis());
		// 格式化日期的输出格式，并格式化当前系统时间：
		return sdf.format(curDate);

	}

	/**
	 * 页面跳转
	 */
	public void toOtherActivity() {
		DataConfig cacheConfig = new DataConfig(SplashActivity.this);
		String userId = cacheConfig.getUserId();
		intent = new Intent();
		// Any non-empty stored id leads to MainActivity; a missing id comes back as an empty
		// string from getUserId and leads to LoginActivity.
		if (userId != null && !userId.equals("")) {
			intent.setClass(SplashActivity.this, MainActivity.class);
		} else {
			intent.setClass(SplashActivity.this, LoginActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
