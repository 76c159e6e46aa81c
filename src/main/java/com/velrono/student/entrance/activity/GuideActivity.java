package com.velrono.student.entrance.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import velrono.com.interfaceimpl.BaseActivity;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.user.activity.LoginActivity;
import com.velrono.student.user.adapter.StageViewPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页：第一次打开应用时显示，最后一页点击“立即体验”后记下isFirstIn，不再显示
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/** 每页的文字 **/
	private static final String[] PAGE_TEXT = { "在线作业\n\n随时随地完成老师布置的作业",
			"错题本\n\n自动收集错题，攻克薄弱知识点", "学习报告\n\n成绩变化一目了然" };
	/** 每页的背景颜色 **/
	private static final String[] PAGE_COLOR = { "#27A9E3", "#3CC48D", "#FFAA00" };
	private ViewPager guide_viewpager;
	private Button guide_start;
	private ArrayList<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		views = new ArrayList<View>();
		for (int i = 0; i < PAGE_TEXT.length; i++) {
			TextView page = new TextView(this);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(22);
			page.setTextColor(Color.WHITE);
			page.setBackgroundColor(Color.parseColor(PAGE_COLOR[i]));
			page.setText(PAGE_TEXT[i]);
			views.add(page);
		}
		guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		guide_viewpager.setAdapter(new StageViewPagerAdapter(views, this));
		guide_viewpager.setOnPageChangeListener(this);
		guide_start = (Button) findViewById(R.id.guide_start);
		guide_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 记下已看过引导页，SplashActivity读到非null就不再进入引导页
				DataConfig cacheConfig = new DataConfig(GuideActivity.this);
				cacheConfig.setMemberName("isFirstIn", "false");
				toOtherActivity();
			}
		});
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// 只有最后一页显示开始按钮
		if (position == views.size() - 1) {
			guide_start.setVisibility(View.VISIBLE);
		} else {
			guide_start.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * 页面跳转：与SplashActivity.toOtherActivity相同，有用户ID进首页，否则进登录页
	 */
	private void toOtherActivity() {
		DataConfig cacheConfig = new DataConfig(GuideActivity.this);
		String userId = cacheConfig.getUserId();
		Intent intent = new Intent();
		if (userId != null && !userId.equals("")) {
			intent.setClass(GuideActivity.this, MainActivity.class);
		} else {
			intent.setClass(GuideActivity.this, LoginActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
