/*
 * A single answer-option row. It inflates view_option into itself and holds a sort label and a
 * rich-text content view. init fills in the label text and the content. The five set methods each
 * restyle the label's text colour and background and swap the row background, for the selected,
 * right, half-right, wrong and normal states. Each state method sets all three properties, so
 * calling one fully replaces the previous state.
 */
package com.velrono.student.view;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import velrono.com.view.MyTextlView;

import com.velrono.student.R;

public class OptionView extends LinearLayout {

	private TextView sort;
	private MyTextlView content;
	private Activity mContext;
	private LinearLayout optionLayout;

	public OptionView(Activity context) {
		this(context, null);
	}

	/**
	 * The Activity is kept because init passes it to MyTextlView.init.
	 */
	public OptionView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Attaching to this view makes the inflated children its own, which is why findViewById on
		// this finds them.
		LayoutInflater.from(mContext).inflate(R.layout.view_option, this, true);
		sort = (TextView) findViewById(R.id.optionSort);
		content = (MyTextlView) findViewById(R.id.optionContext);
		optionLayout = (LinearLayout) findViewById(R.id.option_lay);
	}

	public void init(String sort, String content) {
		this.sort.setText(sort);
		// The content view is initialised before its rich text is set, and init must be called
		// after construction, before the row shows anything.
		this.content.init(mContext, null);
		this.content.setRichText(content);
	}

	public void setSelect() {
		sort.setTextColor(getResources().getColor(R.color.white));
		sort.setBackgroundColor(getResources().getColor(R.color.bg_blue));
		optionLayout.setBackgroundResource(R.drawable.option_layout_shape_sekect);

	}

	public void setRightSelect() {
		sort.setTextColor(getResources().getColor(R.color.white));
		sort.setBackgroundColor(getResources().getColor(R.color.app_task_color));
		optionLayout.setBackgroundResource(R.drawable.option_layout_shape_select_right);

	}

	public void setHalfRightSelect() {
		sort.setTextColor(getResources().getColor(R.color.white));
		sort.setBackgroundColor(getResources().getColor(R.color.app_button_color));
		optionLayout.setBackgroundResource(R.drawable.option_layout_shape_select_halfright);
		// 半对选项背景
	}

	public void setFaultSelect() {
		sort.setTextColor(getResources().getColor(R.color.white));
		sort.setBackgroundColor(getResources().getColor(R.color.app_mes_color));
		optionLayout.setBackgroundResource(R.drawable.option_layout_shape_select_fault);

		// 错的选择

	}

	/**
	 * Returns the row to its unselected look: black label text on gray.
	 */
	public void setSelectNormal() {
		sort.setTextColor(getResources().getColor(R.color.black));
		sort.setBackgroundColor(getResources().getColor(R.color.app_option_gray));
		optionLayout.setBackgroundResource(R.drawable.option_layout_shape);

	}
}
