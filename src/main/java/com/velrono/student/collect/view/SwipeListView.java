package com.velrono.student.collect.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 收藏列表：条目可左滑露出右边按钮的ListView，与消息列表的相同
 */
public class SwipeListView extends com.velrono.student.message.view.SwipeListView {

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
