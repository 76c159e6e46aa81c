/*
 * Lets a student pick a class from a grid and saves it to their profile. On start getClassTask
 * posts three EQUAL search conditions built from cached school and grade ids to the class-list URL
 * and fills the grid through ClassAdapter. Tapping a class makes it the single selected entry,
 * stores its class_id and at once runs UpdateTask. The next button runs the same update, but only
 * after a class has been picked. On a zero return code UpdateTask caches the class id, sets a
 * result code chosen by STATIC_USER and finishes the activity.
 */
package com.velrono.student.myclass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.user.entity.CalssInfo;
import com.velrono.student.user.entity.OrgInfo;
import com.velrono.student.user.entity.SchoolReqBean;
import com.velrono.student.user.entity.SearchCondition;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class AddClassActivity extends BaseActivity {

	private TextView topText;
	Button login_back;
	Button top_rigth;
	/**
	 * Stays null until a grid cell is tapped; the next button checks this before saving.
	 */
	String class_id;
	/**
	 * The same list object is passed to ClassAdapter, so isOpen changes made by the grid listener
	 * show up after the adapter is refreshed.
	 */
	private ArrayList<OrgInfo> list;
	/**
	 * Read from the launching intent with 0 as default; it only chooses the result code set after
	 * a successful save.
	 */
	int STATIC_USER=0;
	Gson gson;
	DataConfig cacheConfig;
	GridView class_grid;
	ClassAdapter classAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addclass);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		gson = new Gson();
		STATIC_USER = getIntent().getIntExtra("STATIC_USER", 0);
		cacheConfig = new DataConfig(this);
		topText = (TextView) findViewById(R.id.top_text);
		topText.setText(getResources().getString(R.string.myclass_tit));
		login_back = (Button) findViewById(R.id.top_left);
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_rigth = (Button) findViewById(R.id.top_rigth);
		top_rigth.setText(R.string.next);
		top_rigth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (class_id == null) {
					Toast.makeText(AddClassActivity.this, "请选择班级", Toast.LENGTH_LONG).show();
				} else {
					UpdateTask updateTask = new UpdateTask(AddClassActivity.this);
					updateTask.execute();
				}
			}
		});
		class_grid = (GridView) findViewById(R.id.class_grid);
		class_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		class_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// Clearing every flag before setting the tapped one keeps at most one class
				// marked.
				int ssize = list.size();
				 for (int i = 0; i < ssize; i++) {
					list.get(i).isOpen = false;
				}
				list.get(postion).isOpen = true;
				// Forces every cell to rebind so the old check icon disappears and the new one
				// appears.
				classAdapter.notifyDataSetInvalidated();
				class_id = list.get(postion).class_id;
				// Selection saves immediately, so tapping two classes in a row sends two updates.
				UpdateTask updateTask = new UpdateTask(AddClassActivity.this);
				updateTask.execute();
			}
		});
		getClassTask classTask = new getClassTask(this);
		classTask.execute("");
	}
	
	//修改用户信息
	class UpdateTask extends AsyncTask<String, String, String>{
		BufferDialog dialog;
		Activity activity;
		public UpdateTask(Activity owner) {
			activity=owner;
		}
		/**
		 * Sends the cached userId, the chosen class_id and the student type id as JSON; a protocol
		 * or I/O failure is logged and the initial data value is returned.
		 */
		@Override
		protected String doInBackground(String... params) {
			String userId=new DataConfig(activity).getMemberName("userId");
			HttpConnection http = new HttpConnection();
 			HashMap<String, String> myMap = new HashMap<String, String>();
 			myMap.put("user_id", userId);
			myMap.put("class_id", class_id);
			myMap.put("user_type_id", URLConfig.STUDENT_TYPE_ID);
			String parMap = JsonUtil.toJson(myMap);
			String data = "";
			try {
				data = http.HttpPost(activity, URLConfig.USER_UPDATE_DETAILS_URL, parMap, userId);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String userJson) {
			super.onPostExecute(userJson);
			// A zero return code saves the class; 110000 shows the HTTP_CONNECTION message and any
			// other code shows the update-failed message.
			if(userJson != null){
				int returnCode =JsonUtil.getReturnCode(userJson);
				if (returnCode==0) {
					Intent mIntent = new Intent();
					Toast.makeText(activity, R.string.user_hint_update_succeed, Toast.LENGTH_LONG).show();
					// Cached under class_id so later reads through DataConfig see the new class.
					cacheConfig.setMemberName("class_id", class_id);
					// STATIC_USER 10010 gives result 10010; any other value, including the default
					// 0, gives 10011.
					if (STATIC_USER == 10010) {
						setResult(10010,mIntent);
					} else {
						setResult(10011,mIntent);
					}
					finish();
				}else{
					if(returnCode==110000){
						Toast.makeText(AddClassActivity.this, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(activity, R.string.user_hint_update_failed, Toast.LENGTH_LONG).show();
					}
				}
			}
			// Reached on every path, null result included; the dialog always exists here because
			// onPreExecute creates it on the UI thread before the background work starts.
			dialog.dismiss();
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new BufferDialog(activity,"数据加载中......");
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading);
		}
	}
	
	/**
	 * 获取班级列表
	 */
	class getClassTask extends AsyncTask<String, String, String> {
		BufferDialog dialog;
		Activity activity;

		public getClassTask(Activity owner) {
			activity = owner;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new BufferDialog(activity, "数据加载中......");
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading);
		}

		/**
		 * Three EQUAL conditions: the cached school_id under the key user_id, the organization
		 * type id, and the cached grade_id.
		 */
		@Override
		protected String doInBackground(String... params) {
			SchoolReqBean schoolReqBean = new SchoolReqBean();
			List<SearchCondition> searchConditionList = new ArrayList<SearchCondition>();
			SearchCondition Condition = new SearchCondition();
			Condition.key = "user_id";
			Condition.value = cacheConfig.getMemberName("school_id");
			Condition.operator = "EQUAL";

			SearchCondition Condition2 = new SearchCondition();
			Condition2.key = "user_type_id";
			Condition2.value = URLConfig.ORG_TYPE_ID;
			Condition2.operator = "EQUAL";

			SearchCondition Condition3 = new SearchCondition();
			Condition3.key = "grade_id";
			Condition3.value = cacheConfig.getMemberName("grade_id");
			Condition3.operator = "EQUAL";

			searchConditionList.add(Condition);
			searchConditionList.add(Condition2);
			searchConditionList.add(Condition3);

			schoolReqBean.searchConditionList = searchConditionList;
			Gson gson = new Gson();
			String parMap = gson.toJson(schoolReqBean);
			HttpConnection http = new HttpConnection();
			return http.taskPost(activity, URLConfig.GETCLASSLIST_URL, parMap, cacheConfig.getUserId());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed first, so the dialog closes whatever the response holds.
			dialog.dismiss();
			if (null != result) {
				int returnCode = JsonUtil.getReturnCode(result);
				String responseStatus = JsonUtil.getReturnData(result, "responseStatus");
				if (returnCode == 0) {
					Gson gson = new Gson();
					CalssInfo calssInfo = gson.fromJson(result, CalssInfo.class);
					list = new ArrayList<OrgInfo>();
					list = calssInfo.class_list;
					// The adapter is created only for a non-empty list, so an empty result leaves
					// the grid with no adapter and taps do nothing.
					if (list.size() > 0) {
						classAdapter = new ClassAdapter(AddClassActivity.this, list);
						class_grid.setAdapter(classAdapter);
					}
				} else if (returnCode == 110000) {
					Toast.makeText(AddClassActivity.this, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				} else {
					// For other codes the message text is read from the nested responseStatus
					// object.
					String msg = JsonUtil.getReturnData(responseStatus, "msg");
					Toast.makeText(AddClassActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 班级适配器
	 */
	class ClassAdapter extends BaseAdapter {
		Context context;
		ArrayList<OrgInfo> list;

		/**
		 * Shares the activity's list reference, so flags changed there are what getView draws.
		 */
		public ClassAdapter(Context context, ArrayList<OrgInfo> _list) {
			this.context = context;
			this.list = _list;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.class_item, null);
				holder = new ViewHolder();
				holder.grade_id = (TextView) convertView.findViewById(R.id.grade_id);
				holder.user_checkclass = (ImageView) convertView.findViewById(R.id.user_checkclass);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.grade_id.setText(list.get(position).class_name);
			// INVISIBLE rather than GONE keeps the icon's space, so cells do not shift when the
			// selection moves.
			if (list.get(position).isOpen) {
				holder.user_checkclass.setVisibility(View.VISIBLE);
			} else {
				holder.user_checkclass.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView grade_id;
			ImageView user_checkclass;
		}

	}

}
