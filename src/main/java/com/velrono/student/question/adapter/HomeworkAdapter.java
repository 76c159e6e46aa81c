/*
 * Builds the homework list rows: each Exercise in exercise_list becomes one row that shows its
 * score rate, the number of unanswered questions, its name, a subject name looked up in
 * myConstantList, and a completion icon. getView reuses rows through ViewHolder and sizes the left
 * part to fill the row and the right part to mRightWidth. A click on the right part goes through
 * the inner onClick class to whatever listener setOnRightItemClickListener last stored. With no
 * listener set, the click does nothing.
 */
package com.velrono.student.question.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.student.R;
import com.velrono.student.question.activity.MyQuestionActivity;
import com.velrono.student.task.base.Exercise;
import com.velrono.student.user.entity.ClassCommon;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 类描述：打开作业的Adapter
 */
public class HomeworkAdapter extends BaseAdapter {
	/**
	 * size is taken once from myConstantList in the constructor, so items added to that list later
	 * are never searched in getView.
	 */
	Context context;
	ArrayList<Exercise> exercise_list;
	ArrayList<ClassCommon> myConstantList;
	int size=0;
	
	
	public HomeworkAdapter(Context ctx, ArrayList<Exercise> exercise_list,int mRightWidth,ArrayList<ClassCommon> myConstantList) {
		this.context = ctx;
		this.exercise_list = exercise_list;
		this.myConstantList = myConstantList;
		this.size=myConstantList.size();
		this.mRightWidth=mRightWidth;
	}

	@Override
	public int getCount() {
		return exercise_list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.exercise_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.question_detail_item, null);
			holder = new ViewHolder();
			holder.right_rate_id=(TextView) convertView.findViewById(R.id.right_rate_id);
			holder.name_homework=(TextView) convertView.findViewById(R.id.name_homework);
			holder.detail_subject_homework=(TextView)convertView.findViewById(R.id.detail_subject_homework);
			holder.anser_img_id=(ImageView)convertView.findViewById(R.id.anser_img_id);
			holder.item_left = (RelativeLayout)convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout)convertView.findViewById(R.id.item_right);
			holder.rate_alreadly_txt=(TextView)convertView.findViewById(R.id.rate_alreadly_txt);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		//设置正确率
		int score = exercise_list.get(position).score;//做题得分
		int total_score = exercise_list.get(position).total_score;//总分
		int wrong_ans_count = exercise_list.get(position).wrong_ans_count;//错题数
		String rate;
		// A zero total would make the double division infinite, and new BigDecimal rejects
		// infinity with NumberFormatException, so that case shows "0%" instead.
		if(total_score!=0){
			rate = new BigDecimal(100.0*score/total_score).setScale(0,BigDecimal.ROUND_HALF_UP)+"%";
		}else{
			rate = "0%";
		}
		holder.right_rate_id.setText(rate);
		// Unanswered count is question_count minus answered_count. For example, 10 questions with
		// 7 answered shows "3".
		int unanswered_count = exercise_list.get(position).question_count - exercise_list.get(position).answered_count;
		holder.rate_alreadly_txt.setText(unanswered_count+"");

		holder.name_homework.setText(exercise_list.get(position).activity_name);
		String subject_id = exercise_list.get(position).subject_id;
		String subject_name="";
		// The loop does not stop at the first hit, so the last constant whose constant_id matches
		// subject_id wins. With no match the subject text is empty.
		for (int i = 0; i < size; i++) {
			if(subject_id.equals(myConstantList.get(i).constant_id)){
			     subject_name = myConstantList.get(i).constant_value;}
			
		}
		holder.detail_subject_homework.setText(subject_name);
		// Only this exact status literal hides the icon. Any other value shows it with the success
		// drawable.
		if(exercise_list.get(position).wrong_status_id.equals("153001")){
			//未完成作业,不显示正对号
			holder.anser_img_id.setVisibility(View.GONE);
		}else{
			//已完成
			holder.anser_img_id.setVisibility(View.VISIBLE);
			holder.anser_img_id.setBackground(context.getResources().getDrawable(R.drawable.success_workout_img));
		}
		// A new listener is attached on every bind so a recycled row reports its current position,
		// not the one it was first built for.
		holder.item_right.setOnClickListener(new onClick(position));

		return convertView;
	}


	/**标志我自己listview中的右侧菜单的宽度*/
	private int mRightWidth = 0;
	/**消息监听接口*/
	private MyQuestionActivity.onRightItemClickListener mListener = null;
	/**
	 * Keeps the row position from bind time. mListener is read only when the click happens, so a
	 * listener set after the rows are bound still receives it.
	 */
	class onClick implements View.OnClickListener
	{
		int position;

		public onClick( int pos)
		{

			this.position = pos;
		}

		@Override
		public void onClick(View v)
		{
			if (mListener != null)
			{
				mListener.onRightItemClick(v, position);

			}
		}


	}



	public void setOnRightItemClickListener(MyQuestionActivity.onRightItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder{
		TextView right_rate_id;   //正确率
		TextView name_homework;   //作业名
		TextView detail_subject_homework;  //作业科目
		ImageView anser_img_id;  //作业完成与否
		RelativeLayout item_left,item_right;
		TextView rate_alreadly_txt;
	}
}
