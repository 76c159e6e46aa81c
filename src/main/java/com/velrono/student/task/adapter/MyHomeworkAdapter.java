/*
 * Binds each Exercise to a homework row showing the subject name looked up from class constants,
 * the activity name, a finished/total progress bar and a status-dependent line. Rows with status
 * "135005" use the completed views and show a rounded score rate. Rows with "135001" show the time
 * left until end_time and a submitted or not-submitted label. Any other status shows the third
 * deadline text. The current time, date format and deadline strings are captured once in the
 * constructor and shared by every row.
 */
package com.velrono.student.task.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.student.R;
import com.velrono.student.task.base.Exercise;
import com.velrono.student.user.entity.ClassCommon;
import com.velrono.student.view.MyProgressBar;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyHomeworkAdapter extends BaseAdapter {
	Context context;
	ArrayList<Exercise> exercise_list;
	ArrayList<ClassCommon> myConstantList;
	/**
	 * Number of constants at construction; the subject lookup loops this many times.
	 */
	int size;
	/**
	 * Fixed at construction; every countdown and overdue check compares end_time against this
	 * instant, not the time a row is drawn.
	 */
	Date curDate;
	SimpleDateFormat dfs;
	String delive_endtime_txt1,delive_endtime_txt2,delive_endtime_txt3;
	String scoreRateLabel = "得分率: ";
	public MyHomeworkAdapter(Context context,
			ArrayList<Exercise> exercise_list,
			ArrayList<ClassCommon> myConstantList) {
		super();
		this.context = context;
		this.exercise_list = exercise_list;
		this.myConstantList = myConstantList;
		this.size = myConstantList.size();
		this.curDate = new Date(System.currentTimeMillis());
		this.dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.delive_endtime_txt1 = context.getResources().getString(
				R.string.delive_endtime_txt1);
		this.delive_endtime_txt2 = context.getResources().getString(
				R.string.delive_endtime_txt2);
		this.delive_endtime_txt3 = context.getResources().getString(
				R.string.delive_endtime_txt3);
	}

	@Override
	public int getCount() {
		return exercise_list.size();
	}

	@Override
	public Object getItem(int position) {
		return exercise_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.homework_detail_item, null);
			holder = new ViewHolder();
			holder.endtime_delive = (TextView) convertView
					.findViewById(R.id.endtime_delive);
			holder.isdelive_homework = (TextView) convertView
					.findViewById(R.id.isdelive_homework);
			holder.name_homework = (TextView) convertView
					.findViewById(R.id.name_homework);
			holder.detail_subject_homework = (TextView) convertView
					.findViewById(R.id.detail_subject_homework);
			holder.hoemwork_delive_progress = (MyProgressBar) convertView
					.findViewById(R.id.hoemwork_delive_progress);
			holder.liner_alreadly = (LinearLayout) convertView
					.findViewById(R.id.liner_alreadly);
			holder.liner_noalreadly = (LinearLayout) convertView
					.findViewById(R.id.liner_noalreadly);
			holder.liner_teacher_bg = (RelativeLayout) convertView
					.findViewById(R.id.liner_teacher_bg);
			holder.detail_subject_homeworks = (TextView) convertView
					.findViewById(R.id.detail_subject_homeworks);
			holder.name_homeworks = (TextView) convertView
					.findViewById(R.id.name_homeworks);
			holder.rate_alreadly_txt = (TextView) convertView
					.findViewById(R.id.rate_alreadly_txt);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 科目赋值
		String subject_id = "";
		String subject_name = "";
		// Every constant is checked, so the last one whose constant_id equals subject_id wins; no
		// match leaves the subject blank.
		subject_id = exercise_list.get(position).subject_id;
		for (int i = 0; i < size; i++) {
			String constant_id = myConstantList.get(i).constant_id;
			if (subject_id.equals(constant_id)) {
				subject_name = myConstantList.get(i).constant_value;
			}
		}
		// 判断完成还是没完成，设置隐藏
		if(exercise_list.get(position).activity_status_id.equals("135005"))
		{
			holder.liner_alreadly.setVisibility(View.VISIBLE);
			holder.liner_noalreadly.setVisibility(View.GONE);
			holder.liner_teacher_bg.setVisibility(View.GONE);
			holder.detail_subject_homeworks.setText(subject_name);
			holder.name_homeworks.setText(exercise_list.get(position).activity_name);
		}
		else
		{
			holder.liner_alreadly.setVisibility(View.GONE);
			holder.liner_noalreadly.setVisibility(View.VISIBLE);
			holder.liner_teacher_bg.setVisibility(View.VISIBLE);
			holder.detail_subject_homework.setText(subject_name);
			holder.name_homework.setText(exercise_list.get(position).activity_name);
			
		}
		// 题目进度赋值
		int finish_count = exercise_list.get(position).finish_count;
		int question_count = exercise_list.get(position).question_count;
		// The percent is finished*100 divided by the total with integer division: 3 of 8 gives
		// 300/8 = 37.
		holder.hoemwork_delive_progress
				.setProgress((int) (finish_count * 100.0) / question_count);
		holder.hoemwork_delive_progress.setText(finish_count + "/"
				+ question_count);
		try {
			// end_time is parsed before the status check, so every row, completed ones included,
			// needs a value in the yyyy-MM-dd HH:mm:ss pattern. between is now minus end_time,
			// negative while the deadline is still ahead.
			long between = (curDate.getTime() - dfs.parse(
					exercise_list.get(position).end_time).getTime());
			if (exercise_list.get(position).activity_status_id.equals("135001")) {
				// Whole hours left, truncated: an end_time 50 h 30 min ahead gives hour 50, day 2
				// and minites 30.
				int hour = (int) ((dfs.parse(exercise_list.get(position).end_time).getTime() - curDate.getTime())
						/ (60 * 60 * 1000)); // 得出这个时间是多少小时
				int day = hour / 24;
				int minites = (int) ((dfs.parse(exercise_list.get(position).end_time).getTime() - curDate.getTime())
						/ (60 * 1000) % 60);
				// With 24 or more hours the text is days and leftover hours, so 50 h gives 2天2时.
				// With 1 to 23 hours it is hours and minutes, so 5 h 20 min gives 5时 20分. Under an
				// hour, or past due, falls to the third deadline text.
				if (hour >= 24) {
					
					String bedays=day + "天"+(hour - (day * 24))+"时 ";
					
					String belongDays=" "+delive_endtime_txt1+bedays+delive_endtime_txt2;
					SpannableStringBuilder builder = new SpannableStringBuilder(belongDays);
		             ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.worktext_color));// 定义特殊颜色的区域
		             ForegroundColorSpan blackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_blak_color));// 定义特殊颜色的区域
		            // Three spans cover " " + txt1 + remaining + txt2: the space and txt1 in
		            // black, the remaining time in worktext_color and txt2 in black again; each +1
		            // accounts for the leading space.
		            builder.setSpan(blackSpan, 0, (context.getResources().getString(R.string.delive_endtime_txt1).length()+1),
		                             Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体颜色
		                            builder.setSpan(redSpan, (context.getResources().getString(R.string.delive_endtime_txt1).length()+1),
		        							(delive_endtime_txt1+bedays).length()+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 字体颜色
		                            builder.setSpan(new ForegroundColorSpan(blackSpan.getForegroundColor()), (delive_endtime_txt1+bedays).length()+1,
		            	                    belongDays.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 字体颜色
		        holder.endtime_delive.setText(builder);
				} else if (hour >= 1) {
					String bedays=(hour - (day * 24))+"时 "+minites+"分";
					
					String belongDays=" "+delive_endtime_txt1+bedays+delive_endtime_txt2;
					SpannableStringBuilder builder = new SpannableStringBuilder(belongDays);
		             ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.worktext_color));// 定义特殊颜色的区域
		             ForegroundColorSpan blackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_blak_color));// 定义特殊颜色的区域
		            builder.setSpan(blackSpan, 0, (context.getResources().getString(R.string.delive_endtime_txt1).length()+1),
		                             Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体颜色
		                            builder.setSpan(redSpan, (context.getResources().getString(R.string.delive_endtime_txt1).length()+1),
		        							(delive_endtime_txt1+bedays).length()+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 字体颜色
		                            builder.setSpan(new ForegroundColorSpan(blackSpan.getForegroundColor()), (delive_endtime_txt1+bedays).length()+1,
		            	                    belongDays.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 字体颜色
		        holder.endtime_delive.setText(builder);
				} else {
					String belongDays=" "+delive_endtime_txt3;

					holder.endtime_delive.setText(belongDays);
				}
				// A deadline still ahead shows the not-submitted text in worktext_color; a passed
				// one shows the submitted text in black.
				if (between < 0) {
					{
						holder.isdelive_homework.setText(context.getResources()
								.getString(R.string.no_delive_txt));
						holder.isdelive_homework.setTextColor(context.getResources().getColor(R.color.worktext_color));
					}
				} else {
					holder.isdelive_homework.setText(context.getResources()
							.getString(R.string.alr_delive_txt));
					holder.isdelive_homework.setTextColor(context.getResources().getColor(R.color.text_blak_color));
				}
				holder.hoemwork_delive_progress.setVisibility(View.VISIBLE);
			}
			// 作业已完成，显示得分率
			else if (exercise_list.get(position).activity_status_id
					.equals("135005")) {
				int score = exercise_list.get(position).score;
				int total_score = exercise_list.get(position).total_score;
				String str;
				if (total_score != 0) {
			          // The score rate is rounded half up to a whole percent: 17 of 20 gives 85,
			          // and 2 of 3 gives 66.67, then 67. A zero total shows 0 without dividing.
			          str=""+(new BigDecimal(score * 100.0 / total_score).setScale(0,BigDecimal.ROUND_HALF_UP));
			       }
				else
			       {
			        	str=""+(new BigDecimal(0).setScale(0,BigDecimal.ROUND_HALF_UP));
			       }
				
				SpannableStringBuilder builder = new SpannableStringBuilder(str);
	             ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.worktext_color));// 定义特殊颜色的区域
	            builder.setSpan(redSpan, 0, str.length(),
	        							Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 字体颜色
	 			holder.rate_alreadly_txt.setText(builder);

			}
			else {
				// Other statuses get the third deadline text and the submitted label whatever
				// end_time holds.
				String belongDays=" "+delive_endtime_txt3;
				holder.endtime_delive.setText(belongDays);
				holder.hoemwork_delive_progress.setVisibility(View.VISIBLE);
				holder.isdelive_homework.setText(context.getResources()
						.getString(R.string.alr_delive_txt));
				holder.isdelive_homework.setTextColor(context.getResources().getColor(R.color.text_blak_color));
			}
		} catch (ParseException e) {
			// If end_time cannot be parsed, the rest of this row's text updates are skipped, and
			// the texts a recycled row may hold from another exercise are cleared.
			e.printStackTrace();
			holder.endtime_delive.setText("");
			holder.isdelive_homework.setText("");
			holder.rate_alreadly_txt.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout liner_alreadly, liner_noalreadly;
		TextView endtime_delive, isdelive_homework, name_homework,
				detail_subject_homework;
		MyProgressBar hoemwork_delive_progress;
		RelativeLayout liner_teacher_bg;
		TextView rate_alreadly_txt,detail_subject_homeworks,name_homeworks;
	}
	private onTopItemClickListener mListener = null;

	public void setOnTopItemClickListener(onTopItemClickListener listener) {
		mListener = listener;
	}
	/**
	 * Callback that receives a view and the index of its row.
	 */
	public interface onTopItemClickListener {
		public void onTopItemClick(View v, int index);
	}
}
