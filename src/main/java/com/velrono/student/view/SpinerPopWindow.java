/*
 * Wraps a ListView backed by a NormalSpinerAdapter in a popup sized to its content. Callers fill
 * it through refreshData and receive the tapped position through the listener given to
 * setItemListener. The popup closes itself on each tap before that callback runs.
 */
package com.velrono.student.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velrono.student.task.adapter.AbstractSpinerAdapter;
import com.velrono.student.task.adapter.NormalSpinerAdapter;

import java.util.List;

/**
 * 下拉选择窗口：一个文字列表，点一项后关闭窗口并回调该项的位置
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView mListView;

	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
	private NormalSpinerAdapter mAdapter;

	public SpinerPopWindow(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	private void init() {
		// 有背景时点窗口外面和返回键可以关闭窗口
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
		setFocusable(true);

		mListView = new ListView(mContext);
		mAdapter = new NormalSpinerAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		setContentView(mListView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 刷新列表，selIndex 为选中项
	 */
	public void refreshData(List<String> list, int selIndex) {
		// A null list or a selection of -1 leaves the current rows unchanged rather than clearing
		// them.
		if (list == null || selIndex == -1) {
			return;
		}
		mAdapter.refreshData(list, selIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The popup is dismissed first, so the listener runs with it already closed. pos is the
		// row index in the adapter.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
