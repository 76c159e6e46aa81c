/*
 * Shows a student's exercise records from the server, filtered by a wrong_status_id value that two
 * tab labels switch between, with a time-axis view that can filter by creation date and also
 * follows the age of the top visible row. Tab clicks, time-axis clicks, pull-down refresh and
 * pull-up load each set shared fields (pageindex, finday, searchtime, isEqual, ischeck, isreult,
 * isreturn, timeType) and then run a new getExerciseTask. Its background step builds a JSON query
 * from those fields, and its UI-thread step clears or appends to exercise_list and scrolls the
 * list. The first refresh waits for window focus. Swiping a row shows a right-hand button that
 * either shows a toast or starts a DeleteTask, which removes the row when the server returns code
 * 0.
 */
package com.velrono.student.question.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.config.URLCommonConfig;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.message.view.SwipeListView;
import com.velrono.student.question.adapter.HomeworkAdapter;
import com.velrono.student.task.base.Exercise;
import com.velrono.student.task.base.ExerciseResult;
import com.velrono.student.task.view.PullToRefreshLayout;
import com.velrono.student.user.entity.ClassCommon;
import com.velrono.student.user.entity.OrderMethodList;
import com.velrono.student.user.entity.Page;
import com.velrono.student.user.entity.SchoolReqBean;
import com.velrono.student.user.entity.SearchCondition;
import com.velrono.student.util.CommonTools;
import com.velrono.student.util.JsonTools;
import com.velrono.student.view.TimeAxisView;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 错题本页面
 */
public class MyQuestionActivity extends BaseActivity {

	SwipeListView class_homework_record;
	/**
	 * Backing rows shared with homeworkAdapter; both tasks change it in onPostExecute and then
	 * notify the adapter.
	 */
	ArrayList<Exercise> exercise_list;
	HomeworkAdapter homeworkAdapter;
	private List<String> nameList = new ArrayList<String>();
	Intent intent;
	/**
	 * Zero-based page number sent in the Page object; tab clicks, time-axis clicks and refresh
	 * reset it to 0, and only onLoadMore increments it.
	 */
	private int pageindex = 0;

	TextView sort_notxt;
	TextView sort_txt;

	// 获取按钮图片
	Drawable myhomework_top, myhomewor_bottom;
	ImageView top_left;

	private PullToRefreshLayout ptrl;

	Gson gson;

	/**
	 * Rows per page, used only when no date filter is set.
	 */
	private int pagesize = 10;
	/**
	 * Picks the wrong_status_id value for the query: true (set by sort_txt) sends 153002, false
	 * (set by sort_notxt) sends 153001.
	 */
	private boolean isEqual = false;
	/**
	 * True during a time-axis jump: onScroll stops moving the axis, and the next successful
	 * response replaces the list and scrolls to the date boundary; returning to idle scroll clears
	 * it.
	 */
	private boolean ischeck = false;
	/**
	 * Also decides, for a return code other than 0 and 110000, whether the empty-record image
	 * appears: only when this is false.
	 */
	private boolean isreult = false;
	TimeAxisView timeAxisView;

	// 总条数
	int pagecount = 0;

	/**
	 * yyyy-MM-dd day for a create_time GREATER_EQUAL condition; while non-empty the request
	 * carries no pagination at all.
	 */
	String finday = "";
	/**
	 * Copy of finday after a time-axis click; onLoadMore clears finday but keeps this, so the next
	 * page request also sends start = exsize.
	 */
	String searchtime = "";

	/**
	 * When true, the next successful response clears the list first, so switching tabs replaces
	 * the rows instead of appending to them.
	 */
	private boolean isreturn = false;

	// 最后显示位置
	int lastpagesize;

	// 当前列表条数
	int exsize;

	// 日期格式化
	DateFormat df;

	// 空记录的页面
	ImageView norecord_id;

	/** 可见条目数量 */
	int visibleItemCounts = 0;

	/** 当前时间 */
	Date curDate;

	/** 距今天数 */
	int day;

	/** 开始时间和结束时间的类型 */
	String timeType;

	/** 开始时间 */
	Date d1;

	/** 条目创建时间 */
	Date d2;

	/** 视图的当前时间计算变量 */
	Date effective_time;

	/**
	 * Replaced on each time-axis click so that myear and mmounth hold the values at the moment of
	 * the click.
	 */
	Calendar calendar;

	/** 年 */
	int myear;

	/** 月 */
	int mmounth;

	/** 日 */
	int mday;

	/** 格式化时间 */
	SimpleDateFormat dfs;

	/** 网络请求 */
	HttpConnection http;

	/**
	 * Supplies the user id sent with each exercise request.
	 */
	DataConfig cacheConfig;


	BufferDialog dialog;

	/** 科目列表 */
	ArrayList<ClassCommon> myConstantList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquestion);
		initView();
	}

	/**
	 * Makes the focus callback call autoRefresh only once; later focus changes, for example after
	 * returning from QuestionListActivity, do nothing.
	 */
	private boolean isFirstIn = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isFirstIn) {
			ptrl.autoRefresh();
			isFirstIn = false;
		}
	}

	@Override
	public void initView() {
		super.initView();
		gson = new Gson();
		// df reads only the leading yyyy-MM-dd of a create_time string and ignores the rest, so it
		// turns a timestamp into the start of its day; dfs parses the full timestamp.
		df = new SimpleDateFormat("yyyy-MM-dd");
		dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		exercise_list = new ArrayList<Exercise>();
		calendar = Calendar.getInstance();
		norecord_id = (ImageView) findViewById(R.id.norecord_id);

		// 当前时间
		curDate = new Date(System.currentTimeMillis());

		dialog = new BufferDialog(MyQuestionActivity.this, "数据加载中......");

		// 实例化网络请求工具类
		http = new HttpConnection();
		cacheConfig = new DataConfig(MyQuestionActivity.this);

		sort_notxt = (TextView) findViewById(R.id.sort_notxt);
		sort_txt = (TextView) findViewById(R.id.sort_txt);

		// 未做题记录
		sort_notxt.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				sort_notxt.setBackground(getResources().getDrawable(
						R.drawable.piced_shape));
				sort_notxt.setTextColor(getResources().getColor(
						R.color.app_main_color));
				sort_txt.setBackground(getResources().getDrawable(
						R.drawable.piced_shape2));
				sort_txt.setTextColor(getResources().getColor(R.color.white));
				// With both date strings and the page cleared, the request becomes a plain
				// first-page query for the chosen status.
				searchtime = "";
				finday = "";
				pageindex = 0;
				isEqual = false;
				isreturn = true;
				getExerciseTask task = new getExerciseTask();
				task.execute();
			}

		});

		/**
		 * 已做题记录
		 */
		sort_txt.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				sort_txt.setBackground(getResources().getDrawable(
						R.drawable.piced_shape3));
				sort_txt.setTextColor(getResources()
						.getColor(R.color.app_main_color));
				sort_notxt.setTextColor(getResources().getColor(R.color.white));
				sort_notxt.setBackground(getResources().getDrawable(
						R.drawable.piced_shape1));
				searchtime = "";
				finday = "";
				pageindex = 0;
				// Switches the query to status value 153002; isreturn makes the response replace
				// the current rows.
				isEqual = true;
				isreturn = true;
				getExerciseTask task = new getExerciseTask();
				task.execute();
			}

		});

		nameList.add(getResources().getString(R.string.wrong_book_tit));
		nameList.add(getResources().getString(R.string.alread_finish_tit));

		myhomework_top = getResources().getDrawable(R.drawable.myhomework_top);
		myhomework_top.setBounds(0, 0, myhomework_top.getMinimumWidth(),
				myhomework_top.getMinimumHeight());
		myhomewor_bottom = getResources().getDrawable(
				R.drawable.myhomewor_bottom);
		myhomewor_bottom.setBounds(0, 0, myhomewor_bottom.getMinimumWidth(),
				myhomewor_bottom.getMinimumHeight());

		top_left = (ImageView) findViewById(R.id.top_left);

		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// 设置时间轴
		timeAxisView = (TimeAxisView) findViewById(R.id.view_timeaxis);
		timeAxisView.setVisibility(View.VISIBLE);
		timeAxisView
				.setOnItemClickListener(new TimeAxisView.onItemClickListener() {
					@Override
					public void onItemClick(View v, int position) {
						Date beginDate = new Date();
						Calendar date = Calendar.getInstance();
						date.setTime(beginDate);
						// ischeck makes the response replace the list and scroll to the first row
						// older than the chosen day; timeType 160003 goes with the create_time
						// condition.
						ischeck = true;
						timeType = "160003";
						pageindex = 0;
						// 获取当前年，月
						calendar = Calendar.getInstance();
						myear = calendar.get(Calendar.YEAR);
						mmounth = calendar.get(Calendar.MONTH) + 1;
						/*******设置时间*******/
						if (position == 1) {
							date.set(Calendar.DATE, date.get(Calendar.DATE));
						} else if (position == 2) {
							date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);
						} else if (position == 3) {
							date.set(Calendar.DATE, date.get(Calendar.DATE) - 3);
						} else if (position == 4) {
							date.set(Calendar.DATE, date.get(Calendar.DATE) - 7);
						} else if (position == 5) {
							date.set(Calendar.MONTH,
									date.get(Calendar.MONTH) - 1);
						} else {
							date.set(Calendar.MONTH,
									date.get(Calendar.MONTH) - 1);
						}
						// finday is sent as the lower date bound, and d1, parsed back from it at
						// the start of that day, is the cutoff onPostExecute searches for.
						finday = df.format(date.getTime());
						searchtime = finday;
						try {
							d1 = df.parse(finday);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// onScroll skips axis updates while ischeck is true, so the clicked item
						// is highlighted here.
						timeAxisView.TimesendMssage(position);
						getExerciseTask task = new getExerciseTask();
						task.execute();
					}
				});

		// 下拉刷新的控件的实现
		ptrl = ((PullToRefreshLayout) findViewById(R.id.class_homework_record));
		ptrl.setOnPullListener(onPullListener);
		// 获取Listview下拉刷新控制
		class_homework_record = (SwipeListView) ptrl.getPullableView();

		/*********************设置默认不选中latview的条目背景颜色*****************/
		class_homework_record.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The cached subject list and the list's right-button width are passed to the adapter for
		// row rendering.
		myConstantList = CommonTools.getCommonListData(MyQuestionActivity.this,
				DataConfig.FINAL_TASK_subject);
		homeworkAdapter = new HomeworkAdapter(MyQuestionActivity.this,
				exercise_list, class_homework_record.getRightViewWidth(),
				myConstantList);

		class_homework_record.setAdapter(homeworkAdapter);

		/*************** 条目点击事件 ************************************/
		class_homework_record
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intent = new Intent(MyQuestionActivity.this,
								QuestionListActivity.class);
						// The whole Exercise goes into the Intent, so it must be Serializable or
						// Parcelable; its status is also sent as a separate extra.
						intent.putExtra("Exercise", exercise_list.get(position));
						intent.putExtra("wrong_status_id",
								exercise_list.get(position).wrong_status_id);
						startActivity(intent);
					}
				});

		/*****************
		 * 条目右边按钮点击事件，点击删除
		 ****************************/
		homeworkAdapter
				.setOnRightItemClickListener(new onRightItemClickListener() {
					@Override
					public void onRightItemClick(View v, int position) {
						// 未做题状态的记录只给出提示
						if (exercise_list.get(position).wrong_status_id
								.equals("153001")) {
							Toast.makeText(MyQuestionActivity.this,
									R.string.toast_wrongque_txt,
									Toast.LENGTH_LONG).show();
						} else {
							// getChildAt takes an index among visible children, so the position is
							// offset by the first visible position: position 12 with first visible
							// 10 hides child 2.
							class_homework_record.hiddenRight(class_homework_record
									.getChildAt(position
											- class_homework_record
													.getFirstVisiblePosition()));
							// The Exercise object itself is handed to the task, so that
							// onPostExecute removes it with equals even if its index has changed
							// in the meantime.
							DeleteTask deleteTask = new DeleteTask(
									MyQuestionActivity.this,
									exercise_list.get(position));
							deleteTask
									.execute(exercise_list.get(position).activity_id);
						}
					}
				});
		class_homework_record.setOnScrollListener(scrollListener);
	}

	/**
	 * Expects a yyyy-MM-dd HH:mm:ss string: characters 11 to 15 give HH:mm, and a shorter string
	 * throws StringIndexOutOfBoundsException.
	 */
	public String getTimes(String dates) {
		return dates.substring(11, 16);
	}

	/**
	 * 获取日期
	 */
	public String getDay(String dates) {
		// Characters 8 and 9 of a yyyy-MM-dd string give the day.
		return dates.substring(8, 10);
	}

	/**
	 * 获取月份
	 */
	public String getMonth(String dates) {
		// Characters 5 and 6 of a yyyy-MM-dd string give the month.
		return dates.substring(5, 7);
	}

	/**
	 * 获取年份
	 */
	public String getYear(String dates) {
		// The first four characters give the year.
		return dates.substring(0, 4);
	}

	/****************** 下拉刷新 上拉加载实现接口 **********************/
	PullToRefreshLayout.OnPullListener onPullListener = new PullToRefreshLayout.OnPullListener() {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Goes back to the first page with no date filter; ischeck and isreturn are cleared so
			// that only isreult controls clearing.
			pageindex = 0;
			finday = "";
			searchtime = "";
			// isreult makes this request's response clear the list before appending, if it
			// succeeds; a failed one drops the flag and leaves the list.
			isreult = true;
			ischeck = false;
			isreturn = false;
			getExerciseTask task = new getExerciseTask();
			task.execute();
			// The header is released straight away; the rows arrive later, in onPostExecute.
			pullToRefreshLayout.refreshFinish(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			if (exercise_list != null) {
				int size = exercise_list.size();
				// pagecount is the server total from the last response. With a total of 23 and 20
				// rows loaded, pageindex moves to the next page; before any response pagecount is
				// 0, so nothing loads.
				if (pagecount <= size) {
					pullToRefreshLayout.loadmoreFinish(0);
					return;
				}
				ischeck = false;
				isreturn = false;
				pageindex++;
				// Clearing timeType and finday makes the request paginated; searchtime is kept,
				// which adds a start offset when the last query came from the time axis.
				timeType = "";
				finday = "";
				getExerciseTask task = new getExerciseTask();
				task.execute();
			}
			pullToRefreshLayout.loadmoreFinish(0);
		}
	};

	/**************************** ListView滚动事件 ******************************/
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView lv, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Reaching idle ends a time-axis jump, so onScroll can move the axis again.
				ischeck = false;
				//判断是否滚到最后一行
		           if(lv.getLastVisiblePosition() == (lv.getCount() - 1)){    
		           }   
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Maps the top row's age in whole days to an axis item: 0 gives 1, 1 to 2 give 2, 3 to
			// 6 give 3, 7 to 29 give 4, and 30 or more give 5. The view is called only when the
			// day count changes. A row from three days ago gives (now minus that day's start)
			// divided by one day, which is 3, so item 3.
			if (exercise_list.size() > 0 && !ischeck) {
				String time = exercise_list.get(firstVisibleItem).create_time;
				if (time != null) {
					try {
						visibleItemCounts = visibleItemCount;
						effective_time = dfs.parse(time);
						Date timedate = df.parse(time);
						int days = (int) ((curDate.getTime() - timedate.getTime()) / (1000 * 60 * 60 * 24));
						if (day != days) {
							day = days;
							if (day == 0) {
								timeAxisView.TimesendMssage(1);
							} else if (day > 0
									&& day <= 2) {
								timeAxisView
										.TimesendMssage(2);
							} else if (day > 2
									&& day < 7) {
								timeAxisView.TimesendMssage(3);
							} else if (day >= 7
									&& day < 30) {
								timeAxisView
										.TimesendMssage(4);
							} else if (day >= 30
									&& day < 45) {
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

	/**
	 * 获取做题记录
	 */
	class getExerciseTask extends AsyncTask<String, String, String> {
		/**
		 * Refreshes curDate so that onScroll measures ages from the time of the latest request.
		 */
		public getExerciseTask() {
			curDate = new Date(System.currentTimeMillis());
		}

		@Override
		protected String doInBackground(String... param) {

			String data = "", parMap;
			SchoolReqBean schoolReqBean = new SchoolReqBean();
			List<SearchCondition> searchConditionList = new ArrayList<SearchCondition>();

			SearchCondition searchCondition = new SearchCondition();
			searchCondition.key = "wrong_status_id";
			searchCondition.operator = "EQUAL";
			if (isEqual) {
				searchCondition.value = "153002";
			} else {
				searchCondition.value = "153001";
			}
			// With a date filter the request sends create_time >= finday and timeType but no Page,
			// so it asks for every row since that day; otherwise it sends pagesize rows at
			// pageindex.
			if (!finday.equals("")) {
				SearchCondition search = new SearchCondition();
				search.key = "create_time";
				search.value = finday;
				search.operator = "GREATER_EQUAL";
				searchConditionList.add(search);
				schoolReqBean.timeType = timeType;
			} else {
				Page page = new Page();
				page.numPerPage = pagesize;
				page.pageNo = pageindex;
				schoolReqBean.pagination = page;
				if (!searchtime.equals("")) {
					// start is the number of rows already loaded, sent only while searchtime
					// remains from a time-axis query.
					schoolReqBean.start = exsize + "";
				}
			}
			searchConditionList.add(searchCondition);
			schoolReqBean.searchConditionList = searchConditionList;

			OrderMethodList orderby = new OrderMethodList();
			orderby.field = "create_time";
			// Newest first; the cutoff search in onPostExecute scans the rows in this order.
			orderby.method = "DESC";
			List<OrderMethodList> orderMethodLists = new ArrayList<OrderMethodList>();
			orderMethodLists.add(orderby);
			schoolReqBean.orderMethodList = orderMethodLists;

			parMap = gson.toJson(schoolReqBean);
			// Connection, timeout, URL and other I/O exceptions are only logged; the initial value
			// of data is then returned.
			try {
				data = http.HttpPost(MyQuestionActivity.this,
						URLCommonConfig.COMM_GET_EXERCISE_URL, parMap,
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
		protected void onPostExecute(String userJson) {
			super.onPostExecute(userJson);

			int returnCode = JsonUtil.getReturnCode(userJson);

			if (returnCode == 0) {
				if (isreult) {
					exercise_list.clear();
					isreult = false;
				}

				// After a tab switch, the rows of the chosen status replace the old ones.
				if (isreturn) {
					exercise_list.clear();
					isreturn = false;
				}

				ExerciseResult exerciseResult = gson.fromJson(userJson,
						ExerciseResult.class);

				timeAxisView.setVisibility(View.VISIBLE);
				norecord_id.setVisibility(View.INVISIBLE);

				int listsize = exerciseResult.exercise_list.size();
				// Row count before appending, so after a next page the list scrolls near the first
				// new row.
				lastpagesize = exercise_list.size();

				pagecount = exerciseResult.total;
				if (listsize > 0) {
					// A time-axis response replaces the list instead of appending to it.
					if (ischeck) {
						exercise_list.clear();
					}
					for (int i = 0; i < listsize; i++) {
						exercise_list.add(exerciseResult.exercise_list.get(i));
					}
				}

				if (exercise_list.size() > 0) {
					exsize = exercise_list.size();
					if (ischeck) {
						boolean isreturns = false;
						// Finds the first row whose day is earlier than d1. With rows from today,
						// today, two days ago and five days ago, and a cutoff three days back, it
						// stops at index 3.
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
							// Places the boundary row near the bottom of the visible window:
							// boundary 12 with 5 visible rows selects 7; if the difference is not
							// positive, it selects boundary minus 1.
							if (lastpagesize - visibleItemCounts > 0) {
								class_homework_record
										.setSelection(lastpagesize
												- visibleItemCounts);
							} else {
								class_homework_record.setSelection(lastpagesize - 1);
							}
						} else {
							// With no older row, scrolls toward the end: 30 rows with 5 visible
							// selects 25.
							if (exsize - visibleItemCounts > 0) {
								class_homework_record.setSelection(exsize
										- visibleItemCounts);
							} else {
								class_homework_record.setSelection(exsize - 1);
							}
						}
					} else {
						// For paging, lastpagesize is the size before appending: 10 old rows with
						// 5 visible selects row 5.
						if (lastpagesize - visibleItemCounts > 0) {
							class_homework_record.setSelection(lastpagesize
									- visibleItemCounts);
						} else {
							class_homework_record.setSelection(lastpagesize - 1);
						}
					}
					homeworkAdapter.notifyDataSetInvalidated();
				} else {
					// An empty first page shows the no-record image; an empty later page changes
					// nothing.
					if (pageindex == 0) {
						exercise_list.clear();
						homeworkAdapter.notifyDataSetChanged();
						timeAxisView.setVisibility(View.INVISIBLE);
						norecord_id.setVisibility(View.VISIBLE);
					}
				}
			} else if (returnCode == 110000) {
				// Return code 110000 shows a toast and clears isreult, so the list is left
				// unchanged.
				Toast.makeText(MyQuestionActivity.this,
						R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG).show();
				isreult = false;
			} else {
				// Any other code shows the empty image only when the request was not a pull-down
				// refresh.
				if (!isreult) {
					timeAxisView.setVisibility(View.INVISIBLE);
					norecord_id.setVisibility(View.VISIBLE);
				}
				isreult = false;
			}
		}

	}

	/**
	 * 移除错题本中数据
	 * 
	 */
	class DeleteTask extends AsyncTask<String, String, String> {

		BufferDialog dialog;

		Activity activity;

		Exercise exercise;

		public DeleteTask(Activity activity, Exercise exercise) {
			this.activity = activity;
			this.exercise = exercise;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... param) {
			DataConfig cacheConfig = new DataConfig(activity);
			HttpConnection http = new HttpConnection();
			HashMap<String, String> parMap = new HashMap<String, String>();
			// Posts {"activity_id": id} with the user id; a null result is ignored by
			// onPostExecute.
			parMap.put("activity_id", param[0]);
			return http.taskPost(activity, "question/deletesUserActity",
					JsonTools.toJson(parMap), cacheConfig.getUserId());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {

				int returnCode = JsonUtil.getReturnCode(result);
				if (returnCode == 0) {
					if (exercise_list != null) {
						// Removes the Exercise captured at click time, found with equals, and then
						// refreshes the rows.
						exercise_list.remove(exercise);
						homeworkAdapter.notifyDataSetInvalidated();
					}
				} else if (returnCode == 110000) {
					Toast.makeText(MyQuestionActivity.this,
							R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MyQuestionActivity.this,
							R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG)
							.show();
				}
			}
		}

	}

	/**
	 * listview右边按钮点击事件
	 * 
	 */
	public interface onRightItemClickListener {
		/**
		 * Implemented in initView and set on HomeworkAdapter; position is the adapter index of the
		 * swiped row.
		 */
		void onRightItemClick(View v, int position);
	}
}
