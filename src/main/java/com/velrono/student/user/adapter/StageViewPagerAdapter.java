/*
 * Pages a fixed list of already-inflated views in a ViewPager; each view is its own page key, so
 * isViewFromObject compares by identity.
 */
package com.velrono.student.user.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 学段选择页的ViewPager适配器：每页显示一个已填充好的布局
 */
public class StageViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	/**
	 * @param views 各页的View
	 * @param context 调用的界面(页面已由调用者填充，这里不需要)
	 */
	public StageViewPagerAdapter(List<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The same view instance is added again when its page is re-created, which works because
		// destroyItem removed it from the container first.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
