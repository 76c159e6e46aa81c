package com.velrono.student.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框的列表适配器：每行显示一项的文字，选中的一项用主题色
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * 选中某一项的回调
	 */
	public static interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 更新列表数据
	 * 
	 * @param objects 数据
	 * @param selIndex 选中的位置
	 */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = new TextView(mContext);
			int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(String.valueOf(mObjects.get(pos)));
		if (pos == mSelectItem) {
			textView.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
		} else {
			textView.setTextColor(Color.BLACK);
		}
		return textView;
	}
}
