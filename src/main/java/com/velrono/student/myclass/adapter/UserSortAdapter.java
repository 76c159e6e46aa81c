package com.velrono.student.myclass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import velrono.com.utils.ImageLoaderOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.myclass.entity.UserSortModel;
import com.velrono.student.view.roundedImageView.RoundedImageView;

import java.util.List;

/**
 * 按姓名首字母分组的同学列表：每组第一行上面显示该组字母，每行显示头像和姓名
 */
public class UserSortAdapter extends BaseAdapter {

	private List<UserSortModel> list;
	private Context mContext;

	public UserSortAdapter(Context mContext, List<UserSortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 数据变化时刷新列表
	 */
	public void updateListView(List<UserSortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			float density = mContext.getResources().getDisplayMetrics().density;
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			viewHolder.tvLetter = new TextView(mContext);
			viewHolder.tvLetter.setBackgroundColor(Color.parseColor("#E6ECE7"));
			viewHolder.tvLetter.setTextColor(Color.parseColor("#898989"));
			viewHolder.tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			viewHolder.tvLetter.setPadding((int) (10 * density), (int) (4 * density), 0, (int) (4 * density));
			layout.addView(viewHolder.tvLetter, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			// 头像和姓名一行
			LinearLayout line = new LinearLayout(mContext);
			line.setOrientation(LinearLayout.HORIZONTAL);
			line.setGravity(Gravity.CENTER_VERTICAL);
			line.setPadding((int) (10 * density), (int) (8 * density), 0, (int) (8 * density));
			viewHolder.imgUser = new RoundedImageView(mContext);
			viewHolder.imgUser.setScaleType(RoundedImageView.ScaleType.CENTER_CROP);
			int imageSize = (int) (40 * density);
			line.addView(viewHolder.imgUser, new LinearLayout.LayoutParams(imageSize, imageSize));
			viewHolder.tvTitle = new TextView(mContext);
			viewHolder.tvTitle.setTextColor(Color.parseColor("#333333"));
			viewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			viewHolder.tvTitle.setPadding((int) (10 * density), 0, 0, 0);
			line.addView(viewHolder.tvTitle, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(line, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			view = layout;
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		UserSortModel mContent = list.get(position);

		// 本行是该字母的第一行时显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		// 头像地址和我的班级里老师头像的一样，head 为占位图
		ImageLoader.getInstance().displayImage(URLConfig.HOME_IP + URLConfig.HOME_URL + URLConfig.GETUSERIMAGELIST_URL + mContent.getImage_id(), viewHolder.imgUser, ImageLoaderOptions.optionsNormal(R.drawable.head));
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		RoundedImageView imgUser;
		TextView tvTitle;
	}

	/**
	 * 某一行所在分组的字母（char 值）
	 */
	private int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 某个字母（char 值）第一次出现的行，没有时返回 -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
