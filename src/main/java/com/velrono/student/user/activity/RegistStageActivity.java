/*
 * Shows a three-page ViewPager of education stages, keeps the previous and next arrow buttons in
 * step with the visible page, and on confirm turns the visible page into a stage id. That id is
 * cached in DataConfig and passed to SchoolListActivity, which is started for a result. onCreate
 * sets the layout and then calls init, which reads phonenumber and STATIC_USER from the launching
 * intent and wires every listener. The arrow handlers and onPageSelected share mCurrentViewID, so
 * clicks and swipes agree on the page. When the school list returns, STATIC_USER decides between
 * opening MainActivity and handing successModifyCode back to the caller.
 */
package com.velrono.student.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.user.adapter.StageViewPagerAdapter;
import com.velrono.student.user.entity.ConstantList;

import java.util.ArrayList;
import java.util.List;

public class RegistStageActivity extends BaseActivity implements
		OnPageChangeListener {
	public final int SUCCESS = 200;
	/**
	 * One value serves three roles: the request code for SchoolListActivity, the result code sent
	 * back to the caller, and the STATIC_USER value that routes back navigation to MainActivity.
	 */
	public final int successModifyCode = 10010;
	/**
	 * 完善教育阶段传过来的参数
	 */
	int STATIC_USER = 0;

	DataConfig cacheConfig;

	ArrayList<String> listexplain;
	/** View数组，存放滑动界面，list数组，存放学校的信息 **/
	private List<View> views;
	ListView stageListView;
	/** viewpager **/
	private ViewPager vp;
	/** viewpager适配器 **/
	private StageViewPagerAdapter vpAdapter;
	// 计数器跳转到当前页标识
	private int mCurrentViewID = 0;
	/** 标题，返回，下一页 **/
	private TextView topText;
	private Button last_stageimg;
	private Button next_stageimg;
	Button login_back;
	Button next_select_btn;
	/** 注册所需要的各类参数 **/
	String phonenumber;

	Intent intent;
	private Message msg;

	ArrayList<ConstantList> myConstantList;

	ArrayList<String> listregist;
	String constant_value;
	private int constant_id;

	HttpConnection myclient;
	BufferDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectstage);
		// Must run after setContentView, because every findViewById in init needs the inflated
		// layout.
		init();

	}

	public void init() {

		intent = getIntent();
		phonenumber = intent.getStringExtra("phonenumber");
		STATIC_USER = intent.getIntExtra("STATIC_USER", 0);
		cacheConfig = new DataConfig(this);
		myclient = new HttpConnection();
		dialog = new BufferDialog(this,
				getResources().getString(R.string.dialog_text));
		// 上一页和下一页按钮
		topText = (TextView) findViewById(R.id.top_text);
		topText.setText(getResources().getString(R.string.tit_pickstage));

		login_back = (Button) findViewById(R.id.top_left);

		last_stageimg = (Button) findViewById(R.id.last_stageimg);
		next_stageimg = (Button) findViewById(R.id.next_stageimg);

		last_stageimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Page 0 is the lower bound, so clicks there do nothing. Reaching page 0 switches
				// the left arrow to its l0 drawable.
				if (mCurrentViewID > 0) {
					mCurrentViewID--;
					vp.setCurrentItem(mCurrentViewID, true);

					if (mCurrentViewID == 0) {

						last_stageimg
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.top_lef_l0));
						next_stageimg
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.more_icon_r1));

					} else {
						last_stageimg
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.top_lef_l1));
						next_stageimg
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.more_icon_r1));
					}

				}
			}
		});
		next_stageimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The bound is views.size() - 1, which is 2 for the three pages, so clicks on the
				// last page do nothing. Reaching the last page shows the r0 right arrow.
				if (mCurrentViewID < views.size() - 1) {
					mCurrentViewID++;
					vp.setCurrentItem(mCurrentViewID, true);

					if (mCurrentViewID == views.size() - 1) {
						last_stageimg
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.top_lef_l1));
						next_stageimg
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.more_icon_r0));

					} else {
						last_stageimg
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.top_lef_l1));
						next_stageimg
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.more_icon_r1));
					}
				}

			}
		});

		LayoutInflater layoutflater = LayoutInflater.from(this);
		// 初始化ViewPager滑动界面
		views = new ArrayList<View>();
		// Page order fixes the stage mapping in next_select_btn: index 0, 1 and 2 become ids
		// 800000, 800001 and 800002.
		views.add(layoutflater.inflate(R.layout.stage_schoolpage1, null));
		views.add(layoutflater.inflate(R.layout.stage_schoolpage2, null));
		views.add(layoutflater.inflate(R.layout.stage_schoolpage3, null));
		vpAdapter = new StageViewPagerAdapter(views, this);
		vp = (ViewPager) findViewById(R.id.stage_viewpager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);

		// 标题返回按钮
		login_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a launch with STATIC_USER equal to successModifyCode opens MainActivity
				// before finishing; any other launch just finishes.
				if (STATIC_USER == successModifyCode) {
					intent = new Intent(RegistStageActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});

		next_select_btn = (Button) findViewById(R.id.next_select_btn);
		next_select_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any position other than 0 or 1 falls to the last branch. For example, position 2
				// gives 800002.
				int myposition = vp.getCurrentItem();
				if (myposition == 0) {
					constant_id = 800000;
					constant_value = "小学";
				} else if (myposition == 1) {
					constant_id = 800001;
					constant_value = "初中";
				} else {
					constant_id = 800002;
					constant_value = "高中";
				}

				intent = new Intent(RegistStageActivity.this,
						SchoolListActivity.class);
				intent.putExtra("STATIC_USER", STATIC_USER);
				intent.putExtra("phonenumber", phonenumber);
				intent.putExtra("constant_id", String.valueOf(constant_id));
				// The id is also stored as a string under section_id, for example "800001" for
				// page 1, next to the constant_id extra.
				cacheConfig.setMemberName("section_id", constant_id+"");
				// This request code is what onActivityResult matches to handle the return.
				startActivityForResult(intent, successModifyCode);
			}
		});

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// 当前选中页的position
		mCurrentViewID = position;

		// The last-page check comes first. With three pages this gives: page 2 shows l1/r0, page 0
		// shows l0/r1, and page 1 shows l1/r1. These are the same drawables the arrow handlers
		// pick.
		if (mCurrentViewID == views.size() - 1) {
			last_stageimg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.top_lef_l1));
			next_stageimg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.more_icon_r0));
		} else if (mCurrentViewID == 0) {
			last_stageimg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.top_lef_l0));
			next_stageimg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.more_icon_r1));
		} else {
			last_stageimg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.top_lef_l1));
			next_stageimg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.more_icon_r1));
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dispatches on msg.arg1, not msg.what. Every branch dismisses the BufferDialog. Only
			// arg1 110000 also shows a long Toast with the HTTP_CONNECTION string.
			switch (msg.arg1) {

			case SUCCESS:
				dialog.dismiss();
				break;
			case 110000:
				dialog.dismiss();
				Toast.makeText(RegistStageActivity.this,
						R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				break;
			default:
				dialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is never checked, so any return from SchoolListActivity under this request
		// code runs the first branch, including a cancelled one.
		switch (requestCode) {
		// 完善教育阶段返回登录界面
		case successModifyCode:
			// An empty Intent, used only as result data when this screen hands successModifyCode
			// back.
			Intent mIntent = new Intent();
			// In this flow the return always opens MainActivity and closes this screen, whatever
			// the child sent.
			if (STATIC_USER == successModifyCode) {
				intent = new Intent(RegistStageActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				// This screen closes only when the child reports istrue as false, passing
				// successModifyCode back as its own result. A true flag keeps the stage picker
				// open. No data (the back key on the grade page) counts as false.
				boolean isflagss = data != null && data.getBooleanExtra("istrue", false);

				if (!isflagss) {
					setResult(successModifyCode, mIntent);
					finish();
				}

			}

			break;

		default:
			break;
		}

	}
}
