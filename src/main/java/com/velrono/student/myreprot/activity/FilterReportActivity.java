/*
 * Lets the user choose a report date range, a week or month grouping and a subject, then returns
 * the choice to the calling activity. initView restores the last saved choice from shared
 * preferences, replays the saved mode button through the shared click listener, and starts
 * FindRegTask. FindRegTask fetches the class's teachers, builds a subject list without duplicates
 * and shows it in the grid through GradeAdapter. The range buttons and the end-date picker share
 * the year, mounth and day fields, so every range is counted back from the current end date with
 * Calendar. The confirm button saves the choice and finishes with result 1001, passing the values
 * as extras.
 */
package com.velrono.student.myreprot.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.myclass.entity.SubjectInfoDto;
import com.velrono.student.myclass.entity.UserListInfo;
import com.velrono.student.myreprot.view.SelectdayView;
import com.velrono.student.user.entity.ClassCommon;
import com.velrono.student.user.entity.SchoolReqBean;
import com.velrono.student.user.entity.SearchCondition;
import com.velrono.student.view.MyGridView;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 筛选报告单时间
 *
 */
public class FilterReportActivity extends BaseActivity {
	/**
	 * year, mounth and day hold the end date with a 1-based month. They start as today, then take
	 * the saved end date and are replaced by the end-date picker, so every range button counts back
	 * from the shown end date.
	 */
	int year,mounth,day; 
	/**
	 * Today's date as year-month-day without zero padding, for example 2015-3-5. It is the end
	 * date when none was saved.
	 */
	String nowday;
	TextView topText;
	Button login_back;
	TextView start_time2,end_time2;
	TextView sort_weektxt,sort_monthtxt,sort_txt1,sort_txt2,sort_txt3;
	ImageButton pictime_start_img,pictime_end_img;
	Calendar calendar;
	/**
	 * The intent and the saved preferences read start_time2 and end_time2 rather than these
	 * strings. endTime is only set by the end-date picker.
	 */
	String startTime,endTime;
	BufferDialog dialog;
	ArrayList<SubjectInfoDto> infoList;
	MyGridView subject_gradepic;
	SelectdayView selectdayView;
	private String timetype;
	private String subject_id;
	DataConfig cacheConfig;
	HttpConnection http;
	Gson gson;
	/**
	 * Stays null until FindRegTask gets a reply with result code 0. The grid has no items before
	 * then, so the item click listener cannot reach it while it is null.
	 */
	GradeAdapter GradeAdapter;
	Button pic_submit_btn;
	Intent intent;
	/**
	 * Id of the last mode button clicked. It is saved as FilterCondition and clicked again on the
	 * next start.
	 */
	private int condition;
	public final int ComfirmCode=10011;
	public final int finishcode=101;
	ArrayList<SubjectInfoDto> SubjectInfoDto;
	ArrayList<ClassCommon> myConstantList,AllmyConstantList;
	/**
	 * timetype always holds one of these two codes, and the code is returned to the caller as the
	 * timetype extra.
	 */
	private final String mounthTimeType="160001";//按月查看成绩类型编码
	private final String weekTimeType="160002";//按周查看成绩类型编码
	boolean ischeckflag=false;
	/**
	 * Which range button is chosen, 1 to 3. It survives a switch between week and month mode, so
	 * the new mode uses the same slot.
	 */
	private int btn_mounth=1;//默认 上个
	private String startTimeSf;
	private String endTimeSf;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filterreport);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		// Only a first value: the performClick below sets timetype again from the saved mode
		// button.
		timetype=weekTimeType;//默认按周
		gson=new Gson();
		http=new HttpConnection();
		SubjectInfoDto = new ArrayList<SubjectInfoDto>();
		dialog = new BufferDialog(FilterReportActivity.this,"数据加载中......");
		cacheConfig = new DataConfig(this);
		
		sort_weektxt=(TextView) findViewById(R.id.sort_weektxt);
		sort_monthtxt=(TextView) findViewById(R.id.sort_monthtxt);
		sort_txt1=(TextView) findViewById(R.id.sort_txt1);
		sort_txt2=(TextView) findViewById(R.id.sort_txt2);
		sort_txt3=(TextView) findViewById(R.id.sort_txt3);
		sort_weektxt.setOnClickListener(Onclick);
		sort_monthtxt.setOnClickListener(Onclick);
		sort_txt1.setOnClickListener(Onclick);
		sort_txt2.setOnClickListener(Onclick);
		sort_txt3.setOnClickListener(Onclick);
		//设置标题
		topText = (TextView) findViewById(R.id.top_text);
		topText.setText(getResources().getString(
				R.string.choose_report_tit));
		login_back = (Button) findViewById(R.id.top_left);
		// 返回
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 起始日期
		  calendar=Calendar.getInstance();
		  // Today's date becomes the first end date. Later the saved end date and the end-date
		  // picker replace it.
		  year=calendar.get(Calendar.YEAR);
		  mounth=calendar.get(Calendar.MONTH)+1;
		  day=calendar.get(Calendar.DAY_OF_MONTH);
		  nowday=""+year+"-"+mounth+"-"+day;
		 
		start_time2 = (TextView) findViewById(R.id.start_time2);//开始时间显示
		calendar=Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// MONTH is 0-based, hence mounth-1 and MONTH+1. Going back a month from the 29th to 31st
		// gives the last day of a shorter month: 2016-3-31 gives 2016-2-29.
		calendar.set(Calendar.MONTH, mounth-1);
		calendar.set(Calendar.DATE, day);
		calendar.add(Calendar.MONTH, -1);
		startTime=""+calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
		
		start_time2.setText(startTime);
		
		pictime_start_img = (ImageButton) findViewById(R.id.pictime_start_img);
		
		// The start picker opens on the end date. It changes only startTime and its text, not
		// year, mounth or day, so the range buttons still count back from the end date.
		pictime_start_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog datePicker = new DatePickerDialog(FilterReportActivity.this, 
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
								startTime=""+year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
								start_time2.setText(startTime);
							}
						},
						FilterReportActivity.this.year,FilterReportActivity.this.mounth-1,FilterReportActivity.this.day);  
				       datePicker.show();
			}
			
		});
		
		//截止日期  
		end_time2 = (TextView) findViewById(R.id.end_time2);
		pictime_end_img = (ImageButton) findViewById(R.id.pictime_end_img);
		pictime_end_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				DatePickerDialog datePicker = new DatePickerDialog(FilterReportActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view,
									int years, int monthOfYear,
									int dayOfMonth) {
								endTime=""+years+"-"+(monthOfYear+1)+"-"+dayOfMonth;
								// Storing the picked date here makes the next mode or range click
								// count back from it. start_time2 is not recalculated until such a
								// click.
								year=years;
								mounth=monthOfYear+1;
								day=dayOfMonth;
								calendar.set(Calendar.YEAR, year);
								calendar.set(Calendar.MONTH, mounth);
								calendar.set(Calendar.DATE, day);
								// 设置时间显示
								end_time2.setText(endTime);
							}
						}, FilterReportActivity.this.year,FilterReportActivity.this.mounth-1,FilterReportActivity.this.day);  
				       datePicker.show();
			}
			
		});
		// Shown until the saved end date is loaded below.
		end_time2.setText(nowday);//截止时间显示格式转为 2015-10-14
		
		//学科成绩分类图标
		subject_gradepic = (MyGridView) findViewById(R.id.subject_gradepic);//等级成绩
		subject_gradepic.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置手指抬起时没有背景色
		subject_gradepic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// Clears every flag and sets only the tapped one, so at most one subject is
				// checked. The redraw triggered by notifyDataSetChanged then copies that subject's
				// id into subject_id through GradeAdapter.getView.
				int	Listsize=SubjectInfoDto.size();
				for(int i=0;i<Listsize;i++){
					SubjectInfoDto.get(i).ischecked=false;
				}
				SubjectInfoDto.get(postion).ischecked=true;
				GradeAdapter.notifyDataSetChanged();
			}

		});
		//确认  作为整个选项的确认
		pic_submit_btn=(Button) findViewById(R.id.pic_submit_btn);	
		pic_submit_btn.setOnClickListener(Onclick);
	
		//初始化界面，将上次选择记录显示出来
		SharedPreferences sf=new DataConfig(this).getSettings();
		//按钮记录
		findViewById(sf.getInt("FilterCondition",R.id.sort_weektxt)).performClick();
		//两个显示记录
		start_time2.setText(sf.getString("FilterStartTime", startTime));
		end_time2.setText(sf.getString("FilterEndTime", nowday));
		// Expects year-month-day text as written by the confirm button or by nowday. Text without
		// three numeric parts would throw here.
		String[] endDate=end_time2.getText().toString().split("-");
		year=Integer.parseInt(endDate[0]);
		mounth=Integer.parseInt(endDate[1]);
		day=Integer.parseInt(endDate[2]);
		// The default "1" is the id given to the "all" entry that FindRegTask puts first, so with
		// no saved subject that entry stays checked.
		subject_id=sf.getString("subjectId", "1");
		// ITEM数据记录  通过按钮onclick展现
		FindRegTask findRegTask = new FindRegTask();
		findRegTask.execute();
		
	}
	
	/**
	 * One listener serves both mode buttons, the three range buttons and the confirm button, told
	 * apart by view id. Each range case recomputes the start date from year, mounth and day.
	 */
	View.OnClickListener Onclick=new View.OnClickListener() {
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Week mode counts back 1, 2 or 3 months for btn_mounth 1, 2 or 3; month mode counts
			// back 3, 6 or 12. This matches the sort_txt cases below.
			case R.id.sort_weektxt:
				condition=R.id.sort_weektxt;
				calendar=Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, mounth-1);
				calendar.set(Calendar.DATE, day);
				if(btn_mounth==1){
					calendar.add(Calendar.MONTH, -1);
				}else if(btn_mounth==2){
					calendar.add(Calendar.MONTH, -2);
				}else{
					calendar.add(Calendar.MONTH, -3);
				}
				startTime=""+calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
				start_time2.setText(startTime);
				timetype=weekTimeType;
				sort_weektxt.setBackground(getResources().getDrawable(R.drawable.daypiced_shape));
				sort_weektxt.setTextColor(getResources().getColor(R.color.white));
				
				sort_monthtxt.setBackground(getResources().getDrawable(R.drawable.daypiced_shape2));
				sort_monthtxt.setTextColor(getResources().getColor(R.color.app_main_color));
				
				sort_txt1.setText(getResources().getString(R.string.lastmounth));
				sort_txt2.setText(getResources().getString(R.string.lasttwomounth));
				sort_txt3.setText(getResources().getString(R.string.lastthrmounth));
				
				break;
			// Month mode counts back 3 months, 6 months or one year. Example: end date 2016-5-31
			// with btn_mounth 2 gives 2015-11-30, because November has 30 days.
			case R.id.sort_monthtxt:
				condition=R.id.sort_monthtxt;
				calendar=Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, mounth-1);
				calendar.set(Calendar.DATE, day);
				if(btn_mounth==1){
					calendar.add(Calendar.MONTH, -3);
				}else if(btn_mounth==2){
					calendar.add(Calendar.MONTH, -6);
				}else{
					calendar.add(Calendar.YEAR, -1);
				}
				
				startTime=""+calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
				start_time2.setText(startTime);
				// Only the mode buttons change timetype, so the sort_txt cases pick their offsets
				// from whichever mode was clicked last.
				timetype=mounthTimeType;
				sort_monthtxt.setBackground(getResources().getDrawable(R.drawable.daypiced_shape1));
				sort_monthtxt.setTextColor(getResources().getColor(R.color.white));
				sort_weektxt.setTextColor(getResources().getColor(R.color.app_main_color));
				sort_weektxt.setBackground(getResources().getDrawable(R.drawable.daypiced_shape3));
				sort_txt1.setText(getResources().getString(R.string.lasttyear));
				sort_txt2.setText(getResources().getString(R.string.lasthalfyear));
				sort_txt3.setText(getResources().getString(R.string.lastyear));
				break;
			case R.id.sort_txt1:
				btn_mounth=1;//默认 上个
				calendar=Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, mounth-1);
				calendar.set(Calendar.DATE, day);
				//判断按周  或者按月  加减的月数不同
				if(timetype==weekTimeType){
					calendar.add(Calendar.MONTH, -1);
				}else{
					calendar.add(Calendar.MONTH, -3);
				}
				// Week mode with end date 2016-1-15 gives 2015-12-15 here; month mode gives
				// 2015-10-15.
				startTime=""+calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
				start_time2.setText(startTime);
				// The chosen range button gets the filled style and the other two go back to white
				// with gray text. sort_txt2 and sort_txt3 do the same for their own button.
				sort_txt1.setBackground(getResources().getDrawable(R.drawable.daypic_shapes));
				sort_txt1.setTextColor(getResources().getColor(R.color.white));
				sort_txt2.setBackgroundColor(getResources().getColor(R.color.white));
				sort_txt2.setTextColor(getResources().getColor(R.color.app_gray_txt_color));
				sort_txt3.setBackgroundColor(getResources().getColor(R.color.white));
				sort_txt3.setTextColor(getResources().getColor(R.color.app_gray_txt_color));
				break;
			case R.id.sort_txt2:
				btn_mounth=2;
				calendar=Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, mounth-1);
				calendar.set(Calendar.DATE, day);
				//判断按周  或者按月  加减的月数不同
				if(timetype==weekTimeType){
					calendar.add(Calendar.MONTH, -2);
				}else{
					calendar.add(Calendar.MONTH, -6);
				}
				
				startTime=""+calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
				start_time2.setText(startTime);
				sort_txt2.setBackground(getResources().getDrawable(R.drawable.daypic_shapes));
				sort_txt2.setTextColor(getResources().getColor(R.color.white));
				sort_txt1.setBackgroundColor(getResources().getColor(R.color.white));
				sort_txt1.setTextColor(getResources().getColor(R.color.app_gray_txt_color));
				sort_txt3.setBackgroundColor(getResources().getColor(R.color.white));
				sort_txt3.setTextColor(getResources().getColor(R.color.app_gray_txt_color));
				break;
			case R.id.sort_txt3:
				btn_mounth=3;
				calendar=Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, mounth-1);
				calendar.set(Calendar.DATE, day);
				//判断按周  或者按月  加减的月数不同
				if(timetype==weekTimeType){
					calendar.add(Calendar.MONTH, -3);
				}else{
					calendar.add(Calendar.YEAR, -1);
				}
				// Example: end date 2016-2-29 in month mode gives 2015-2-28, since the year has no
				// 29 February.
				startTime=""+calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
				start_time2.setText(startTime);
				
				sort_txt3.setBackground(getResources().getDrawable(R.drawable.daypic_shapes));
				sort_txt3.setTextColor(getResources().getColor(R.color.white));
				sort_txt2.setBackgroundColor(getResources().getColor(R.color.white));
				sort_txt2.setTextColor(getResources().getColor(R.color.app_gray_txt_color));
				sort_txt1.setBackgroundColor(getResources().getColor(R.color.white));
				sort_txt1.setTextColor(getResources().getColor(R.color.app_gray_txt_color));
				break;
			case R.id.pic_submit_btn:
				// subject_id starts as the saved id or "1", and getView overwrites it with the
				// checked grid entry's id.
				if(subject_id==null){
					Toast.makeText(FilterReportActivity.this, "请选择科目", Toast.LENGTH_LONG).show();
				}else{
					// Stores the mode button id, both shown dates and the subject under the keys
					// initView reads, so the next opening shows this choice. commit writes
					// synchronously before the activity finishes.
					SharedPreferences.Editor sfe=new DataConfig(FilterReportActivity.this).getSettings().edit();  
					sfe.putInt("FilterCondition", condition);
					startTimeSf = start_time2.getText().toString();
					endTimeSf = end_time2.getText().toString();
					sfe.putString("FilterStartTime", startTimeSf);
					sfe.putString("FilterEndTime", endTimeSf);
					sfe.putString("subjectId", subject_id);
					sfe.commit();
					
					// The dates are returned as the displayed year-month-day text, together with
					// the type code and subject id, under result code 1001.
					intent = new Intent();
					intent.putExtra("timetype", timetype);
					intent.putExtra("beignTime", start_time2.getText().toString());
					intent.putExtra("endTime", end_time2.getText().toString());
					intent.putExtra("subject_id", subject_id);
					setResult(1001, intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	//筛选 学科 
	  public  ArrayList<SubjectInfoDto>  selectData(ArrayList<SubjectInfoDto> allsubjectInfo){  
		 // 筛选
		  if(infoList==null)
			  infoList=new ArrayList<SubjectInfoDto>();
		  infoList.clear();
		  int size = allsubjectInfo.size();
		    List <String> list1= new ArrayList <String>();  
		    for(int i=0;i<size;i++){
		    	String str=allsubjectInfo.get(i).subject_id;  
		    	 // Linear contains on the list of seen ids; this is adequate for a class's subject
		    	 // count.
		    	 if(!list1.contains(str)){  
		    		 list1.add(str); //保存唯一元素  
		    		 infoList.add(allsubjectInfo.get(i));
		    	} 
		    }
		    return  infoList; 
		  }
		 
	
	/**
	 * Loads the class's teachers and their subjects off the UI thread. It fills the subject grid
	 * in onPostExecute.
	 */
	class FindRegTask extends AsyncTask<String, String, String> {

		public FindRegTask() {
			dialog.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty when the request throws, so onPostExecute then gets empty text.
			String data = "";
			// 课程赋值
			SchoolReqBean schoolReqBean = new SchoolReqBean();
			List<SearchCondition> searchConditionList = new ArrayList<SearchCondition>();
			// 班级
			SearchCondition SearchCondition1 = new SearchCondition();
			SearchCondition1.key = "class_id";
			SearchCondition1.value = cacheConfig.getMemberName("class_id");
			SearchCondition1.operator = "EQUAL";
			// 用户类型
			SearchCondition SearchCondition2 = new SearchCondition();
			SearchCondition2.key = "user_type_id";
			SearchCondition2.value = URLConfig.TEACHER_TYPE_ID;
			SearchCondition2.operator = "EQUAL";
			
			searchConditionList.add(SearchCondition1);
			searchConditionList.add(SearchCondition2);
			schoolReqBean.searchConditionList = searchConditionList;
			String parMap = gson.toJson(schoolReqBean);
			// Each network or I/O failure is only printed, and the empty data is returned.
			try {
				data = http.HttpPost(FilterReportActivity.this,
						URLCommonConfig.GETCLASSUSERLIST_URL, parMap,cacheConfig.getUserId());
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
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Gson gson = new Gson();
			// Gson returns null for empty input, so a failed request skips the whole block and the
			// grid stays empty.
			UserListInfo userListInfo = gson.fromJson(result,UserListInfo.class);
			if (userListInfo != null) {
				// Only result code 0 fills the grid; any other code leaves it empty.
				switch (userListInfo.responseStatus.resultcode) {
				case 0:
					int size = userListInfo.user_list.size();
					// An "all" entry with id "1" always comes first and is checked, unless a
					// teacher's subject matches the saved subject_id below.
					SubjectInfoDto subjectInfoDto= new SubjectInfoDto();
					subjectInfoDto.ischecked=true;
					subjectInfoDto.subject_id="1";
					subjectInfoDto.subject_name="全部";
					SubjectInfoDto.add(subjectInfoDto);
					for (int i = 0; i < size; i++) {
						int usize = userListInfo.user_list.get(i).subject_list.size();
						for (int j = 0; j < usize; j++) {
							SubjectInfoDto tempSubjectInfoDto= userListInfo.user_list.get(i).subject_list.get(j);
							// Matching the saved id re-selects the previous subject and unchecks
							// "all". Every copy of that subject is flagged, so the one that
							// survives the removal of duplicates is flagged as well.
							if(tempSubjectInfoDto.subject_id.equals(subject_id)){
								tempSubjectInfoDto.ischecked=true;
								SubjectInfoDto.get(0).ischecked=false;
							}
							SubjectInfoDto.add(tempSubjectInfoDto);
						}
					}
					// The field now refers to infoList. The adapter and the item click listener
					// both use this same list object, so flags set by a click show up in the
					// adapter.
					SubjectInfoDto=selectData(SubjectInfoDto);
					GradeAdapter = new GradeAdapter(FilterReportActivity.this,SubjectInfoDto);
					subject_gradepic.setAdapter(GradeAdapter);
					break;
				}
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Renders each subject name as a cell: filled with the main color when checked, white with
	 * gray text otherwise. Its list field is the one passed in, not a copy.
	 */
	class GradeAdapter extends BaseAdapter {
		ArrayList<SubjectInfoDto> SubjectInfoDto;
		Context context;
		public GradeAdapter(Context context,ArrayList<SubjectInfoDto> myList) {
			this.context = context;
			SubjectInfoDto = myList;
		}
		@Override
		public int getCount() {
			return SubjectInfoDto.size();
		}
		@Override
		public Object getItem(int position) {
			return SubjectInfoDto.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Inflates a new cell only when no recycled view is passed in; otherwise it reuses the
			// holder stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_picsubject, null);
				holder = new ViewHolder();
				holder.city_id= (TextView) convertView
						.findViewById(R.id.city_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (SubjectInfoDto.get(position).ischecked) {
				holder.city_id.setBackgroundColor(getResources().getColor(
						R.color.app_main_color));
				holder.city_id.setTextColor(getResources().getColor(
						R.color.white));
				// Rendering a checked cell also sets the activity's subject_id. The id sent on
				// confirm therefore follows the checked entry once the grid has drawn it.
				subject_id=SubjectInfoDto.get(position).subject_id;
			} else {
				holder.city_id.setBackgroundColor(getResources().getColor(
						R.color.white));
				holder.city_id.setTextColor(getResources().getColor(
						R.color.app_gray_txt_color));
				
			}
			holder.city_id.setText(SubjectInfoDto.get(position).subject_name);
			return convertView;
		}

		/**
		 * Caches the cell's text view so recycled cells skip findViewById.
		 */
		class ViewHolder {
			
			TextView city_id;
		
		}
	}
}
