package com.velrono.student.collect.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 标题下方弹出的选择窗口(我的收藏/老师推送的资源)
 */
public class AddPopWindow extends PopupWindow {

	/**
	 * @param context 所在界面
	 * @param conentView 窗口的内容
	 */
	public AddPopWindow(Activity context, View conentView) {
		super(context);
		setContentView(conentView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// 可获得焦点，点击窗口外或返回键时关闭
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 在parent下方居中显示，已显示时关闭
	 */
	public void showPopupWindow(View parent) {
		if (isShowing()) {
			dismiss();
			return;
		}
		View content = getContentView();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAsDropDown(parent, (parent.getWidth() - content.getMeasuredWidth()) / 2, 0);
	}
}
