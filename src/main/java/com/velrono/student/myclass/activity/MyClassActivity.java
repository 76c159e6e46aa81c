/*
 * Shows the signed-in student's school, grade and class, with the class's teachers in a grid, and
 * lets the student change school and grade, join a class, leave it, or open the classmates screen.
 * On create and on every restart, DataTask posts the user id to the details endpoint. It fills the
 * three labels and writes section_id, school_id, class_id and grade_id into the DataConfig cache.
 * When a class id is present it starts FindRegTask, which reads that cached class id to fetch the
 * teachers and bind them through ClassAdapter. The click handler decides which dialog or screen to
 * open from the same cached ids. ExitClassTask sends the class_id field and, on success, clears
 * the list, the cache entry and the label.
 */
package com.velrono.student.myclass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.base.UserInfo;
import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.ImageLoaderOptions;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.myclass.entity.SUserInfo;
import com.velrono.student.myclass.entity.UserListInfo;
import com.velrono.student.user.activity.RegistStageActivity;
import com.velrono.student.user.entity.ClassCommon;
import com.velrono.student.user.entity.SchoolReqBean;
import com.velrono.student.user.entity.SearchCondition;
import com.velrono.student.util.CommonTools;
import com.velrono.student.view.MyGridView;
import com.velrono.student.view.roundedImageView.RoundedImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyClassActivity extends BaseActivity {

	Intent intent;
	ImageView exit_myclass;
	private TextView topText;
	Button login_back;
	Gson gson;
	HttpConnection http;
	DataConfig cacheConfig;
	private TextView school_class_txt1, school_class_txt2,
			school_class_txt3;
	MyGridView class_myteacher_grid;
	AlertDialog.Builder builer;
	AlertDialog dialogs; 
	/**
	 * Set by DataTask from the class_info object and handed to ExitClassTask when the student
	 * confirms leaving; it stays null until the first details load finishes.
	 */
	String class_id;
	/**
	 * One loading dialog shared by all three tasks: DataTask and ExitClassTask show it, and each
	 * task's onPostExecute dismisses it, including FindRegTask, which never shows it.
	 */
	BufferDialog dialog;
	/**
	 * Starts empty and is replaced by the server's list on each successful teacher load;
	 * ClassAdapter keeps this same list object, so clearing it in place empties the grid.
	 */
	List<SUserInfo> user_list ;
	ClassAdapter ClassAdapter;
	RelativeLayout myclass_school_rel;

	/** 年级列表 */
	ArrayList<ClassCommon> myConstantList;
	LinearLayout linner_class_class;
	RelativeLayout myclass_liner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myclass);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		user_list = new ArrayList<SUserInfo>();
		dialog = new BufferDialog(MyClassActivity.this,
				"数据加载中......");
		gson = new Gson();
		http = new HttpConnection();
		cacheConfig = new DataConfig(this);
		topText = (TextView) this.findViewById(R.id.top_text);
		topText.setText(getResources().getString(R.string.myclass_tit));
		login_back = (Button) this.findViewById(R.id.top_left);
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		exit_myclass = (ImageView) this.findViewById(R.id.exit_myclass);
		school_class_txt1 = (TextView) this
				.findViewById(R.id.school_class_txt1);
		school_class_txt2 = (TextView) this
				.findViewById(R.id.school_class_txt2);
		linner_class_class = (LinearLayout) this
				.findViewById(R.id.linner_class_class);
		myclass_school_rel = (RelativeLayout) this
				.findViewById(R.id.myclass_school_rel);
		myclass_liner = (RelativeLayout) this.findViewById(R.id.myclass_liner);
		school_class_txt1 = (TextView) this
				.findViewById(R.id.school_class_txt1);
		school_class_txt2 = (TextView) this
				.findViewById(R.id.school_class_txt2);
		school_class_txt3 = (TextView) this
				.findViewById(R.id.school_class_txt3);
		class_myteacher_grid = (MyGridView) this
				.findViewById(R.id.class_myteacher_grid);
		// A transparent selector keeps grid cells from showing a highlight when touched.
		class_myteacher_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		linner_class_class.setOnClickListener(click);
		myclass_liner.setOnClickListener(click);
		exit_myclass.setOnClickListener(click);
		myclass_school_rel.setOnClickListener(click);
		// The grade list must be loaded before DataTask starts, because its onPostExecute maps the
		// returned grade_id to a display name through this list.
		myConstantList = CommonTools.getCommonListData(this,
				DataConfig.FINAL_TASK_grade);
		DataTask dataTask = new DataTask(MyClassActivity.this);
		// The string argument is ignored by doInBackground; the request is built only from the
		// cached user id.
		dataTask.execute("");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DataTask dataTask = new DataTask(MyClassActivity.this);
		dataTask.execute("");
		FindRegTask FindRegTask = new FindRegTask();
		FindRegTask.execute();
	}

	/**
	 * One listener handles all four clickable areas by switching on the view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Changing school goes straight to RegistStageActivity unless both a school and a
			// class are cached, in which case a confirmation dialog comes first. All three paths
			// start the same intent with STATIC_USER 250 and request code 10011.
			case R.id.myclass_school_rel:
				String school_id = cacheConfig.getMemberName("school_id");
				String thisclass = cacheConfig.getMemberName("class_id");
				// Both null and an empty string count as having no school.
				if(school_id != null && !school_id.equals("")){
					if(thisclass != null && !thisclass.equals("")){
						AlertDialog.Builder builer = new AlertDialog.Builder(MyClassActivity.this);
						builer.setTitle(R.string.modity_school_txt);
						builer.setMessage(R.string.is_modity_school_txt);
						builer.setPositiveButton(R.string.hint_system_determine,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int pos) {
										intent = new Intent(MyClassActivity.this,
												RegistStageActivity.class);
										intent.putExtra("STATIC_USER", 250);
										startActivityForResult(intent, 10011);
									}
								});
						builer.setNegativeButton(R.string.hint_system_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int pos) {

									}
								});
						dialogs = builer.create();
						dialogs.show();
					}else{
						//如果没有班级，直接修改学校和年级
						intent = new Intent(MyClassActivity.this,
								RegistStageActivity.class);
						intent.putExtra("STATIC_USER", 250);
						startActivityForResult(intent, 10011);
					}
				}else{
					intent = new Intent(MyClassActivity.this,
							RegistStageActivity.class);
					intent.putExtra("STATIC_USER", 250);
					startActivityForResult(intent, 10011);
				}

				break;
			// Joining a class needs a cached grade; without a class it opens AddClassActivity
			// directly, and with an existing class it asks for confirmation first.
			case R.id.linner_class_class:
				String myclass= cacheConfig.getMemberName("class_id");
				String grade_id = cacheConfig.getMemberName("grade_id");
				// The literal "".equals form handles a null grade_id before the explicit null
				// check, so no NullPointerException is thrown.
				if (("".equals(grade_id)) || (grade_id == null)) {
					Toast.makeText(MyClassActivity.this, "请先加入学校和年级!", Toast.LENGTH_LONG).show();
				} else {
					if(("".equals(myclass))||(myclass == null)){
						intent = new Intent(MyClassActivity.this,
								AddClassActivity.class);
						startActivity(intent);
					}else{
						builer = new AlertDialog.Builder(MyClassActivity.this);
						builer.setTitle(R.string.add_myclass_tit);
						builer.setMessage(R.string.is_add_myclass_txt);
						builer.setPositiveButton(R.string.hint_system_determine,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int pos) {
										intent = new Intent(MyClassActivity.this,
												AddClassActivity.class);
										startActivity(intent);
									}
								});
						builer.setNegativeButton(R.string.hint_system_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int pos) {

									}
								});
						dialogs = builer.create();
						dialogs.show();
					}
				}
				break;
			// Leaving a class is confirmed first, then ExitClassTask posts the class_id field as
			// it stands when the student taps confirm.
			case R.id.exit_myclass:
				builer = new AlertDialog.Builder(MyClassActivity.this);
				builer.setTitle(R.string.exit_myclass_tit);
				builer.setMessage(R.string.is_exit_myclass_txt);
				builer.setPositiveButton(R.string.hint_system_determine,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int pos) {
								ExitClassTask exitClassTask = new ExitClassTask();
								exitClassTask.execute(class_id);

							}
						});
				builer.setNegativeButton(R.string.hint_system_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int pos) {

							}
						});
				dialogs = builer.create();
				dialogs.show();
				break;

			case R.id.myclass_liner:
				intent = new Intent(MyClassActivity.this,
						MyClassmateActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/** 班级老师列表适配器 */
	class ClassAdapter extends BaseAdapter {
		Context context;
		/**
		 * The list is stored by reference, not copied, so clear() calls made on user_list
		 * elsewhere show up here after a notify call.
		 */
		List<SUserInfo> list;

		public ClassAdapter(Context context, List<SUserInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row layout is inflated only when no recycled view is offered; recycled rows reuse
			// the holder stored in their tag, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.modif_class_item, null);
				holder = new ViewHolder();
				holder.teacher_name_view = (TextView) convertView.findViewById(R.id.teacher_name_view);
				holder.teacher_mobile_view = (TextView) convertView.findViewById(R.id.teacher_mobile_view);
				holder.teacher_subject_view = (TextView) convertView.findViewById(R.id.teacher_subject_view);
				holder.img_teacher_user = (RoundedImageView) convertView.findViewById(R.id.img_teacher_user);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.teacher_name_view.setText(list.get(position).real_name);
			holder.teacher_mobile_view.setText(list.get(position).login_phone);
			// The subject line shows only the first subject, and is emptied for a teacher without
			// one, so a reused row keeps no earlier teacher's subject.
			if (list.get(position).subject_list.size() > 0) {
				holder.teacher_subject_view.setText(list.get(position).subject_list.get(0).subject_name);
			} else {
				holder.teacher_subject_view.setText("");
			}
			// The avatar URL is built by appending the user's image_id to the host, base path and
			// image-list path, with options built from the default head drawable.
			ImageLoader.getInstance().displayImage(URLConfig.HOME_IP + URLConfig.HOME_URL + URLConfig.GETUSERIMAGELIST_URL + list.get(position).image_id, holder.img_teacher_user, ImageLoaderOptions.optionsNormal(R.drawable.head));
			return convertView;
		}

		/** 列表名称子标题对象 */
		class ViewHolder {
			TextView teacher_name_view, teacher_mobile_view, teacher_subject_view;
			RoundedImageView img_teacher_user;
		}

	}

	/**
	 * 
	 * 个人详细信息接口
	 * */
	class DataTask extends AsyncTask<String, String, String> {
		String data = "";
		Activity activity;
		public DataTask(Activity activity) {
			this.activity = activity;
		}
		@Override
		protected String doInBackground(String... param) {
			HashMap<String, String> myMap = new HashMap<String, String>();
			myMap.put("user_id", cacheConfig.getUserId());
			myMap.put("client_type", "0");
			String parMap = JsonUtil.toJson(myMap);
			data = http.taskPost(activity, URLConfig.USER_DETAILS_URL, parMap,
					cacheConfig.getUserId());
			return data;
		}

		@Override
		protected void onPostExecute(String message) {
			super.onPostExecute(message);
			// 结束请求
			dialog.dismiss();
			try {
				if (message != null) {
					int returnCode = JsonUtil.getReturnCode(message);
					if (returnCode == 0) {
						Gson gson = new Gson();
						UserInfo userInfo = gson.fromJson(message,
								UserInfo.class);
						String before_student = JsonUtil.getReturnData(message,
								"student");
						String class_info = JsonUtil.getReturnData(
								before_student, "class_info");
						String grade_id = JsonUtil.getReturnData(
								before_student, "grade_id");
						// The class is treated as missing only when the extracted text is exactly
						// "null". In that case the label shows the add-class hint in grey and the
						// exit icon is hidden.
						if (!class_info.equals("null")) {
							String class_name = JsonUtil.getReturnData(
									class_info, "class_name");
							school_class_txt3.setText(class_name);
							school_class_txt3.setTextColor(Color
									.parseColor("#FFFFFF"));
							exit_myclass.setVisibility(View.VISIBLE);
						} else {
							school_class_txt3.setText(getResources().getString(
									R.string.hinttoaddclass));
							school_class_txt3.setTextColor(Color
									.parseColor("#898989"));
							exit_myclass.setVisibility(View.INVISIBLE);

						}
						String before_org = JsonUtil.getReturnData(
								before_student, "org");
						String org_name = JsonUtil.getReturnData(before_org,
								"org_name");
						// Kept in the field for ExitClassTask and cached below for FindRegTask and
						// the join-class check.
						class_id = JsonUtil.getReturnData(class_info, "class_id");
						String section_id = JsonUtil.getReturnData(before_org,
								"section_id");
						String school_id = JsonUtil.getReturnData(before_org,
								"org_id");
						// The section and school ids overwrite the cached values on every
						// successful load.
						cacheConfig.setMemberName("section_id", section_id);
						cacheConfig.setMemberName("school_id", school_id);
						if (!org_name.equals("")) {
							school_class_txt1.setText(org_name);
							school_class_txt1.setTextColor(Color
									.parseColor("#FFFFFF"));
						} else {
							school_class_txt1.setTextColor(Color
									.parseColor("#898989"));
							school_class_txt1.setText(getResources().getString(
									R.string.hinttoaddschool));
						}
						// An empty class id clears the cached one, so the join-class click opens
						// AddClassActivity without asking and the teacher query is skipped.
						if (!class_id.equals("")) {
							cacheConfig.setMemberName("class_id", class_id);
						} else {
							cacheConfig.setMemberName("class_id", "");

						}
						// Grade names are found by matching constant_id. For example, grade_id "3"
						// selects the entry whose constant_id is "3"; its constant_value is shown
						// and "3" is cached. If no entry matches, the label keeps its earlier text
						// and the cached grade_id is left unchanged, though the colour still turns
						// white.
						if (!grade_id.equals("null")) {
							int size = myConstantList.size();
							for (int i = 0; i < size; i++) {
								if ((myConstantList.get(i).constant_id)
										.equals(grade_id)) {
									String GradeName = myConstantList.get(i).constant_value;
									school_class_txt2.setText(GradeName);
									cacheConfig.setMemberName("grade_id",
											grade_id);
									break;
								}
							}
							school_class_txt2.setTextColor(Color
									.parseColor("#FFFFFF"));
						} else {
							school_class_txt2.setTextColor(Color
									.parseColor("#898989"));
							school_class_txt2.setText(getResources().getString(
									R.string.hinttoaddgrade));
							cacheConfig.setMemberName("grade_id", "");

						}
						// This must run after class_id has been cached above, since FindRegTask
						// reads the class id from the cache, not from this method.
						if (!class_id.equals("")) {
							FindRegTask FindRegTask = new FindRegTask();
							FindRegTask.execute();
						}
					} else if (returnCode == 110000) {
						Toast.makeText(MyClassActivity.this,
								R.string.HTTP_CONNECTION, Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(MyClassActivity.this,
								R.string.hint_GET_DATA_feated,
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				Toast.makeText(MyClassActivity.this,
						R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The title is set after show() on the same dialog instance, so each request shows the
			// loading title.
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading);

		}
	}

	/** 班级老师 */
	class FindRegTask extends AsyncTask<String, String, String> {
		String data = "";

		public FindRegTask() {
		}

		@Override
		protected String doInBackground(String... param) {
			SchoolReqBean schoolReqBean = new SchoolReqBean();
			List<SearchCondition> searchConditionList = new ArrayList<SearchCondition>();
			SearchCondition searchCondition3 = new SearchCondition();
			searchCondition3.key = "class_id";
			searchCondition3.value = cacheConfig.getMemberName("class_id");
			searchCondition3.operator = "EQUAL";
			SearchCondition searchCondition4 = new SearchCondition();
			searchCondition4.key = "user_type_id";
			searchCondition4.value = URLConfig.TEACHER_TYPE_ID;
			searchCondition4.operator = "EQUAL";
			searchConditionList.add(searchCondition3);
			searchConditionList.add(searchCondition4);
			schoolReqBean.searchConditionList = searchConditionList;
			// Uses the activity's shared Gson instance, which initView creates before any task
			// runs.
			String parMap = gson.toJson(schoolReqBean);
			try {
				data = http.HttpPost(MyClassActivity.this,
						URLCommonConfig.GETCLASSUSERLIST_URL, parMap,
						cacheConfig.getUserId());
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (SocketException e) {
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
			// 结束请求
			dialog.dismiss();
			Gson gson = new Gson();
			UserListInfo userInfo = gson.fromJson(result, UserListInfo.class);
			// 请求失败时返回空字符串，解析结果为空
			if (userInfo == null) {
				return;
			}
			int resultcode = userInfo.responseStatus.resultcode;
			switch (resultcode) {
			case 0:
				// A successful result always shows its list; an empty one leaves the grid empty.
				user_list = userInfo.user_list;
				ClassAdapter = new ClassAdapter(MyClassActivity.this,
						user_list);
				class_myteacher_grid.setAdapter(ClassAdapter);
				break;
			// On any other result code, teachers shown earlier are cleared. Before the first
			// successful load there is no adapter, so nothing is touched.
			default:
				if (ClassAdapter != null) {
					user_list.clear();
					ClassAdapter.notifyDataSetChanged();
				}

				break;

			}
		}
	}

	/**
	 * 
	 * 退出班级接口
	 * */
	class ExitClassTask extends AsyncTask<String, String, String> {
		String data = "";

		public ExitClassTask() {
		}

		@Override
		protected String doInBackground(String... param) {
			HashMap<String, String> myMap = new HashMap<String, String>();
			String user_id = cacheConfig.getUserId();
			myMap.put("user_id", user_id);
			myMap.put("class_id", param[0]);
			myMap.put("user_type_id", URLConfig.STUDENT_TYPE_ID);
			String parMap = JsonUtil.toJson(myMap);
			try {
				data = http.HttpPost(MyClassActivity.this,
						URLCommonConfig.DELETECLASSLIST_URL, parMap, user_id);
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading);

		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String message) {
			super.onPostExecute(message);
			// 结束请求
			dialog.dismiss();
			int returnCode = JsonUtil.getReturnCode(message);
			if (returnCode == 0) {
				if (user_list != null) {
					user_list.clear();
					if(ClassAdapter != null){
						ClassAdapter.notifyDataSetInvalidated();
					}
				}
				cacheConfig.setMemberName("class_id", "");
				school_class_txt3.setText(R.string.hinttoaddclass);
				exit_myclass.setVisibility(View.INVISIBLE);
			} else {
				Toast.makeText(MyClassActivity.this,
						R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG)
						.show();
			}
		}

	}
}
