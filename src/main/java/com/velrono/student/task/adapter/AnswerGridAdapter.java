package com.velrono.student.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import velrono.com.base.Answer;
import velrono.com.utils.ImageLoaderOptions;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 简答题作答的图片列表：每个Answer的answer_content是一张图片。
 * 以"/"开头的是手机上的文件路径(还未上传的照片)，否则是上传时的文件名，从服务器取图。
 */
public class AnswerGridAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Answer> data;

	public AnswerGridAdapter(Context ctx, ArrayList<Answer> data) {
		this.mContext = ctx;
		this.data = data;
	}

	/** 图片列表(调用者可直接清空后刷新) */
	public ArrayList<Answer> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			image = new ImageView(mContext);
			int height = (int) (80 * mContext.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			image = (ImageView) convertView;
		}
		ImageLoader.getInstance().displayImage(getImageUrl(data.get(position).answer_content), image,
				ImageLoaderOptions.optionsNormal(R.drawable.image_null));
		return image;
	}

	/**
	 * 图片地址：本地路径用file://，文件名用服务器的取图接口
	 */
	private String getImageUrl(String content) {
		if (content.startsWith("/")) {
			return "file://" + content;
		}
		return URLConfig.COMMUN_HOME_IP + URLConfig.HOME_URL + URLConfig.GETUSERIMAGELIST_URL + content;
	}
}
