package com.velrono.student.task.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在列表条目中的GridView：与 view.MyGridView 相同，高度按全部内容展开
 */
public class MyGridView extends com.velrono.student.view.MyGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
