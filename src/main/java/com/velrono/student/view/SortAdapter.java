/*
 * Adapts a list of SortModel items to rows built entirely in code: a header text above a line that
 * holds the name. A row shows its header, set to the item's sort letters, only when it is the
 * first row in the list whose sort letter matches its own. That row is found by scanning from the
 * top. Subclasses hook in through addToLine, which adds views before the name when a row view is
 * first created. They also hook in through bind, which runs on every getView after the name is
 * set.
 */
package com.velrono.student.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 按首字母分组的城市列表：每组第一行上面显示该组字母
 */
public class SortAdapter extends BaseAdapter {

	private List<? extends SortModel> list;
	protected Context mContext;

	/**
	 * The list reference is held as given, so later changes to it show after notifyDataSetChanged.
	 */
	public SortAdapter(Context mContext, List<? extends SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 数据变化时刷新列表
	 */
	public void updateListView(List<? extends SortModel> list) {
		this.list = list;
		// Swaps the list reference and asks attached views to redraw; getCount and getView then
		// read the new list.
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Row ids are positions, so a row's id changes when items are inserted or removed above
		// it.
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		// A row is built only when no recycled view is offered. The ViewHolder stored as the tag
		// lets recycled rows reuse the same TextViews without rebuilding.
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
			// 名称一行，子类可在名称前加内容
			LinearLayout line = new LinearLayout(mContext);
			line.setGravity(Gravity.CENTER_VERTICAL);
			line.setPadding((int) (10 * density), (int) (8 * density), 0, (int) (8 * density));
			viewHolder.tvTitle = new TextView(mContext);
			viewHolder.tvTitle.setTextColor(Color.parseColor("#333333"));
			viewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			viewHolder.tvTitle.setPadding(0, (int) (4 * density), 0, (int) (4 * density));
			// Called before the title is added, so anything a subclass puts into line sits to the
			// left of the name.
			addToLine(line, viewHolder, density);
			line.addView(viewHolder.tvTitle, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(line, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			view = layout;
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The header shows when this row is the first one in its section. For sort letters A, A,
		// B, rows 0 and 2 show "A" and "B". Row 1 finds section A first at row 0, so its header is
		// hidden. Each call scans from the top, so the cost grows with the list length.
		SortModel mContent = list.get(position);

		// 本行是该字母的第一行时显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		// Runs for every row, recycled ones included, so a subclass sees the same views again for
		// other items and sets its own views each time.
		bind(viewHolder, mContent);
		return view;
	}

	/**
	 * 在名称前加内容（城市列表不加）
	 */
	protected void addToLine(LinearLayout line, ViewHolder viewHolder, float density) {
	}

	/**
	 * 显示一行中名称以外的内容
	 */
	protected void bind(ViewHolder viewHolder, SortModel mContent) {
	}

	/**
	 * Holds a row's views between recycles. imgUser is never assigned by this class, so it stays
	 * null unless a subclass sets it.
	 */
	protected static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		public ImageView imgUser;
	}

	/**
	 * 某一行所在分组的字母（char 值）
	 */
	private int getSectionForPosition(int position) {
		// Returns the first character's code without case change, e.g. "A" gives 65.
		// getPositionForSection compares this against an upper-cased first character.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 某个字母（char 值）第一次出现的行，没有时返回 -1
	 */
	public int getPositionForSection(int section) {
		// Linear scan. Returns the first index whose upper-cased first sort letter equals section,
		// or -1 when nothing matches or the list is empty.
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
