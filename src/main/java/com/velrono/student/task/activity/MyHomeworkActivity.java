/*
 * Shows the signed-in student's exercises in a pull-to-refresh list, fetched page by page from the
 * server, with two tabs that filter on a status value and a time-axis view that both follows the
 * scroll position and jumps to a date range. Each user action (refresh, load more, tab click, axis
 * click) first sets shared fields such as pageindex, finday, searchtime, isEqual and the clear
 * flags, then starts a new getExerciseTask. The task's doInBackground reads those fields to build
 * the JSON request, and onPostExecute reads the same flags to decide whether to clear or append to
 * exercise_list and where to scroll. Fields must therefore be set before execute() is called, and
 * the flags are reset inside onPostExecute once consumed.
 */
package com.velrono.student.task.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.task.adapter.AbstractSpinerAdapter;
import com.velrono.student.task.adapter.MyHomeworkAdapter;
import com.velrono.student.task.base.Exercise;
import com.velrono.student.task.base.ExerciseResult;
import com.velrono.student.task.view.PullToRefreshLayout;
import com.velrono.student.user.entity.ClassCommon;
import com.velrono.student.user.entity.OrderMethodList;
import com.velrono.student.user.entity.Page;
import com.velrono.student.user.entity.SchoolReqBean;
import com.velrono.student.user.entity.SearchCondition;
import com.velrono.student.util.CommonTools;
import com.velrono.student.view.SpinerPopWindow;
import com.velrono.student.view.TimeAxisView;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的作业
 */
public class MyHomeworkActivity extends BaseActivity {
	MyHomeworkAdapter homeworkAdapter;
	ListView class_homework_record;
	/**
	 * The same list instance is handed to the adapter, so rows added here appear after the adapter
	 * is notified.
	 */
	ArrayList<Exercise> exercise_list;
	Intent intent;
	BufferDialog dialog;
	/**
	 * df keeps only the date part and is used for day differences and the date filter; dfs parses
	 * full timestamps.
	 */
	DateFormat df;
	TextView sort_notxt, sort_txt;
	Drawable myhomework_top, myhomewor_bottom;

	private SpinerPopWindow mSpinerPopWindow;
	private List<String> nameList = new ArrayList<String>();
	/**
	 * Zero-based page number sent as pageNo; each load-more increments it.
	 */
	private int pageindex = 0;
	private int pagesize = 10;
	private boolean isEqual = false; // **筛选条件：true状态等于135005，false状态不等于135005
	private boolean ischeck = false; // ** 按时间轴筛选：true时滚动不更新时间轴
	private boolean isreult = false; // **是否是刷新：true刷新false不是刷新
	/**
	 * Total count reported by the server; load-more stops once the local list holds at least this
	 * many rows.
	 */
	int pagecount = 0;
	ImageView top_left, norecord_id;
	HttpConnection http;
	DataConfig cacheConfig;
	Gson gson;
	Date curDate, d1, d2;
	TimeAxisView timeAxisView;
	Calendar calendar;
	SimpleDateFormat dfs;
	int mmounth, mday, myear;
	Date effective_time;
	int day;
	/**
	 * List size before the newest page is appended, i.e. the index of the first new row, used as
	 * the scroll target.
	 */
	int lastpagesize;
	/**
	 * List size after the last non-empty result; sent as the request's start offset when a date
	 * search was used before.
	 */
	int exsize;
	/**
	 * Non-empty means date-filter mode: the request filters create_time from this day on and
	 * carries no pagination.
	 */
	String finday = "";
	String timeType;
	ArrayList<ClassCommon> myConstantList;
	String searchtime = "";
	private boolean isreturn = false; // **排序时上拉加载不刷新,如果切换排序才刷新

	/**
	 * Subtracted from the target index so the list lands one screen above the new rows instead of
	 * jumping onto them.
	 */
	int visibleItemCounts = 0; // 可见条目数，用于定位
	private boolean isFirstIn = true;

	private PullToRefreshLayout ptrl;
	/**
	 * 下拉刷新,上拉加载
	 */
	PullToRefreshLayout.OnPullListener onPullListener = new PullToRefreshLayout.OnPullListener() {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Goes back to the first page and drops any date filter; isreult makes onPostExecute
			// clear the list before appending.
			pageindex = 0;
			finday = "";
			searchtime = "";
			isreult = true;
			ischeck = false;
			isreturn = false;
			getExerciseTask gexercise = new getExerciseTask(); // 刷新
			gexercise.execute();
			// Called right after starting the task, so the pull indicator closes before the data
			// arrives.
			pullToRefreshLayout.refreshFinish(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// ** 已加载全部则不再加载
			if (exercise_list != null) {
				int size = exercise_list.size();
				// Example: total 23 with 20 rows loaded fetches page index 2; with 23 rows loaded
				// nothing is requested.
				if (pagecount <= size) {
					pullToRefreshLayout.loadmoreFinish(0);
					return;
				}
				ischeck = false;
				isreturn = false;
				pageindex++; // ** 下一页
				// Clearing finday switches back to paged mode; searchtime is kept, so after a date
				// jump the request also sends start = exsize.
				timeType = "";
				finday = "";
				getExerciseTask gexercise = new getExerciseTask();
				gexercise.execute();
			}
			pullToRefreshLayout.loadmoreFinish(0);
		}

	};

	/**
	 * 滚动监听，获取滚动时的时间
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView lv, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Once scrolling stops, the axis follows the list again after a date jump had
				// suppressed it.
				ischeck = false;
				if (lv.getLastVisiblePosition() == lv.getCount() - 1) {
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// ischeck blocks axis updates while a date selection is steering the list.
			if (exercise_list.size() > 0 && !ischeck) {
				String time = exercise_list.get(firstVisibleItem).create_time;
				if (time != null) {
					try {
						visibleItemCounts = visibleItemCount;
						effective_time = dfs.parse(time);
						Date timedate = df.parse(time);
						// curDate carries the time of day while timedate is midnight, so today
						// gives 0 and yesterday gives 1 after integer division.
						int days = (int) ((curDate.getTime() - timedate.getTime()) / (1000 * 60 * 60 * 24));
						// The axis is only messaged when the day difference changes, not on every
						// scroll event.
						if (day != days) {
							day = days;
							// Buckets: 0 days to 1, 1 to 2 days to 2, 3 to 6 to 3, 7 to 29 to 4,
							// anything else to 5, matching the offsets used by the axis click
							// handler.
							if (day == 0) {
								timeAxisView.TimesendMssage(1);
							} else if (day > 0 && day <= 2) {
								timeAxisView.TimesendMssage(2);
							} else if (day > 2 && day < 7) {
								timeAxisView.TimesendMssage(3);
							} else if (day >= 7 && day < 30) {
								timeAxisView.TimesendMssage(4);
							} else if (day >= 30 && day < 45) {
								timeAxisView.TimesendMssage(5);
							} else {
								timeAxisView.TimesendMssage(5);
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhomework);
		initView();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Guarded so the automatic refresh runs only on the first focus gain, not each time the
		// window regains focus.
		if (isFirstIn) {
			ptrl.autoRefresh();
			isFirstIn = false;
		}
	}

	@Override
	public void initView() {
		super.initView();
		gson = new Gson();
		// DateFormat.parse reads from the start and ignores trailing text, so full timestamps
		// parse here to midnight of their day.
		df = new SimpleDateFormat("yyyy-MM-dd");
		dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		norecord_id = (ImageView) findViewById(R.id.norecord_id);
		exercise_list = new ArrayList<Exercise>();
		calendar = Calendar.getInstance();
		// Also refreshed in the task constructor so day differences are measured from the latest
		// request.
		curDate = new Date(System.currentTimeMillis());
		dialog = new BufferDialog(this, "数据加载中......");
		http = new HttpConnection();
		cacheConfig = new DataConfig(this);
		sort_notxt = (TextView) findViewById(R.id.sort_notxt);
		sort_txt = (TextView) findViewById(R.id.sort_txt);
		// This tab sends NOT_EQUAL on the status; both tabs restart at page 0, drop the date
		// filter and set isreturn so the old list is cleared.
		sort_notxt.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				sort_notxt.setBackground(getResources().getDrawable(R.drawable.piced_shape));
				sort_notxt.setTextColor(getResources().getColor(R.color.app_main_color));
				sort_txt.setBackground(getResources().getDrawable(R.drawable.piced_shape2));
				sort_txt.setTextColor(getResources().getColor(R.color.white));
				searchtime = "";
				finday = "";
				pageindex = 0;
				isEqual = false;
				isreturn = true;
				getExerciseTask gexercise = new getExerciseTask(); // 刷新
				gexercise.execute();
			}
		});
		sort_txt.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				sort_txt.setBackground(getResources().getDrawable(R.drawable.piced_shape3));
				sort_txt.setTextColor(getResources().getColor(R.color.app_main_color));
				sort_notxt.setTextColor(getResources().getColor(R.color.white));
				sort_notxt.setBackground(getResources().getDrawable(R.drawable.piced_shape1));
				searchtime = "";
				finday = "";
				pageindex = 0;
				isEqual = true;
				isreturn = true;
				getExerciseTask gexercise = new getExerciseTask(); // 刷新
				gexercise.execute();
			}
		});
		nameList.add("未批改作业");
		nameList.add("已批改作业");
		myhomework_top = getResources().getDrawable(R.drawable.myhomework_top);
		myhomework_top.setBounds(0, 0, myhomework_top.getMinimumWidth(), myhomework_top.getMinimumHeight());
		myhomewor_bottom = getResources().getDrawable(R.drawable.myhomewor_bottom);
		myhomewor_bottom.setBounds(0, 0, myhomewor_bottom.getMinimumWidth(), myhomewor_bottom.getMinimumHeight());
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {

			}
		});

		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		timeAxisView = (TimeAxisView) findViewById(R.id.view_timeaxis);
		timeAxisView.setVisibility(View.VISIBLE);
		timeAxisView.setOnItemClickListener(new TimeAxisView.onItemClickListener() {
			@Override
			public void onItemClick(View v, final int position) {
				// Maps the tapped axis position to a start day: 1 today, 2 one day back, 3 three
				// days, 4 seven days, any other one month back.
				Date beginDate = new Date();
				Calendar date = Calendar.getInstance();
				date.setTime(beginDate);
				// ischeck keeps onScroll from overwriting the axis and tells onPostExecute to
				// replace the list and scroll to the chosen day.
				ischeck = true;
				timeType = "160003";
				pageindex = 0;
				calendar = Calendar.getInstance();
				myear = calendar.get(Calendar.YEAR);
				mmounth = (calendar.get(Calendar.MONTH) + 1);
				if (position == 1) {
					date.set(Calendar.DATE, date.get(Calendar.DATE));

				} else if (position == 2) {
					// Calendar is lenient, so subtracting past the first of the month rolls into
					// the previous month, e.g. day 2 minus 3 becomes the last day but one of the
					// prior month.
					date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);

				} else if (position == 3) {
					date.set(Calendar.DATE, date.get(Calendar.DATE) - 3);

				} else if (position == 4) {
					date.set(Calendar.DATE, date.get(Calendar.DATE) - 7);

				} else if (position == 5) {
					date.set(Calendar.MONTH, date.get(Calendar.MONTH) - 1);

				} else {
					date.set(Calendar.MONTH, date.get(Calendar.MONTH) - 1);
				}
				finday = df.format(date.getTime());
				searchtime = finday;
				try {
					// d1 is the chosen day at midnight, compared against each row's date in
					// onPostExecute.
					d1 = df.parse(finday);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Highlights the tapped position directly, since onScroll is suppressed while
				// ischeck is true.
				timeAxisView.TimesendMssage(position);
				getExerciseTask gexercise = new getExerciseTask(); // 刷新
				gexercise.execute();
			}
		});

		// 下拉刷新上拉加载
		ptrl = ((PullToRefreshLayout) findViewById(R.id.class_homework_record));
		ptrl.setOnPullListener(onPullListener);
		class_homework_record = (ListView) ptrl.getPullableView();
		class_homework_record.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Subject constants loaded from local data and passed to the adapter with the shared list.
		myConstantList = CommonTools.getCommonListData(this, DataConfig.FINAL_TASK_subject);
		homeworkAdapter = new MyHomeworkAdapter(MyHomeworkActivity.this, exercise_list, myConstantList);
		class_homework_record.setAdapter(homeworkAdapter);
		class_homework_record.setOnScrollListener(scrollListener);
		class_homework_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 跳转到详情
				intent = new Intent(MyHomeworkActivity.this, QuestionActivity.class);
				intent.putExtra("Exercise", exercise_list.get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取时间数据
	 * 
	 * @param dates
	 * @return
	 */
	public String getTimes(String dates) {
		// For a "yyyy-MM-dd HH:mm:ss" string this returns "HH:mm"; a shorter string throws
		// StringIndexOutOfBoundsException, as do the helpers below.
		return dates.substring(11, 16);
	}

	/***
	 * 获取日期中的日
	 */
	public String getDay(String dates) {
		// Characters 8 and 9, the day of month.
		return dates.substring(8, 10);
	}

	public String getMonth(String dates) {
		return dates.substring(5, 7);
	}

	public String getYear(String dates) {
		return dates.substring(0, 4);
	}

	/**
	 * 查询作业
	 */
	class getExerciseTask extends AsyncTask<String, String, String> {

		public getExerciseTask() {
			// Runs on the calling UI thread before execute, so the scroll buckets use the time of
			// this request.
			curDate = new Date(System.currentTimeMillis());
		}

		@Override
		protected String doInBackground(String... param) {
			SchoolReqBean schoolReqBean = new SchoolReqBean();
			List<SearchCondition> searchConditionList = new ArrayList<SearchCondition>();
			SearchCondition statusCondition = new SearchCondition();
			statusCondition.key = "activity_status_id";
			statusCondition.value = "135005";
			if (isEqual) {
				statusCondition.operator = "EQUAL";
			} else {
				statusCondition.operator = "NOT_EQUAL";
			}
			// Date mode sends the create_time condition and timeType but no Page object.
			if (!finday.equals("")) { // ** 按时间条件筛选
				SearchCondition timeCondition = new SearchCondition();
				timeCondition.key = "create_time";
				timeCondition.value = finday;
				timeCondition.operator = "GREATER_EQUAL";
				searchConditionList.add(timeCondition);
				schoolReqBean.timeType = timeType;
			} else {
				Page pagination = new Page();
				pagination.numPerPage = pagesize;
				pagination.pageNo = pageindex;
				schoolReqBean.pagination = pagination;
				// After a date search, load-more continues from the current list length rather
				// than only from the page number.
				if (!searchtime.equals("")) {
					schoolReqBean.start = exsize + "";
				}
			}
			// The status condition is always included, placed after any time condition.
			searchConditionList.add(statusCondition);
			// ** 排序
			OrderMethodList orderby = new OrderMethodList();
			orderby.field = "create_time";
			orderby.method = "DESC";
			List<OrderMethodList> orderMethodLists = new ArrayList<OrderMethodList>();
			orderMethodLists.add(orderby);
			schoolReqBean.orderMethodList = orderMethodLists;
			schoolReqBean.searchConditionList = searchConditionList;
			String parMap = gson.toJson(schoolReqBean);
			// Blocking POST on the background thread; the raw response string is handed to
			// onPostExecute.
			return http.taskPost(MyHomeworkActivity.this, URLCommonConfig.HOME_URL1, URLCommonConfig.COMM_GET_EXERCISE_URL, parMap,
					cacheConfig.getUserId());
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
		protected void onPostExecute(String userJson) {
			super.onPostExecute(userJson);

			// 0 means success; 110000 shows a failure toast; any other code shows the empty
			// placeholder unless this was a pull refresh.
			int returnCode = JsonUtil.getReturnCode(userJson);
			if (returnCode == 0) {
				ExerciseResult exerciseResult = gson.fromJson(userJson, ExerciseResult.class);
				timeAxisView.setVisibility(View.VISIBLE);
				norecord_id.setVisibility(View.INVISIBLE);
				int listsize = exerciseResult.exercise_list.size();
				// Updated on every successful response so onLoadMore compares against the latest
				// total.
				pagecount = exerciseResult.total;
				if (isreult) {
					exercise_list.clear();
					isreult = false;
				}
				if (isreturn) {
					exercise_list.clear();
					isreturn = false;
				}
				// Taken after any clearing, so it is 0 after a refresh or tab switch and the old
				// size after a plain load-more.
				lastpagesize = exercise_list.size();
				if (listsize > 0) {
					// In date mode a non-empty result replaces the list rather than extending it.
					if (ischeck) {
						exercise_list.clear();
					}
					for (int i = 0; i < listsize; i++) {
						exercise_list.add(exerciseResult.exercise_list.get(i));
					}
				}
				// ** 上拉数据定位
				if (exercise_list.size() > 0) {
					exsize = exercise_list.size();
					if (ischeck) {
						// Rows are ordered newest first, so the first row dated before d1 marks
						// where the chosen day's rows end.
						boolean isreturns = false; // 是否找到早于所选日期的作业
						for (int i = 0; i < exsize; i++) {
							try {
								d2 = df.parse(exercise_list.get(i).create_time);
								if (d1.getTime() - d2.getTime() > 0) {
									lastpagesize = i;
									isreturns = true;
									break;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if (isreturns) {
							// Example: boundary row 12 with 5 visible rows selects row 7, keeping
							// the boundary near the bottom of the screen.
							if ((lastpagesize - visibleItemCounts) > 0) {
								class_homework_record.setSelection(lastpagesize - visibleItemCounts);
							} else {
								class_homework_record.setSelection(lastpagesize - 1);
							}
						} else {
							if ((exsize - visibleItemCounts) > 0) {
								class_homework_record.setSelection(exsize - visibleItemCounts);
							} else {
								class_homework_record.setSelection(exsize - 1);
							}
						}

					} else {
						if ((lastpagesize - visibleItemCounts) > 0) {
							class_homework_record.setSelection(lastpagesize - visibleItemCounts);
						} else {
							class_homework_record.setSelection(lastpagesize - 1);
						}
					}
					// Forces the list to rebuild its rows from the updated list.
					homeworkAdapter.notifyDataSetInvalidated();
				} else { // 刷新时或其他情况 查询结果为空
					// An empty first page clears the list and shows the placeholder; an empty
					// later page leaves the loaded rows unchanged.
					if (pageindex == 0) {
						exercise_list.clear();
						homeworkAdapter.notifyDataSetChanged();
						timeAxisView.setVisibility(View.INVISIBLE);
						norecord_id.setVisibility(View.VISIBLE);
					}

				}
			} else if (returnCode == 110000) {
				Toast.makeText(MyHomeworkActivity.this, R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG).show();
			} else {
				if (!isreult) { // 不是点刷新时显示无记录
					timeAxisView.setVisibility(View.INVISIBLE);
					norecord_id.setVisibility(View.VISIBLE);
				}
			}
			// Reset on every outcome so a later load-more appends instead of clearing.
			isreult = false;

		}
	}

}
