/*
 * A full-screen answer-card popup inflated from pop_answer_card_corrected, with one grid cell for
 * each QuestionInfo passed in. Tapping a cell dismisses the popup and passes the cell's position
 * to the PopClickInterface. Tapping dismiss_lay only dismisses it. onItemClick also dismisses,
 * then forwards the position to an IOnItemSelectListener if one was set through setItemListener.
 * refreshData hands a string list and a selected index to a NormalSpinerAdapter.
 */
package com.velrono.student.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import velrono.com.base.QuestionInfo;

import com.velrono.student.R;
import com.velrono.student.task.adapter.AbstractSpinerAdapter;
import com.velrono.student.task.adapter.GridAdapter;
import com.velrono.student.task.adapter.NormalSpinerAdapter;
import com.velrono.student.task.interfase.PopClickInterface;

import java.util.ArrayList;
import java.util.List;

/**
* 答案卡窗口
*/
public class AnswerCardPopWindowCorrected extends PopupWindow implements AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView mListView;

	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
	private NormalSpinerAdapter mAdapter;
	private ArrayList<QuestionInfo> data;

	private PopClickInterface click;

	/**
	 * data and click must be stored before init(), which reads data for the grid adapter and
	 * captures click in the cell handler.
	 */
	public AnswerCardPopWindowCorrected(Context context, ArrayList<QuestionInfo> data, PopClickInterface click) {
		super(context);
		this.data = data;
		mContext = context;
		this.click = click;
		init();

	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	private void init() {
		// The background is needed so that outside touches, enabled on the next line, actually
		// dismiss the window.
		setBackgroundDrawable(new BitmapDrawable());

		setOutsideTouchable(true);
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_answer_card_corrected, null);

		setContentView(view);
		// 设置弹窗的宽高
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Taking focus routes key input such as back to the popup so that it closes.
		setFocusable(true);

		mAdapter = new NormalSpinerAdapter(mContext);
		GridAdapter gAdapter = new GridAdapter(mContext, data);
		GridView gridView = (GridView) view.findViewById(R.id.grid_task);
		gridView.setAdapter(gAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is dismissed first, so the callback sees it already closed.
				dismiss();
				click.onPopItemClick(position);
			}
		});

		View disLay = view.findViewById(R.id.dismiss_lay);

		disLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerCardPopWindowCorrected.this.dismiss();
			}
		});
	}

	public void refreshData(List<String> list, int selIndex) {
		// The call returns early on a null list or on selIndex -1, for example refreshData(items,
		// -1).
		if (list == null || selIndex == -1) {
			return;
		}
		mAdapter.refreshData(list, selIndex);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The popup closes even when no listener has been set.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}

}
