package com.velrono.student.main.adapter;

import android.view.View;

import com.velrono.student.user.adapter.StageViewPagerAdapter;

import java.util.ArrayList;

/**
 * 首页广告图片适配器：每页显示一个给定的View
 */
public class AdvAdapter extends StageViewPagerAdapter {

	public AdvAdapter(ArrayList<View> views) {
		super(views, null);
	}
}
