/*
 * A RadioButton subclass that only forwards the three standard View constructors and adds no
 * behaviour of its own.
 */
package com.velrono.student.work.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 选项按钮(单选、判断题的字段类型，目前未使用)
 */
public class RadioView extends RadioButton {

	public RadioView(Context context) {
		super(context);
	}

	public RadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
