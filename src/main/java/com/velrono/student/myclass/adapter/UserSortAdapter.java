package com.velrono.student.myclass.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import velrono.com.utils.ImageLoaderOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.myclass.entity.UserSortModel;
import com.velrono.student.view.SortAdapter;
import com.velrono.student.view.SortModel;
import com.velrono.student.view.roundedImageView.RoundedImageView;

import java.util.List;

/**
 * 按姓名首字母分组的同学列表：每组第一行上面显示该组字母，每行显示头像和姓名
 */
public class UserSortAdapter extends SortAdapter {

	public UserSortAdapter(Context mContext, List<UserSortModel> list) {
		super(mContext, list);
	}

	@Override
	protected void addToLine(LinearLayout line, ViewHolder viewHolder, float density) {
		viewHolder.imgUser = new RoundedImageView(mContext);
		viewHolder.imgUser.setScaleType(RoundedImageView.ScaleType.CENTER_CROP);
		int imageSize = (int) (40 * density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
		lp.rightMargin = (int) (10 * density);
		line.addView(viewHolder.imgUser, lp);
	}

	@Override
	protected void bind(ViewHolder viewHolder, SortModel mContent) {
		// 头像地址和我的班级里老师头像的一样，head 为占位图
		ImageLoader.getInstance().displayImage(URLConfig.HOME_IP + URLConfig.HOME_URL + URLConfig.GETUSERIMAGELIST_URL + ((UserSortModel) mContent).getImage_id(), viewHolder.imgUser, ImageLoaderOptions.optionsNormal(R.drawable.head));
	}
}
