/*
 * Shows the signed-in student's profile and lets the school and grade be changed. initView loads
 * the cached grade constants, then DataTask posts the user id to the details service, and showUser
 * fills the text views and writes the section, school, grade and class ids back into DataConfig.
 * Choosing a school or grade opens another screen for result with the STATIC_USER extra, and every
 * return reloads the profile, so the view is refreshed from the server after each trip.
 */
package com.velrono.student.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.user.entity.ClassCommon;
import com.velrono.student.util.CommonTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人资料：姓名、手机号、学校、年级、班级；可修改学校和年级
 */
public class UserDetailsAcitvity extends BaseActivity {
	/** 修改学校（经选择学段）、修改年级的请求码 **/
	private static final int SCHOOL_CODE = 10011;
	private static final int GRADE_CODE = 10012;
	/** 学段、学校、年级页按“从个人资料进入”处理：完成后setResult返回本页 **/
	private static final int STATIC_USER = 250;
	private TextView topText;
	private Button login_back;
	private TextView user_name_txt, user_phone_txt, user_school_txt,
			user_grade_txt, user_class_txt;
	private RelativeLayout user_school_layout, user_grade_layout;
	private DataConfig cacheConfig;
	private HttpConnection http;
	private BufferDialog dialog;
	/** 年级列表 */
	private ArrayList<ClassCommon> myConstantList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdetails);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		cacheConfig = new DataConfig(this);
		http = new HttpConnection();
		dialog = new BufferDialog(this, "数据加载中......");
		topText = (TextView) findViewById(R.id.top_text);
		topText.setText("个人资料");
		login_back = (Button) findViewById(R.id.top_left);
		login_back.setOnClickListener(click);
		user_name_txt = (TextView) findViewById(R.id.user_name_txt);
		user_phone_txt = (TextView) findViewById(R.id.user_phone_txt);
		user_school_txt = (TextView) findViewById(R.id.user_school_txt);
		user_grade_txt = (TextView) findViewById(R.id.user_grade_txt);
		user_class_txt = (TextView) findViewById(R.id.user_class_txt);
		user_school_layout = (RelativeLayout) findViewById(R.id.user_school_layout);
		user_grade_layout = (RelativeLayout) findViewById(R.id.user_grade_layout);
		user_school_layout.setOnClickListener(click);
		user_grade_layout.setOnClickListener(click);
		// The grade list must be loaded before DataTask runs, because showUser looks up the grade
		// name in it; with no cache it is empty and the add-grade hint is shown.
		myConstantList = CommonTools.getCommonListData(this, DataConfig.FINAL_TASK_grade);
		new DataTask(this).execute("");
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.top_left:
				finish();
				break;
			// 与我的班级相同：先选学段，再选学校、年级
			case R.id.user_school_layout:
				intent = new Intent(UserDetailsAcitvity.this, RegistStageActivity.class);
				intent.putExtra("STATIC_USER", STATIC_USER);
				startActivityForResult(intent, SCHOOL_CODE);
				break;
			// 年级按缓存的section_id列出，没有学校时先选学校
			case R.id.user_grade_layout:
				String section_id = cacheConfig.getMemberName("section_id");
				// section_id comes from the cached profile; an empty value means no school is
				// attached, so the grade screen is not opened.
				if (section_id == null || section_id.equals("")) {
					Toast.makeText(UserDetailsAcitvity.this, "请先选择学校", Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent(UserDetailsAcitvity.this, PicGradeActivity.class);
					intent.putExtra("STATIC_USER", STATIC_USER);
					startActivityForResult(intent, GRADE_CODE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回后重新读取资料
		new DataTask(this).execute("");
	}

	/**
	 * 个人详细信息接口
	 */
	class DataTask extends AsyncTask<String, String, String> {
		Activity activity;

		public DataTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... param) {
			HashMap<String, String> myMap = new HashMap<String, String>();
			myMap.put("user_id", cacheConfig.getUserId());
			myMap.put("client_type", "0");
			return http.taskPost(activity, URLCommonConfig.USER_DETAILS_URL,
					JsonUtil.toJson(myMap), cacheConfig.getUserId());
		}

		@Override
		protected void onPostExecute(String message) {
			super.onPostExecute(message);
			dialog.dismiss();
			// Code 0 shows the student object, 110000 shows the HTTP_CONNECTION text, and any
			// other code shows the load-failed hint.
			int returnCode = JsonUtil.getReturnCode(message);
			if (returnCode == 0) {
				showUser(JsonUtil.getReturnData(message, "student"));
			} else if (returnCode == 110000) {
				Toast.makeText(activity, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 显示资料，并像我的班级一样缓存学段、学校、年级、班级ID
	 */
	private void showUser(String student) {
		// org and class_info are nested objects read out as JSON text and queried again; when a
		// name comes back empty, the add-school or not-in-class text is shown in its place.
		String org = JsonUtil.getReturnData(student, "org");
		String class_info = JsonUtil.getReturnData(student, "class_info");
		String real_name = getValue(student, "real_name");
		String grade_id = getValue(student, "grade_id");
		String org_name = getValue(org, "org_name");
		String class_name = getValue(class_info, "class_name");
		user_name_txt.setText(real_name);
		user_phone_txt.setText(getValue(student, "login_phone"));
		user_school_txt.setText(org_name.equals("") ? getResources().getString(R.string.hinttoaddschool) : org_name);
		user_class_txt.setText(class_name.equals("") ? "未加入班级" : class_name);
		// 年级名称取自缓存的年级列表
		String gradeName = getResources().getString(R.string.hinttoaddgrade);
		// Linear search by constant_id; e.g. grade_id "7" matching the entry whose constant_id is
		// "7" shows that entry's constant_value, and no match keeps the add-grade hint.
		for (int i = 0; i < myConstantList.size(); i++) {
			if (myConstantList.get(i).constant_id.equals(grade_id)) {
				gradeName = myConstantList.get(i).constant_value;
				break;
			}
		}
		user_grade_txt.setText(gradeName);
		// These writes refresh the cache that the grade click handler above reads, and they use
		// the same keys as LoginActivity.saveUser.
		cacheConfig.setMemberName("UserName", real_name);
		cacheConfig.setMemberName("section_id", getValue(org, "section_id"));
		cacheConfig.setMemberName("school_id", getValue(org, "org_id"));
		cacheConfig.setMemberName("grade_id", grade_id);
		cacheConfig.setMemberName("class_id", getValue(class_info, "class_id"));
	}

	/**
	 * 取值，JSON的null当作""
	 */
	private String getValue(String json, String key) {
		String value = JsonUtil.getReturnData(json, key);
		return value.equals("null") ? "" : value;
	}
}
