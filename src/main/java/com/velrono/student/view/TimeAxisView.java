/*
 * A six-day timeline built on BaseRelativeLayout. After inflation, initContentSubViews finds six
 * day TextViews and gives each a click handler that carries its day number from 1 to 6. The
 * handler reports taps to an optional onItemClickListener. Highlighting is a separate step:
 * TimesendMssage posts a day number to the handler, which restyles the six views. A tap therefore
 * does not highlight its day unless the listener calls TimesendMssage. Messages should only be
 * sent after inflation, because the day views are unset before then.
 */
package com.velrono.student.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velrono.student.R;

/**
 * 时间轴
 */
public class TimeAxisView extends BaseRelativeLayout {
	TextView day1_img;
	TextView day2_img;
	TextView day3_img;
	TextView day4_img;
	TextView day5_img;
	TextView day6_img;
	Drawable userpwd_icon1;
	Drawable user_img_icon;
	Context context;

	/**
	 * Created with no Looper argument, the handler is bound to the Looper of the thread that
	 * builds the view, so restyling runs there whatever thread sends the message.
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An arg1 of 1–6 marks that day as current: it gets foxcu_day_txt through
			// setBackgroundsFoxcu, and the other five get off_day_txt. Any other value changes
			// nothing.
			switch (msg.arg1) {
			case 1:
				setBackgroundsFoxcu(day1_img);
				setBackgroundsOff(day2_img);
				setBackgroundsOff(day3_img);
				setBackgroundsOff(day4_img);
				setBackgroundsOff(day5_img);
				setBackgroundsOff(day6_img);
				break;
			case 2:
				setBackgroundsFoxcu(day2_img);
				setBackgroundsOff(day1_img);
				setBackgroundsOff(day3_img);
				setBackgroundsOff(day4_img);
				setBackgroundsOff(day5_img);
				setBackgroundsOff(day6_img);
				break;
			case 3:
				setBackgroundsFoxcu(day3_img);
				setBackgroundsOff(day1_img);
				setBackgroundsOff(day2_img);
				setBackgroundsOff(day4_img);
				setBackgroundsOff(day5_img);
				setBackgroundsOff(day6_img);
				break;
			case 4:
				setBackgroundsFoxcu(day4_img);
				setBackgroundsOff(day1_img);
				setBackgroundsOff(day2_img);
				setBackgroundsOff(day3_img);
				setBackgroundsOff(day5_img);
				setBackgroundsOff(day6_img);
				break;
			case 5:
				setBackgroundsFoxcu(day5_img);
				setBackgroundsOff(day1_img);
				setBackgroundsOff(day2_img);
				setBackgroundsOff(day3_img);
				setBackgroundsOff(day4_img);
				setBackgroundsOff(day6_img);
				break;
			case 6:
				setBackgroundsFoxcu(day6_img);
				setBackgroundsOff(day1_img);
				setBackgroundsOff(day2_img);
				setBackgroundsOff(day3_img);
				setBackgroundsOff(day4_img);
				setBackgroundsOff(day5_img);
				break;

			default:
				break;
			}

		}
	};
	private onItemClickListener mListener = null;

	public TimeAxisView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// context is used by the styling methods to read colours.
		this.context = context;
	}

	public TimeAxisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TimeAxisView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void initContentSubViews() {
		// The lookups work here because onFinishInflate runs only once the children exist.
		day1_img = (TextView) findViewById(R.id.day1_img);
		day2_img = (TextView) findViewById(R.id.day2_img);
		day3_img = (TextView) findViewById(R.id.day3_img);
		day4_img = (TextView) findViewById(R.id.day4_img);
		day5_img = (TextView) findViewById(R.id.day5_img);
		day6_img = (TextView) findViewById(R.id.day6_img);

		user_img_icon = getResources().getDrawable(R.drawable.user_img_icon);
		user_img_icon.setBounds(0, 0, user_img_icon.getMinimumWidth(), user_img_icon.getMinimumHeight());
		// Positions are 1-based to match the handler's cases. For example, a tap on day 3 gives
		// onItemClick(v, 3), and the listener can pass that 3 straight to TimesendMssage to
		// highlight day 3.
		day1_img.setOnClickListener(new onClick(1));
		day2_img.setOnClickListener(new onClick(2));
		day3_img.setOnClickListener(new onClick(3));
		day4_img.setOnClickListener(new onClick(4));
		day5_img.setOnClickListener(new onClick(5));
		day6_img.setOnClickListener(new onClick(6));

	}

	/**
	 * Sending is asynchronous, so the highlight changes when the Looper handles the message, not
	 * before this method returns.
	 */
	public void TimesendMssage(int postion) {
		Message msg = new Message();
		msg.arg1 = postion;
		handler.sendMessage(msg);

	}

	/**
	 * setBackground(Drawable) exists only from API 16, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public void setBackgroundsFoxcu(TextView day_img) {
		day_img.setBackground(getResources().getDrawable(R.drawable.foxcu_day_txt));
		day_img.setTextColor(context.getResources().getColor(R.color.time_foxcu_color));
	}

	/**
	 * The style for days that are not highlighted: the off_day_txt background and the
	 * time_off_color text colour.
	 */
	@SuppressLint("NewApi")
	public void setBackgroundsOff(TextView day_img) {
		day_img.setBackground(getResources().getDrawable(R.drawable.off_day_txt));
		day_img.setTextColor(context.getResources().getColor(R.color.time_off_color));
	}

	public void setOnItemClickListener(onItemClickListener listener) {
		mListener = listener;
	}

	public interface onItemClickListener {
		public void onItemClick(View v, int position);
	}

	/**
	 * Each instance keeps the fixed day number it was created with.
	 */
	class onClick implements OnClickListener {
		int position;

		public onClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// With no listener set, tapping a day does nothing.
			if (mListener != null) {
				mListener.onItemClick(v, position);
			}
		}

	}

}
