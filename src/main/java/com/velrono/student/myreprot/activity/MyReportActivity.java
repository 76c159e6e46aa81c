/*
 * Shows the student's ranking over a period as a line chart, one point per ranking record the
 * server returns. initView sets a default week view covering the eleven weeks up to today, writes
 * those defaults to the settings preferences, styles the chart and starts FindRegTask. The filter
 * button opens FilterReportActivity with request code 1001; its result replaces the time type,
 * dates and subject and reruns the task. FindRegTask posts these fields as JSON, and onPostExecute
 * either draws the chart from the reply or shows a toast with the server's error.
 */
package com.velrono.student.myreprot.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.myreprot.view.MyMarkerView;
import com.velrono.student.question.base.DateClassScore;
import com.velrono.student.question.base.MiddleShitEntity;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MyReportActivity extends BaseActivity{
	Button login_back,top_rigth;
	Intent intent;
	/**
	 * Scratch date parts, reused to build first endTime and then beignTime.
	 */
	int mounth,year,day;
	HttpConnection http;
	Gson gson;
	DataConfig cacheConfig;
	BufferDialog dialog;
	private TextView topText;
	Calendar calendar;
	private LineChart mChart;
	/**
	 * Time type codes sent as timeType; the month code switches the label to month, any other
	 * value shows week.
	 */
	private final String mounthTimeType="160001";
	private final String weekTimeType="160002";
	private String timetype;//时间类型
	private String beignTime;//开始时间
	private String endTime;//结束时间
	/**
	 * Empty or "1" means no subject filter; only other values are sent with the request.
	 */
	private String subject_id="";//科目ID
	private TextView tit_study_starttime,tit_study_endtime,tit_study_weekormounth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linechart);
		initView();
	}
	
	@Override
	@SuppressLint ("NewApi")
	public void initView(){
		super.initView();
		
		//默认为周
		timetype = weekTimeType;
		gson = new Gson();
		http=new HttpConnection();
		dialog=new BufferDialog(this, "数据加载中......");
		cacheConfig = new DataConfig(this);
		
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		mounth=calendar.get(Calendar.MONTH) + 1; 
        day = calendar.get(Calendar.DAY_OF_MONTH);
		// Dates are built as year-month-day without zero padding; Calendar.MONTH counts from zero,
		// hence the +1.
		endTime = year+"-"+mounth+"-"+day;
		// Stepping back 11 weeks moves the calendar 77 days before today, and that day becomes the
		// start date.
		calendar.add(Calendar.WEEK_OF_MONTH, -11);  
		year = calendar.get(Calendar.YEAR);
		mounth=calendar.get(Calendar.MONTH) + 1; 
        day = calendar.get(Calendar.DAY_OF_MONTH);
        beignTime = year+"-"+mounth+"-"+day;
		
        tit_study_starttime = (TextView) findViewById(R.id.tit_study_starttime);
        tit_study_endtime = (TextView) findViewById(R.id.tit_study_endtime);
        tit_study_starttime.setText(beignTime);
        tit_study_endtime.setText(endTime);
        
        /*选择周， 启动时间和结束时间，科目Id*/
        SharedPreferences sf = new DataConfig(this).getSettings();
		// Saves the defaults to the shared settings: the week option's view id, both dates and
		// subject id "1"; commit writes them before returning.
		SharedPreferences.Editor editor = sf.edit();
		editor.putInt("FilterCondition", R.id.sort_weektxt);
		editor.putString("FilterStartTime", beignTime);
		editor.putString("FilterEndTime", endTime);
		editor.putString("subjectId", "1");
		editor.commit();
        
		tit_study_weekormounth = (TextView) findViewById(R.id.tit_study_weekormounth);
		// timetype was just set to the week constant, so the label starts as week.
		if(timetype == weekTimeType){
			tit_study_weekormounth.setText("周");
		}
        
		topText=(TextView) findViewById(R.id.top_text);
		topText.setText(getResources().getString(R.string.study_report_tit));
		login_back=(Button) findViewById(R.id.top_left);
		login_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){

				MyReportActivity.this.finish();

			}
		    
		});
		
		// The right top button becomes the filter button, shown with its filter icon.
		top_rigth=(Button) findViewById(R.id.top_rigth);
		top_rigth.setBackground(getResources().getDrawable(R.drawable.saixuan_img));
		top_rigth.setVisibility(View.VISIBLE);
		
		//筛选功能
		top_rigth.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				intent = new Intent(MyReportActivity.this,FilterReportActivity.class);
				// 1001 is the only request code onActivityResult acts on.
				startActivityForResult(intent, 1001);
			}
		    
		});
		
		mChart = (LineChart) findViewById(R.id.chart1);
		mChart.setDrawGridBackground(false);
		mChart.getAxisRight().setGridColor(Color.WHITE); 
		mChart.getXAxis().setGridColor(Color.WHITE);
		mChart.setDescription("");
	    mChart.setNoDataText("暂无统计数据");//没有数据时显示的文字
	    mChart.setDescriptionColor(Color.WHITE);//文本描述颜色
	    mChart.setHighlightEnabled(true);//是否可以被选择
	    mChart.setTouchEnabled(true);//设置是否可以触摸
	    mChart.setDragEnabled(true);// 是否可以拖拽
	    mChart.setScaleEnabled(true);// 是否可缩放
	    mChart.setPinchZoom(true);//设置x轴和y轴能否同时缩放
	    // set the marker to the chart
	    MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);//这里是自定义的MarkView
	    mChart.setMarkerView(mv);
	    mChart.setBorderColor(Color.WHITE);
	    mChart.setGridBackgroundColor(Color.WHITE);
	    mChart.setHighlightEnabled(false);//不可高亮显示线上的点
	    
	    mChart.getAxisRight().setEnabled(true);//右侧坐标
	    // The right axis stays enabled, but its labels get text size 0.
	    mChart.getAxisRight().setTextSize(0);
	    mChart.getAxisRight().setTextColor(getResources().getColor(R.color.app_main_color));
	    // These later calls override the earlier ones, so the chart ends with highlighting and
	    // touch both disabled.
	    mChart.setTouchEnabled(false);//禁止触摸
	    
	    setData();
	}
	
	
	 @Override
	 public void onWindowFocusChanged(boolean hasFocus){
	        super.onWindowFocusChanged(hasFocus);
	    }
	 
	 private void setData() {
	    	// Only starts the request; the chart gets its data when the reply reaches
	    	// onPostExecute.
	    	FindRegTask task = new FindRegTask();
			task.execute();
	 }
	 
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1001:

				// A null result intent leaves the previous filter values and chart in place.
				if(data!=null){
					timetype = data.getStringExtra("timetype");
					beignTime = data.getStringExtra("beignTime");
					endTime = data.getStringExtra("endTime");
					subject_id = data.getStringExtra("subject_id");
					tit_study_starttime.setText(beignTime);
					tit_study_endtime.setText(endTime);
					// Only the month code gives the month label; every other time type shows week.
					if(timetype.equals(mounthTimeType))
						tit_study_weekormounth.setText("月");
					else 
						tit_study_weekormounth.setText("周");
					// Each accepted filter result starts a fresh request with the new values.
					FindRegTask task = new FindRegTask();
					task.execute();
				}
				break;

			default:
				break;
			}
		}
	 
	 //请求网络
	 class FindRegTask extends AsyncTask<String, String, String>{

			public FindRegTask() {
			}

			@Override
			protected String doInBackground(String... params){
				String data = "";
				HashMap<String, String> myMap = new HashMap<String, String>();
				myMap.put("timeType", timetype);
				myMap.put("endTime", endTime);
				myMap.put("beignTime", beignTime);
				// The subject key is sent only for a real subject id, so "1" and "" query all
				// subjects.
				if(!subject_id.equals("1") && !subject_id.equals(""))
					myMap.put("subject_id", subject_id);
				// The map becomes the JSON body, with keys timeType, endTime, beignTime and
				// optionally subject_id.
				String parMap = JsonUtil.toJson(myMap);
				try{
					// Posts with the cached user id; any IOException subclass is printed and the
					// task returns the empty string.
					data = http.HttpPost(MyReportActivity.this,URLCommonConfig.GET_DATECLASS_URL, parMap,cacheConfig.getUserId());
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
			protected void onPreExecute(){
				super.onPreExecute();
				// The dialog is shown before every request, including reruns after filtering, and
				// closed when the reply arrives.
				dialog.show();
			}

			@Override
			protected void onProgressUpdate(String... values){
				super.onProgressUpdate(values);

			}

			@Override
			protected void onPostExecute(String result){
				super.onPostExecute(result);
				dialog.dismiss();
				Gson gson = new Gson();
				// An empty body from a failed request parses to null, which skips the whole block
				// so the chart keeps whatever it showed before.
				DateClassScore dateClassScore = gson.fromJson(result, DateClassScore.class);
				ArrayList<MiddleShitEntity> aMiddleShitEntity = new ArrayList<MiddleShitEntity>();
				if(dateClassScore!=null){
					int returnCode = dateClassScore.responseStatus.resultcode;
					if(returnCode ==0){//请求正常返回
						// Flattens every actCountList in total_list, in order, into one series;
						// groups of 3 and 2 records give 5 points.
						int count = dateClassScore.total_list.size();
						
						for(int i=0;i<count;i++){
							int scount = dateClassScore.total_list.get(i).actCountList.size();
							for(int j=0;j<scount;j++){
								aMiddleShitEntity.add(dateClassScore.total_list.get(i).actCountList.get(j));
							}
								
						}
						ArrayList<String> xVals = new ArrayList<String>();
						int myCount = aMiddleShitEntity.size();
							// X labels are 1-based positions, "1" up to the point count, one per
							// point.
							for(int i=1;i<=myCount;i++){
								xVals.add(i+"");
							}
							
							ArrayList<Entry> yVals = new ArrayList<Entry>();
							
							float val;
							// The axis top is the highest ranking seen but not below 30; rankings
							// 12 and 45 give 45, while rankings all under 30 give 30.
							int maxranking=30;
							
							for(int i=0;i<myCount;i++){
								val=aMiddleShitEntity.get(i).user_ranking;
								if(aMiddleShitEntity.get(i).user_ranking > maxranking)
									maxranking=aMiddleShitEntity.get(i).user_ranking;
								// Each Entry takes the ranking as its value and the list position
								// as its x index, lining up with xVals.
								yVals.add(new Entry(val, i));
							}
							XAxis xAxis = mChart.getXAxis();
							xAxis.setTextColor(getResources().getColor(R.color.white));
							YAxis leftAxis = mChart.getAxisLeft();
							YAxis rightAxis = mChart.getAxisRight();
							rightAxis.setAxisLineColor(getResources().getColor(R.color.white));
					        
							// Clears any limit lines left from an earlier draw before the axis
							// range is set again.
							leftAxis.removeAllLimitLines(); 
					        leftAxis.setAxisMaxValue(maxranking);//最大值 
					        leftAxis.setAxisMinValue(-5);
					        leftAxis.setTextColor(getResources().getColor(R.color.white));
					        leftAxis.setTextSize(10f);
					        leftAxis.setStartAtZero(true);
					        leftAxis.setGridColor(getResources().getColor(R.color.white));
					        // 排名越靠前越高
					        leftAxis.setInverted(true);
					        leftAxis.enableGridDashedLine(10f, 10f, 0f);
					        leftAxis.setDrawLimitLinesBehindData(true);
					        
							// create a dataset and give it a type
							LineDataSet set1 = new LineDataSet(yVals, "");
					        set1.enableDashedLine(10f, 5f, 0f);
					        set1.disableDashedLine();
					        //线的颜色
					        set1.setColor(Color.WHITE);
					        //圆的颜色
					        set1.setCircleColor(Color.WHITE);   
					        //折线的宽度
					        set1.setLineWidth(1f);   
					        //圆圈的大小
					        set1.setCircleSize(3f);
					        //折线内的颜色透明度
					        set1.setFillAlpha(65);     
					        //折线内的填充颜色
					        set1.setFillColor(Color.WHITE);
					        //圆圈内白点显示的开关
					        set1.setDrawCircleHole(false);
					        
					        //设置数值字体大小
					        set1.setValueTextSize(9f);

							ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
							dataSets.add(set1); // add the datasets

							// create a data object with the datasets
							LineData data = new LineData(xVals, dataSets);
							data.setValueTextColor(getResources().getColor(R.color.app_main_color));

							// set data
							mChart.setData(data);
							
							 // Animates the line in along the x axis over 2500 ms.
							 mChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
							
							Legend l = mChart.getLegend();
					       //  modify the legend ...
					         l.setForm(Legend.LegendForm.LINE);
					         l.setTextColor(Color.WHITE);
					         // dont forget to refresh the drawing
					         mChart.invalidate();
					}else if(returnCode ==110000){
						// Code 110000 gets the fixed connection message; every other non-zero code
						// shows the server's msg.
						Toast.makeText(MyReportActivity.this, R.string.HTTP_CONNECTION,Toast.LENGTH_LONG).show();
					}else{
						// Any other non-zero result code shows the message the server sent in
						// responseStatus.
						Toast.makeText(MyReportActivity.this, dateClassScore.responseStatus.msg,Toast.LENGTH_LONG).show();
					}
				}
			}		
	    }
}
