/*
 * ListView that lets an enclosing pull-to-refresh container know, through the Pullable checks,
 * when the list sits at its very top or bottom so a pull gesture may start.
 */
package com.velrono.student.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView，放在PullToRefreshLayout中使用
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 没有条目，或第一条完全显示在顶部时可以下拉
	 */
	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	/**
	 * 没有条目，或最后一条完全显示在底部时可以上拉
	 */
	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() != getCount() - 1) {
			return false;
		}
		// Child views are indexed from the first visible row, so the last adapter position minus
		// the first visible position gives its child; e.g. rows 5 to 9 visible out of 10 gives
		// child 4.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return last != null && last.getBottom() <= getMeasuredHeight();
	}
}
