/*
 * Lets a student pick a school for their profile. At start it fetches schools straight away when
 * the intent gives an area id. Otherwise it starts a location client, maps the first fix's
 * province, city and district names to ids and queries with those. Choosing a city in
 * CityListActivity runs the query again. Tapping a row posts the chosen school with the cached
 * user id, then opens PicGradeActivity, whose result is handled by STATIC_USER. Shared fields such
 * as city_id, area, SectionID, jsonSchool and dialog carry state between the callbacks and the
 * background tasks.
 */
package com.velrono.student.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.base.Common;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.CommonUtil;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.user.entity.JsonSchool;
import com.velrono.student.user.entity.OrderMethodList;
import com.velrono.student.user.entity.Page;
import com.velrono.student.user.entity.School;
import com.velrono.student.user.entity.SchoolReqBean;
import com.velrono.student.user.entity.SearchCondition;
import com.velrono.student.user.entity.StudentsBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class SchoolListActivity extends BaseActivity {

	private TextView LocationResult;
	private LocationClient mLocationClient;
	public GeofenceClient mGeofenceClient;
	/**
	 * Section id sent with every school query and with the profile update. It comes from the cache
	 * when STATIC_USER is 100000 or when the intent has no constant_id.
	 */
	private String SectionID;
	Button login_back; // 返回

	// UI相关
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;
	ListView city_all; // 学校列表
	private TextView topText;
	DataConfig cacheConfig; // 短存储
	HttpConnection myclient; // 网络请求
	/**
	 * Request code for CityListActivity. It is also a switch label in onActivityResult, so it must
	 * stay a compile-time constant.
	 */
	private final int switchCode = 2500; // 选择城市
	public final int SUCCESS = 200;
	Gson gson; // json解析
	/**
	 * Caller code read from the intent, default 0. The value 100000 takes the section from the
	 * cache, 250 forwards PicGradeActivity's result, and 10010 stops MainActivity from being
	 * opened here.
	 */
	int STATIC_USER = 0;// 调用来源标识
	
	ImageView location_pic; // 显示地理位置
	private TextView switch_address; // 切换地址

	// 定位相关
	private String city; // 市
	private String province; // 省
	StringBuffer sb;
	/**
	 * Located "province+city+district" text, passed to CityListActivity as LocationStr; it stays
	 * null until a location fix arrives.
	 */
	String showLog;
	BufferDialog dialog; // 加载圈
	List<School> areaList;
	AreaAdapter areaAdapter;
	/**
	 * Last parsed school reply. A row tap reads org_list from it by position, so it must come from
	 * the same reply as the adapter's list.
	 */
	JsonSchool jsonSchool;
	/**
	 * District id. A null value at start sends init down the location path instead of querying
	 * directly.
	 */
	String area;
	String city_id;
	Intent intent;
	/**
	 * uuid takes the tapped school's user_id field and is sent as school_id.
	 */
	private String uuid,org_name; // 选中学校的ID和名称
	String phonenumber;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	private Message msg;
	private String district;
	private EditText frequence;
	/**
	 * Request code for PicGradeActivity, and the result code passed back when STATIC_USER is 250;
	 * its value is also compared against STATIC_USER.
	 */
	public final int successModifyCode = 10010;

	/**
	 * arg1 110000, and 101 for a school list request that got no reply, dismiss the dialog and show
	 * the connection message. Every other value is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so the dialog and Toast can be touched here. Both list
			// tasks post 101 when their reply is empty.
			switch (msg.arg1) {
			case 101:
			case 110000:
				dialog.dismiss();
				Toast.makeText(SchoolListActivity.this, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school);
		intent = getIntent();
		phonenumber = intent.getStringExtra("phonenumber");
		// With no STATIC_USER extra this is 0, which takes the intent's constant_id path for the
		// section.
		STATIC_USER = intent.getIntExtra("STATIC_USER", 0);
		init(); // 初始化参数
	}

	/**
	 * 初始化方法
	 */
	public void init() {
		// The cache, parser and HTTP client must exist before the section lookup below and before
		// any task runs.
		cacheConfig = new DataConfig(this);
		// 创建json解析容器
		gson = new Gson();
		myclient = new HttpConnection();

		// 初始化控件
		location_pic = (ImageView) findViewById(R.id.location_pic);
		LocationResult = (TextView) findViewById(R.id.location_text);
		switch_address = (TextView) findViewById(R.id.switch_address);
		switch_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the city picker with switchCode; the chosen city comes back through
				// onActivityResult.
				intent = new Intent(SchoolListActivity.this,
						CityListActivity.class);
				intent.putExtra("STATIC_USER", STATIC_USER);
				intent.putExtra("constant_id", SectionID);
				intent.putExtra("LocationStr", showLog);
				startActivityForResult(intent, switchCode);
			}
		});
		area = getIntent().getStringExtra("area_id");
		city_id = getIntent().getStringExtra("city_id");
		
		// The section comes from the cache for caller 100000 and from the intent otherwise. A null
		// result from either source falls back to the cache below.
		if (STATIC_USER == 100000) {
			SectionID = cacheConfig.getMemberName("section_id");
		}else{
			SectionID = getIntent().getStringExtra("constant_id"); // 学段判断SectionID
		}
		
		if (SectionID == null) {
			SectionID = cacheConfig.getMemberName("section_id");
		}
		
		dialog = new BufferDialog(this, getResources().getString(
				R.string.dialog_text));
		// The dialog is shown before either query starts; each task's onPostExecute or the handler
		// dismisses it.
		dialog.show();

		topText = (TextView) this.findViewById(R.id.top_text);
		topText.setText(getResources().getString(R.string.tit_pickschool));
		login_back = (Button) findViewById(R.id.top_left);
		// 点击事件
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent();
				// Result code 101 tells the caller that no school was chosen.
				setResult(101, intent);
				intent.putExtra("istrue", true);
				finish();
			}
		});

		/**
		 * 学校列表
		 */
		areaList = new ArrayList<School>();
		city_all = (ListView) findViewById(R.id.school_all);
		city_all.setSelector(getResources().getDrawable(R.drawable.lists_selector));
		city_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The position indexes jsonSchool.org_list rather than the adapter, which holds
				// the same reply's list, so both stay in step.
				dialog.show();
				uuid = jsonSchool.org_list.get(position).user_id;
				org_name = jsonSchool.org_list.get(position).org_name;
				modifyTask modifyTask = new modifyTask();
				modifyTask.execute("");
			}
		});

		
		// 定位SDK初始化 和 使用流程：
		if (area == null) {
			mLocationClient = new LocationClient(this);
			mMyLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mMyLocationListener);

			// 位置提醒相关代码
			mGeofenceClient = new GeofenceClient(getApplicationContext());
			mVibrator = (Vibrator) getApplicationContext().getSystemService(
					Context.VIBRATOR_SERVICE);

			// Options must be applied before start, because the listener expects address fields in
			// each fix.
			InitLocation();
			mLocationClient.start();
		} else {
			PicSchoolTask PicSchoolTask = new PicSchoolTask();
			PicSchoolTask.execute("");
		}

	}

	/**
	 * 回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case switchCode: // 地区返回
			String city_name = data.getStringExtra("city_name");
			// A null city_name means no city was chosen, and the current list is kept.
			if (city_name != null) {
				logMsg(city_name);
				city_id = data.getStringExtra("city_id");
				area = data.getStringExtra("area_id");
				
				// Same section rule as in init, so the new query uses the section for this caller.
				if (STATIC_USER == 100000) {
					SectionID = cacheConfig.getMemberName("section_id");
				}else{
					SectionID = getIntent().getStringExtra("constant_id"); // 学段判断SectionID
				}
				
				if (SectionID == null) {
					SectionID = cacheConfig.getMemberName("section_id");
				}
				
				// A fresh list before the query; onPostExecute replaces it with the parsed reply.
				areaList = new ArrayList<School>();
				// 网络通信
				PicSchoolTask PicSchoolTask = new PicSchoolTask();
				PicSchoolTask.execute("");
			}

			break;
		case 101:
			city_all.setVisibility(View.GONE);
			break;
		// Reached after PicGradeActivity returns. When STATIC_USER is 250, its result is passed on
		// to this activity's caller. At registration (10010) the caller opens MainActivity; for any
		// other value it is opened here. This activity then finishes unless the returned istrue
		// extra is true (the back key gives no data).
		case successModifyCode:
			// A caller of 250 receives PicGradeActivity's data with the same result code.
			if (STATIC_USER == 250) {
				
				setResult(successModifyCode,data);
			}else if (STATIC_USER != successModifyCode) {
				Intent mIntent = new Intent(this,MainActivity.class);
			    startActivity(mIntent);
			}
			boolean isflagss = data != null && data.getBooleanExtra("istrue", false);
			if(!isflagss){
				finish();
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Turns a place name into its id. It parses the cached list str with CommonUtil.getCommonList
	 * and returns constant_id of the first entry whose constant_value equals pos. With no match,
	 * or a null pos, the result is "". For example, pos "A" matching an entry with constant_id "7"
	 * returns "7".
	 */
	public String getResStr(String str, String pos) {
		String myString = "";
		ArrayList<Common> _list = null;
		_list = CommonUtil.getCommonList(str, _list);
		int size = _list.size();
		for (int i = 0; i < size; i++) {
			String constant_value = _list.get(i).constant_value;
			if (constant_value.equals(pos)) {
				myString = _list.get(i).constant_id;
				break;
			}
		}
		return myString;
	}


	/**
	 * Shows str in the location label. Exceptions are swallowed so a label error cannot stop a
	 * task.
	 */
	public void logMsg(String str) {
		try {
			if (LocationResult != null)
				LocationResult.setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实现定位回调监听
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * Stores the fix's province, city and district, shows them joined, stops the client and
		 * starts one PostRegTask.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			sb = new StringBuffer(256);
			sb.append(location.getProvince() + location.getCity()
					+ location.getDistrict());
			province = location.getProvince();
			city = location.getCity();
			district = location.getDistrict();
			showLog = sb.toString();
			logMsg(showLog);
			// The client was set to repeat every span ms, so without stopping it each further fix
			// would start another query.
			mLocationClient.stop();
			PostRegTask PostReg = new PostRegTask(); // 按定位地区查询学校
			PostReg.execute("");
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Sets high accuracy, gcj02 coordinates, an address lookup and the scan interval.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		tempcoor = "gcj02";
		option.setCoorType(tempcoor);// 返回gcj02坐标系的定位结果
		int span = 1000;
		// Any failure to read or parse the frequency text keeps the 1000 ms default.
		try {
			span = Integer.valueOf(frequence.getText().toString());
		} catch (Exception e) {
			// 取不到频率时使用默认间隔
		}
		option.setScanSpan(span);// 设置发起定位请求的间隔时间，默认1000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports result 101 with an empty intent, as the top-left button does apart from its
		// istrue extra.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent();
			setResult(101, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按所选地区获取学校列表
	 */
	class PicSchoolTask extends AsyncTask<String, String, String> {
		public PicSchoolTask() {
		}

		@Override
		protected String doInBackground(String... param) {
			// Builds three EQUAL conditions on city_id, district_id and section_id, asks for page
			// 1 of 50, and sorts by user_type_id ascending. On an IO failure it returns "", which
			// onPostExecute treats as no reply.
			String data = "";
			SchoolReqBean schoolReqBean = new SchoolReqBean();
			List<SearchCondition> searchConditionList = new ArrayList<SearchCondition>();
			SearchCondition SearchCondition = new SearchCondition();
			SearchCondition.key = "city_id";
			SearchCondition.value = city_id;
			SearchCondition.operator = "EQUAL";
			searchConditionList.add(SearchCondition);
			SearchCondition SearchCondition2 = new SearchCondition();
			SearchCondition2.key = "district_id";
			SearchCondition2.value = area;
			SearchCondition2.operator = "EQUAL";
			searchConditionList.add(SearchCondition2);
			SearchCondition SearchCondition3 = new SearchCondition();
			SearchCondition3.key = "section_id";
			SearchCondition3.value = SectionID;
			SearchCondition3.operator = "EQUAL";
			searchConditionList.add(SearchCondition3);
			schoolReqBean.searchConditionList = searchConditionList;
			Page page = new Page();
			// Only the first 50 schools are fetched; no later page is requested here.
			page.numPerPage = 50;
			page.pageNo = 1;
			schoolReqBean.pagination = page;
			List<OrderMethodList> orderMethodList = new ArrayList<OrderMethodList>();
			OrderMethodList OrderMethodList = new OrderMethodList();
			OrderMethodList.field = "user_type_id";
			OrderMethodList.method = "ASC";
			orderMethodList.add(OrderMethodList);
			schoolReqBean.orderMethodList = orderMethodList;
			String par = gson.toJson(schoolReqBean);
			try {
				// 进行请求,服务器返回一个json格式的字符串
				data = myclient.HttpPost(SchoolListActivity.this,
						URLConfig.GETSCHOOLLIST_URL, par, "");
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
			// A non-empty reply has three outcomes. Code 0 shows the list, 1012 hides it with a
			// no-match message, and any other code hides it with the server's msg.
			if (result != null && !result.equals("")) {
				String org_list = JsonUtil.getReturnData(result, "org_list");
				// jsonSchool is set before the list because row taps read from it.
				jsonSchool = gson.fromJson(result, JsonSchool.class);
				areaList.clear();
				areaList = gson.fromJson(org_list,
						new TypeToken<List<School>>() {
						}.getType());
				if (jsonSchool.responseStatus.resultcode == 0) {
					areaAdapter = new AreaAdapter(
							SchoolListActivity.this, areaList);
					areaAdapter.notifyDataSetChanged();// 强迫更新列表
					city_all.setAdapter(areaAdapter);
					city_all.setVisibility(View.VISIBLE);
				} else if (jsonSchool.responseStatus.resultcode == 1012) {
					city_all.setVisibility(View.GONE);
					Toast.makeText(SchoolListActivity.this, "该地区没有匹配的学校", Toast.LENGTH_LONG).show();
					
				}else{
					city_all.setVisibility(View.GONE);
					Toast.makeText(SchoolListActivity.this, jsonSchool.responseStatus.msg, Toast.LENGTH_LONG).show();
					
				}

			} else {
				msg = new Message();
				msg.arg1 = 101;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Queries schools by located region. Province, city and district ids come from getResStr
	 * against the cached "province", "city" and "area" lists, using the names from the last fix. A
	 * name with no match is sent as "".
	 */
	class PostRegTask extends AsyncTask<String, String, String> {
		public PostRegTask() {
		}

		@Override
		protected String doInBackground(String... param) {
			String data = "";

			SchoolReqBean schoolReqBean = new SchoolReqBean();
			String str = cacheConfig.getMemberName("province");
			String myscity = cacheConfig.getMemberName("city");
			String myarea = cacheConfig.getMemberName("area");
			List<SearchCondition> searchConditionList = new ArrayList<SearchCondition>();

			SearchCondition SearchCondition = new SearchCondition();
			SearchCondition.key = "province_id";
			SearchCondition.value = getResStr(str, province);
			SearchCondition.operator = "EQUAL";
			searchConditionList.add(SearchCondition);
			SearchCondition SearchCondition1 = new SearchCondition();
			SearchCondition1.key = "city_id";
			SearchCondition1.value = getResStr(myscity, city);
			SearchCondition1.operator = "EQUAL";
			searchConditionList.add(SearchCondition1);
			SearchCondition SearchCondition2 = new SearchCondition();
			SearchCondition2.key = "district_id";
			SearchCondition2.value = getResStr(myarea, district);
			SearchCondition2.operator = "EQUAL";
			searchConditionList.add(SearchCondition2);
			SearchCondition SearchCondition3 = new SearchCondition();
			SearchCondition3.key = "section_id";
			SearchCondition3.value = SectionID;
			SearchCondition3.operator = "EQUAL";
			searchConditionList.add(SearchCondition3);
			schoolReqBean.searchConditionList = searchConditionList;
			Page page = new Page();
			page.numPerPage = 50;
			page.pageNo = 1;
			schoolReqBean.pagination = page;
			List<OrderMethodList> orderMethodList = new ArrayList<OrderMethodList>();
			OrderMethodList OrderMethodList = new OrderMethodList();
			OrderMethodList.field = "user_type_id";
			OrderMethodList.method = "ASC";
			orderMethodList.add(OrderMethodList);
			schoolReqBean.orderMethodList = orderMethodList;
			String par = gson.toJson(schoolReqBean);
			try {
				// 进行请求,服务器返回一个json格式的字符串
				data = myclient.HttpPost(SchoolListActivity.this,
						URLConfig.GETSCHOOLLIST_URL, par, "");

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
			if (result != null && !result.equals("")) {
				String org_list = JsonUtil.getReturnData(result, "org_list");
				jsonSchool = gson.fromJson(result, JsonSchool.class);
				areaList.clear();
				areaList = gson.fromJson(org_list,
						new TypeToken<List<School>>() {
						}.getType());
				// Unlike PicSchoolTask, every non-zero code gets the same no-match message and the
				// list visibility is left unchanged.
				if (jsonSchool.responseStatus.resultcode == 0) {
					areaAdapter = new AreaAdapter(
							SchoolListActivity.this, areaList);
					city_all.setAdapter(areaAdapter);
				} else {
					Toast.makeText(SchoolListActivity.this, "该地区没有匹配的学校", Toast.LENGTH_LONG).show();
				}

			} else {
				msg = new Message();
				msg.arg1 = 101;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * 提交所选学校
	 */
	class modifyTask extends AsyncTask<String, String, String> {
		public modifyTask() {
		}

		@Override
		protected String doInBackground(String... param) {
			String data = "";
			// Update body: the tapped school's id, the cached user id, the student type id and the
			// current section. The user id is also passed to HttpPost.
			StudentsBean studentsBean = new StudentsBean();
			String user_id = cacheConfig.getUserId(); // 用户ID
			studentsBean.school_id = uuid;
			studentsBean.user_id = user_id;
			studentsBean.user_type_id = URLConfig.STUDENT_TYPE_ID;
			studentsBean.section_id = SectionID;
			String par = gson.toJson(studentsBean);
			try {
				data = myclient.HttpPost(SchoolListActivity.this,
						URLConfig.USER_UPDATE_DETAILS_URL, par, user_id);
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
			// The code is read first. The parsed bean is used only for the error message when the
			// code is non-zero; an empty reply parses to null.
			int Code = JsonUtil.getReturnCode(result);
			StudentsBean studentsBean = gson.fromJson(result, StudentsBean.class);
			 if (Code == 0) {
				 Toast.makeText(SchoolListActivity.this,
				 R.string.pic_school_success, Toast.LENGTH_LONG)
				 .show();
				 // The chosen school id is cached only after the server returns code 0.
				 cacheConfig.setMemberName("school_id",uuid); //保存学校ID
				 
				 Intent mIntent = new Intent();
				 mIntent.putExtra("STATIC_USER", STATIC_USER);
				 mIntent.setClass(SchoolListActivity.this, PicGradeActivity.class);
			     // PicGradeActivity's result returns to the successModifyCode case of
			     // onActivityResult.
			     startActivityForResult(mIntent, successModifyCode);
			
			 } else if (studentsBean == null) {
				 // The empty reply of a failed request.
				 Toast.makeText(SchoolListActivity.this, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
			 } else {

			 Toast.makeText(SchoolListActivity.this,
			 studentsBean.responseStatus.msg, Toast.LENGTH_LONG).show();

			 }

		}
	}

	/**
	 * 学校列表适配器
	 * 
	 */
	class AreaAdapter extends BaseAdapter {
		/**
		 * Shows each School's org_name in a city_item row; an item id is just its position.
		 */
		Context context;
		List<School> areaLists;

		public AreaAdapter(Context context, List<School> areaLists) {
			super();
			this.context = context;
			this.areaLists = areaLists;
		}

		@Override
		public int getCount() {
			return this.areaLists.size();
		}

		@Override
		public Object getItem(int position) {
			return this.areaLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused through the tag-held holder, so only the text is
			// set for a recycled view.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.city_item, null);
				holder = new ViewHolder();

				holder.city_id = (TextView) convertView
						.findViewById(R.id.city_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.city_id.setText(areaLists.get(position).org_name);
			return convertView;
		}

		class ViewHolder {
			TextView city_id;
		}

	}
}
