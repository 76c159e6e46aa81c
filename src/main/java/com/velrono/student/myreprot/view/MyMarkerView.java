package com.velrono.student.myreprot.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * 排名折线图上选中点的提示框：显示该点的排名，框在点的正上方
 */
public class MyMarkerView extends MarkerView {

	/** 布局中的文字(布局里的第一个TextView) */
	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = findTextView(this);
	}

	private TextView findTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView tv = findTextView(group.getChildAt(i));
				if (tv != null) {
					return tv;
				}
			}
		}
		return null;
	}

	/**
	 * 每次选中点时刷新内容
	 */
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		if (tvContent != null) {
			tvContent.setText("第" + (int) e.getVal() + "名");
		}
	}

	/** 水平居中于点 */
	@Override
	public int getXOffset() {
		return -(getWidth() / 2);
	}

	/** 在点的上方 */
	@Override
	public int getYOffset() {
		return -getHeight();
	}
}
