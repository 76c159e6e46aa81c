/*
 * Drives the student home screen: a one-page banner pager with indicator dots, a four-cell feature
 * grid that opens homework, wrong-question, materials and report screens, and a sliding side menu
 * with a profile header and links. onCreate builds the content through initView and the menu
 * through initLeftView. GetMsgTask then posts the user id and last fetch time to the message
 * endpoint, sets the init flag on grid items 0 and 1, swaps the top-right icon when message text
 * arrives, and stores the fetch time for the next request. The flags live on the shared gList
 * items and are cleared when those cells are clicked. onRestart refreshes the login header and
 * repeats the message request, and the back key asks before closing every activity.
 */
package com.velrono.student.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseSlidingFragmentActivity;
import velrono.com.interfaceimpl.HNAppManager;
import velrono.com.slidingmenu.SlidingMenu;
import velrono.com.utils.ImageLoaderOptions;
import velrono.com.utils.JsonUtil;
import velrono.com.utils.UpdateDownload;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.about.AboutActivity;
import com.velrono.student.collect.activity.CollectActivity;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.main.adapter.AdvAdapter;
import com.velrono.student.main.adapter.GridAdapter;
import com.velrono.student.main.adapter.HomeLeftAdapter;
import com.velrono.student.main.base.GridBase;
import com.velrono.student.main.base.ListData;
import com.velrono.student.message.activity.MessageActivity;
import com.velrono.student.myclass.activity.MyClassActivity;
import com.velrono.student.myreprot.activity.MyReportActivity;
import com.velrono.student.question.activity.MyQuestionActivity;
import com.velrono.student.settings.activity.SettingsActivity;
import com.velrono.student.settings.base.Version;
import com.velrono.student.task.activity.MyHomeworkActivity;
import com.velrono.student.user.activity.UserDetailsAcitvity;
import com.velrono.student.util.JsonTools;
import com.velrono.student.view.roundedImageView.RoundedImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MainActivity extends BaseSlidingFragmentActivity {
	private RelativeLayout headLayout;// 侧滑菜单顶部布局
	private GridView grid_fn;
	private GridAdapter gAdapter;
	private HomeLeftAdapter hAdapter;
	/**
	 * Shared by every navigation handler below; it only ever holds the most recently started
	 * intent.
	 */
	private Intent intent;
	private ViewGroup mGroup;
	private ImageView imageView1, imageView2, top_left, top_right;
	/**
	 * One indicator dot per banner page, indexed like the pager pages; setViewPageData fills it
	 * and GuidePageChangeListener recolours it.
	 */
	private ImageView[] mImageViews = null;
	private ImageView mImageView = null;
	private ViewPager mAdvPager = null;
	private AdvAdapter mAdvAdapter;

	private TextView sys_user_name;
	private ListView listMore; // 更多list
	/**
	 * The same list object handed to GridAdapter; GetMsgTask sets init on items 0 and 1 and grid
	 * clicks clear it, after which the adapter is invalidated to redraw.
	 */
	private ArrayList<GridBase> gList;
	private ArrayList<View> mViews;
	private RoundedImageView sys_user_image;
	/**
	 * Grid titles in display order; the index is also the key for getStr, getImate and the grid
	 * click switch, so reordering must change all three.
	 */
	private final String[] DATA = { "我的作业", "错题本", "我的资料", "学习报告" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sliding menu layout is set before the content view, and both are in place before
		// initView and initLeftView look up views with findViewById.
		initSlidingMenu(R.layout.main_left_view_layout);// 设置侧滑菜单
		setContentView(R.layout.activity_main);
		initView();
		initLeftView();// menu侧滑页面

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from another screen asks for messages again, so flags cleared by clicks can be
		// raised again by a new reply.
		GetMsgTask gTask = new GetMsgTask(MainActivity.this);
		gTask.execute("");

		DataConfig config = new DataConfig(MainActivity.this);
		config.getMemberName("userId");
		//判断有无登录信息 
		if (config.getMemberName("userId") != null) {
			ImageLoader.getInstance().displayImage(
					config.getMemberName("HEAD_IMAGE"),
					sys_user_image,
					ImageLoaderOptions.optionsNormal(R.drawable.head));
			sys_user_name.setText(config.getMemberName("UserName"));
		} else {
			
			ImageLoader.getInstance().displayImage("", sys_user_image,
			ImageLoaderOptions.optionsNormal(R.drawable.head));
			sys_user_name.setText("立即登陆");
		}
		// Redraws the grid so init flags changed by clicks or by the message task show up.
		if (gAdapter != null) {
			gAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataConfig config = new DataConfig(this);
		// Also runs right after onRestart, so on return the head image is requested from
		// HEAD_IMAGE a second time.
		ImageLoader.getInstance().displayImage(config.getMemberName("HEAD_IMAGE"),
				sys_user_image,
				ImageLoaderOptions.optionsNormal(R.drawable.head));
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		super.initView();
		// Must run first so mAdvPager is non-null when it is registered on the next line.
		initViewPager();
		
		sm.addIgnoredView(mAdvPager);
		sys_user_image = (RoundedImageView) findViewById(R.id.sys_user_image);
		sys_user_name = (TextView) findViewById(R.id.sys_user_name);
		top_right = (ImageView) findViewById(R.id.top_right);
		// Starts with the no-message icon; GetMsgTask switches it to the have-info icon when
		// message text comes back.
		top_right.setBackground(getResources().getDrawable(
				R.drawable.user_msg_noinfo));
		top_right.setVisibility(View.VISIBLE);
		top_right.setOnClickListener(onClick);
		
		DataConfig config = new DataConfig(this);
		config.getMemberName("userId");
		
		if (config.getMemberName("userId") != null) {
			sys_user_name.setVisibility(View.VISIBLE);
			sys_user_name.setText(config.getMemberName("UserName"));
			ImageLoader.getInstance().displayImage(
					config.getMemberName("HEAD_IMAGE"),
					sys_user_image,
					ImageLoaderOptions.optionsNormal(R.drawable.head));

		} else {
			sys_user_name.setText("立即登陆");
			sys_user_image.setBackgroundResource(R.drawable.head);
		}
		
		grid_fn = (GridView) findViewById(R.id.grid_fn);
		gAdapter = new GridAdapter(this, getGridData());// 初始化首页功能格子
		grid_fn.setAdapter(gAdapter);

		grid_fn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow DATA order. Cells 0 and 1 clear their init flag before opening,
				// undoing what GetMsgTask set from the home_work and wrong_book fields.
				switch (position) {
				case 0:// 我的作业
					GridBase g = gList.get(position);
					g.init = false;
					intent = new Intent(MainActivity.this,
							MyHomeworkActivity.class);
					startActivity(intent);
					break;

				case 1:// 错题本
					GridBase g1 = gList.get(position);
					g1.init = false;
					intent = new Intent(MainActivity.this,
							MyQuestionActivity.class);
					startActivity(intent);
					break;

				case 2:// 我的资料
					intent = new Intent(MainActivity.this,
							CollectActivity.class);
					startActivity(intent);
					break;

				case 3:// 学习报告
					intent = new Intent(MainActivity.this,
							MyReportActivity.class);
					startActivity(intent);
					break;

				}

			}
		});
		// 请求消息
		GetMsgTask gTask = new GetMsgTask(MainActivity.this);
		// Started only after gList and gAdapter exist, because onPostExecute indexes gList and
		// invalidates the adapter.
		gTask.execute("");

	}

	// 设置首页功能格子数据
	private ArrayList<GridBase> getGridData() {
		gList = new ArrayList<GridBase>();
		// Each cell takes its title, subtitle and icon from the same index; for example i = 2
		// gives "我的资料", "观看学习资源" and grid_image3.
		for (int i = 0; i < DATA.length; i++) {
			GridBase g = new GridBase();
			g.grid_txt = DATA[i];
			g.grid_msg = getStr(i);
			g.image = getImate(i);

			gList.add(g);
		}
		return gList;
	}

	private Integer getImate(int id) {
		// Index 0 to 5 map to grid_image1 to grid_image6, and any larger index also gets
		// grid_image6; with four DATA entries only 0 to 3 are requested.
		return id == 0 ? R.drawable.grid_image1 : id == 1 ? R.drawable.grid_image2
				: id == 2 ? R.drawable.grid_image3 : id == 3 ? R.drawable.grid_image4
						: id == 4 ? R.drawable.grid_image5 : R.drawable.grid_image6;
	}

	private String getStr(int id) {
		// Subtitle by index, parallel to getImate; any index above 4 gets the "more features"
		// text.
		return id == 0 ? "完成家庭作业" : id == 1 ? "进行错题攻关" : id == 2 ? "观看学习资源"
				: id == 3 ? "了解学习情况" : id == 4 ? "查看及时消息"
						: "更多功能研发中...";
	}

	private void initLeftView() {// 初始化左边视图
		headLayout = (RelativeLayout) findViewById(R.id.headLayout);
		headLayout.setOnClickListener(onClick);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setImageResource(R.drawable.muen);
		top_left.setOnClickListener(onClick);
		listMore = (ListView) findViewById(R.id.listMore);
		hAdapter = new HomeLeftAdapter(this, getListViewData());
		listMore.setAdapter(hAdapter);
		listMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the add order in getListViewData: 0 my class, 1 settings, 2
				// about. After any row, including one with no case, sm.toggle() is called once.
				switch (position) {
				case 0:
					intent = new Intent(MainActivity.this,
							MyClassActivity.class);
					startActivity(intent);
					break;

				case 1:// 设置
					intent = new Intent(MainActivity.this,
							SettingsActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(MainActivity.this, AboutActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(MainActivity.this,
							SettingsActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(MainActivity.this, AboutActivity.class);
					startActivity(intent);// 关于产品
					break;
				default:
					break;

				}
				sm.toggle();
			}
		});

		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {// 左侧滑栏

					@Override
					public void onOpen() {

					}
				});

		sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {// 左侧滑栏关闭

					@Override
					public void onClose() {

					}
				});

	}

	// menu侧滑数据源
	private ArrayList<ListData> getListViewData() {
		// Rows carry resource ids rather than text: name is a string id and image a selector
		// drawable id. The add order below sets the click positions.
		ArrayList<ListData> list = new ArrayList<ListData>();

		ListData data1 = new ListData();
		data1.name = R.string.home_list_my_class;// 我的班级
		data1.image = R.drawable.menu_list_my_class_selector;// 我的班级

		ListData data4 = new ListData();
		data4.name = R.string.home_list_user_settions;// 设置
		data4.image = R.drawable.menu_list_settions_selector;// 设置

		ListData data5 = new ListData();
		data5.name = R.string.home_list_about;// 关于APP
		data5.image = R.drawable.menu_list_about_selector;// 关于APP

		list.add(data1);
		list.add(data4);
		list.add(data5);

		return list;
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Views share this one listener and are told apart by id.
			switch (v.getId()) {
			case R.id.top_left:
				showMenu();
				break;
			case R.id.top_right:
				// Opening messages resets the icon to no-info first, so it stays plain until a
				// later GetMsgTask reply carries message text.
				top_right.setBackground(getResources().getDrawable(
						R.drawable.user_msg_noinfo));

				intent = new Intent(MainActivity.this, MessageActivity.class);
				startActivity(intent);
				break;
			case R.id.headLayout:
				intent = new Intent(MainActivity.this,
						UserDetailsAcitvity.class);
				startActivity(intent);
				// The details screen is started before the menu is toggled.
				sm.toggle();
				break;
			}
		}
	};

	private void initViewPager() {
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
		mAdvPager = (ViewPager) findViewById(R.id.viewPager);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		setViewPageData();
		mAdvAdapter = new AdvAdapter(mViews);// 广告图片适配器
		mAdvPager.setAdapter(mAdvAdapter);
	}
	
	private void setViewPageData() {
		// Builds the page list afresh; it always holds a single banner image, so one indicator dot
		// is made.
		mViews = new ArrayList<View>();
		mImageView = new ImageView(this);
		if (mViews == null) {
			mViews = new ArrayList<View>();
		}
		mViews.clear();
		ImageView view = new ImageView(this);
		view.setBackgroundResource(R.drawable.banner_image3);
		
		mViews.add(view);

		mImageViews = new ImageView[mViews.size()];

		// Old dots are removed first so a repeat call does not stack a second set beside the
		// first.
		mGroup.removeAllViews();
		for (int i = 0; i < mViews.size(); i++) {
			mImageView = new ImageView(this);
			// LayoutParams sizes are in pixels, so each dot is 20 by 20 pixels whatever the screen
			// density.
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			mImageView.setPadding(20, 0, 20, 0);
			mImageViews[i] = mImageView;
			if (i == 0) {
				mImageViews[i]
						.setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				mImageViews[i]
						.setBackgroundResource(R.drawable.banner_dian_blur);
			}
			mGroup.addView(mImageViews[i]);
		}
	}

	// 广告页指示点切换
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Marks the selected dot focused and every other dot blurred; with three dots and pos
			// = 1, dot 1 gets banner_dian_focus and dots 0 and 2 get banner_dian_blur.
			for (int i = 0; i < mImageViews.length; i++) {
				mImageViews[pos]
						.setBackgroundResource(R.drawable.banner_dian_focus);
				if (pos != i) {
					mImageViews[i]
							.setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}

		}

	}

	public String getVersion() {
		// Reads versionName of this package from PackageManager; any failure is logged and yields
		// an empty string, which is then sent as the version.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	// 版本更新
	class UpdateTask extends AsyncTask<String, String, String> {
		BufferDialog dialog;
		Activity activity;

		public UpdateTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is shown on the UI thread before the request and dismissed in
			// onPostExecute whatever the result.
			dialog = new BufferDialog(activity, "数据加载中......");
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpConnection http = new HttpConnection();
			// Request body is a JSON object of fixed app and device type codes plus the installed
			// versionName from getVersion.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("app_type_id", "141002");
			map.put("app_device_id", "142002");
			map.put("version", getVersion());
			return http.taskPost(activity, URLConfig.Update_APP_URL,
					JsonTools.toJson(map));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A null reply only closes the dialog; no message is shown.
			if (result != null) {
				int returnCode = JsonUtil.getReturnCode(result);
				if (returnCode == 0) {
					String vStr = JsonTools.getReturnData(result,
							"app_version_info");
					Gson gson = new Gson();
					Version v = gson.fromJson(vStr, Version.class);
					// Nothing is done when the server reports the latest version.
					if (!v.is_latest_version) {
						if (v.is_force_update) {
							// Forced update: the download starts at once without asking, and its
							// id is kept in the static URLConfig.downloadID.
							URLConfig.APP_UPDATE_URL = URLConfig.UPDTA_APP_URL
									+ v.file_id;
							URLConfig.downloadID = UpdateDownload
									.DownloadUdate(MainActivity.this,
											URLConfig.APP_UPDATE_URL,
											URLConfig.COMM_Download_Path,
											URLConfig.COMM_Download_NAME);// 下来更新文件,下载id
									} else {
										// Optional update: the URL is stored in URLConfig first
										// because the dialog's yes button reads APP_UPDATE_URL
										// when it is pressed.
										URLConfig.APP_UPDATE_URL = URLConfig.COMM_Download_App_PATH + v.file_id;
										update(v.version);
									}
						}
					} else if (returnCode == 110000) {
						// Code 110000 shows the HTTP_CONNECTION string; other non-zero codes are
						// ignored.
						Toast.makeText(MainActivity.this,
								R.string.HTTP_CONNECTION, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
	}

	// 提示是否更新
	private void update(String v) {
		// 版本更新
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		// Message text shows the server's version string followed by the question.
		builer.setTitle("版本更新");
		builer.setMessage("目前有最新版本：" + v + "\n 是否更新！");
		builer.setPositiveButton(" 是 ",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Analytics is told of the process end before the download starts; the
						// download id replaces any earlier value in URLConfig.downloadID.
						MobclickAgent.onKillProcess(MainActivity.this);
						URLConfig.downloadID = UpdateDownload.DownloadUdate(
								MainActivity.this, URLConfig.APP_UPDATE_URL,
								URLConfig.COMM_Download_Path,
								URLConfig.COMM_Download_NAME);// 下来更新文件,下载id
					}
				});
		builer.setNegativeButton(" 否  ",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;

					}
				});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * 提示是否退出（结束）应用程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back opens this exit dialog; other keys get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Built fresh on each back press, so repeated presses each show a new dialog.
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle(R.string.hint_system_prompt);
		builer.setMessage(R.string.hint_system_exit2);
		builer.setPositiveButton(R.string.hint_system_determine,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm reports the kill to analytics, finishes every activity held by
						// HNAppManager, then ends the process.
						MobclickAgent.onKillProcess(MainActivity.this);
						HNAppManager.getAppManager().finishAllActivity();
						System.exit(0);
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
		builer.setNegativeButton(R.string.hint_system_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;

					}
				});
		AlertDialog dialog = builer.create();
		dialog.show();

		// super.onKeyDown is not called for the back key, so its default handling is skipped here
		// and only the dialog decides whether the app closes.
		return false;
	}

	// 消息通知
	class GetMsgTask extends AsyncTask<String, String, String> {
		BufferDialog dialog;
		Activity activity;

		public GetMsgTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpConnection http = new HttpConnection();
			DataConfig config = new DataConfig(activity);
			HashMap<String, String> map = new HashMap<String, String>();
			// The user id goes both in the JSON body and as the extra taskPost argument.
			map.put("user_id", config.getUserId());

			String date = config.getMemberName("GET_MESSAGE_DATE");
			// A stored fetch time from an earlier successful reply is sent as last_get_time;
			// before the first success a fixed default time is sent instead.
			if (date != null) {
				map.put("last_get_time", date);
			} else {
				date = "2015-12-30 00:00:00";// 默认时间
				map.put("last_get_time", date);
			}
			return http.taskPost(activity, URLConfig.COMM_GET_MESSAGE_URL,
					JsonTools.toJson(map), config.getUserId());
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String returns) {
			super.onPostExecute(returns);
			// A null reply changes nothing, and the stored fetch time is kept for the next try.
			if (returns != null) {
				int returnCode = JsonUtil.getReturnCode(returns);
				if (returnCode == 0) {
					// A true home_work flag sets init on grid item 0; a false value leaves any
					// existing flag as it is rather than clearing it.
					boolean home_work = JsonTools.getReturnBooleanData(returns,
							"home_work");
					if (home_work == true) {
						GridBase g = gList.get(0);
						g.init = true;
					}
					// 	错题集消息布尔值
					boolean wrong_book = JsonTools.getReturnBooleanData(returns,
							"wrong_book");
					if (wrong_book == true) {
						GridBase g = gList.get(1);
						g.init = true;
					}

					// 返回新信息
					String message_content = JsonTools.getReturnData(returns,
							"message_content");
					// Only non-empty message text switches the icon; the icon is never reset here,
					// only by tapping it.
					if (message_content != null && message_content.length() > 0) {
						top_right.setBackground(getResources().getDrawable(
								R.drawable.user_msg_haveinfo));
					}

					if (gAdapter != null) {
						gAdapter.notifyDataSetInvalidated();
					}

					// The time is saved only after a successful reply, in the same pattern sent as
					// last_get_time, so the next request sends this moment instead of the default.
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");// 格式化时间
					DataConfig config = new DataConfig(activity);
					// 存入时间
					config.setMemberName("GET_MESSAGE_DATE",
							format.format(new Date()));

				} else if (returnCode == 110000) {
					// Same handling as UpdateTask: code 110000 shows the connection string, and
					// other codes leave the screen unchanged.
					Toast.makeText(MainActivity.this,
							R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
