/*
 * Pops up a date picker in a full-width, focusable popup and writes the picked date as text into a
 * caller's TextView. The constructor inflates the layout, seeds both the picker and the shared age
 * string with today's date, and wires the submit button. The picker listener rewrites age on every
 * change, and the submit click copies age into tv and closes the popup.
 */
package com.velrono.student.myreprot.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velrono.student.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 约束错题时间界面
 * 
 */
public class SelectdayView extends PopupWindow 
{
	private Button btn_cancel;
	private View mMenuView;
	private Activity mContext;
	private Button btn_submit;
	private DatePicker dpPicker;
	//时间年
	int year;
	//时间月
	int mounth;
	//时间日
	int day;
	//显示的所选时间
	private String age ;
	Calendar calendar;
	private ViewFlipper viewfipper;
	TextView tv;
	/**
	 * tv is kept in a field because the click listener reads it later, when submit is pressed.
	 */
	public SelectdayView(Activity context,TextView tv) 
	{
		super(context);
		this.mContext = context;
		this.tv = tv;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.view_daypic, null);
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		dpPicker = (DatePicker) mMenuView.findViewById(R.id.dpPicker);
		//获得日历的一个实例
		calendar = Calendar.getInstance();
		//取出年,月,日
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so mounth holds 0 to 11 and is passed to DatePicker.init
		// unchanged, since init expects the same range.
		mounth = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		//设置默认的显示时间(Calendar的月份从0开始)
		age = year+"\u5e74"+(mounth + 1)+"\u6708"+day+"\u65e5";
		//初始化时间的监听
		dpPicker.init(year, mounth, day, new DatePicker.OnDateChangedListener() {
			
			// Reformats age after each change. Unlike the default text, the MM and dd fields pad
			// single digits, so month index 2 shows as 3 before any change but as 03 afterwards.
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) 
			{
				//为Calendar设置时间
				calendar.set(year, monthOfYear, dayOfMonth);
				//Format格式一下,变成yyyy年MM月dd日的样式
				SimpleDateFormat format = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
				//得到format格式下的时间
				age = format.format(calendar.getTime());			
			}
		});
		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_submit.setOnClickListener(click);
		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);
		this.setContentView(viewfipper);
		// 设置SelectPicPopupWindow的View
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.update();
	}
	   View.OnClickListener click = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				switch (v.getId()) {
				// age still holds the default text if the picker was never touched.
				case R.id.submit:
					tv.setText(age);
					SelectdayView.this.dismiss();
					break;

				default:
					break;
				}
			}
		}; 

}
