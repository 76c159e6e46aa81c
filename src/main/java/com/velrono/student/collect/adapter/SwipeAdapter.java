/*
 * Binds Collect items to rows made of a full-width left part and a right panel mRightWidth pixels
 * wide. The public IS_OPEN, IS_PUHS and collectType fields are read on each bind, so a change to
 * them shows up once rows are bound again. In IS_OPEN mode each row gets a yes/no toggle that
 * flips Collect.isOpen and updates the two select-all views. Taps on the right-panel views go to
 * the registered onRightItemClickListener with the row position.
 */
package com.velrono.student.collect.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.student.R;
import com.velrono.student.collect.base.Collect;

import java.util.ArrayList;

public class SwipeAdapter extends BaseAdapter {

	private Context mContext = null;

	private ArrayList<Collect> data;

	/**
	 * Read as pixels, since it goes straight into the LayoutParams width of item_right.
	 */
	private int mRightWidth = 0;

	/**
	 * IS_OPEN turns on the per-row yes/no toggle; IS_PUHS shows item_collect and item_detele in
	 * place of item_right_txt.
	 */
	public boolean IS_OPEN = false;
	public boolean IS_PUHS = false;
	public int collectType = 0;
	private onRightItemClickListener mListener = null;

	private ArrayList<Collect> list;

	TextView all_collect_txt, puhs_all_txt;

	/**
	 * allOnclick uses these and the two select-all TextViews, which only the six-argument
	 * constructor sets.
	 */
	Drawable yes, no;

	public interface onRightItemClickListener {

		void onRightItemClick(View v, int position);

		void onPutyItemClickListener(View v, int position);

		void onDeteleItemClickListener(View v, int position);
	}

	public SwipeAdapter(Context ctx, ArrayList<Collect> data, int rightWidth) {
		mContext = ctx;
		this.data = data;
		mRightWidth = rightWidth;
		list = new ArrayList<Collect>();
	}

	public SwipeAdapter(Context ctx, ArrayList<Collect> data, int rightWidth,
			TextView all_collect_txt, TextView puhs_all_txt,int collectType) {
		this.collectType = collectType;
		mContext = ctx;
		this.data = data;
		mRightWidth = rightWidth;
		list = new ArrayList<Collect>();

		this.all_collect_txt = all_collect_txt;
		this.puhs_all_txt = puhs_all_txt;

		yes = ctx.getResources().getDrawable(R.drawable.yes);
		no = ctx.getResources().getDrawable(R.drawable.no);

		// setCompoundDrawables draws nothing for a drawable without bounds, so each one is sized
		// here to its own minimum width and height.
		yes.setBounds(0, 0, yes.getMinimumWidth(), yes.getMinimumHeight());
		no.setBounds(0, 0, no.getMinimumWidth(), no.getMinimumHeight());

	}

	public void setType(int collectType) {
		this.collectType = collectType;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.collect_list_item, parent, false);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.yes_no = (ImageView) convertView.findViewById(R.id.yes_no);
			holder.item_collect = (TextView) convertView.findViewById(R.id.item_collect);
			holder.item_detele = (TextView) convertView.findViewById(R.id.item_detele);
			holder.item_right_txt = (TextView) convertView
					.findViewById(R.id.item_right_txt);
			holder.tv_teacher = (TextView) convertView
					.findViewById(R.id.tv_teacher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Params are set on every bind, recycled rows included, so each row's left part fills the
		// width and its right panel keeps mRightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		Collect collect = this.data.get(position);
		if (this.IS_OPEN) {
			holder.yes_no.setVisibility(View.VISIBLE);
			if (collect.isOpen) {
				holder.yes_no.setImageResource(R.drawable.yes);
			} else {
				holder.yes_no.setImageResource(R.drawable.no);
			}
			// A fresh listener on each bind ties the toggle to this row's Collect, not to one from
			// an earlier use of the recycled view.
			holder.yes_no.setOnClickListener(new allOnclick(holder.yes_no, collect));
		} else {
			holder.yes_no.setVisibility(View.GONE);
		}
		holder.iv_icon.setImageResource(getImage(collect.file_type_id));
		holder.tv_title.setText(collect.resource_name);
		holder.tv_msg.setText(collect.create_time);
		// A collectType of 0 hides tv_teacher; any other value shows it.
		if (this.collectType == 0) {
			holder.tv_teacher.setVisibility(View.GONE);
		}else{
			holder.tv_teacher.setVisibility(View.VISIBLE);
		}

		if (this.IS_PUHS) {
			holder.item_collect.setVisibility(View.VISIBLE);
			holder.item_detele.setVisibility(View.VISIBLE);
			holder.item_right_txt.setVisibility(View.GONE);
		} else {
			holder.item_right_txt.setVisibility(View.VISIBLE);
			holder.item_detele.setVisibility(View.GONE);
			holder.item_collect.setVisibility(View.GONE);
		}

		// These listeners are recreated on each bind, so the position they report is the row's
		// current one; with no listener registered, the taps do nothing.
		holder.item_collect.setOnClickListener(new onClick(position));
		holder.item_right_txt.setOnClickListener(new onClick(position));
		holder.item_detele.setOnClickListener(new onClick(position));

		return convertView;
	}

	/**
	 * Picks the row icon by an exact match on file_type_id. An id of -1 gives question_image, and
	 * any id not listed, such as 0, falls back to collect_file.
	 */
	private Integer getImage(int file_type_id) {

		Integer id = Integer.valueOf(0);

		if (file_type_id == 105000) {
			id = R.drawable.collect_video;
		} else if (file_type_id == 105001) {
			id = R.drawable.collect_voice;
		} else if (file_type_id == 105002) {
			id = R.drawable.collect_image;
		} else if (file_type_id == -1) {
			id = R.drawable.question_image;
		} else if (file_type_id == 105006) {
			id = R.drawable.zip_image;
		} else {
			id = R.drawable.collect_file;
		}
		return id;
	}

	/**
	 * Only one listener is kept, so a later call replaces the earlier one.
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	static class ViewHolder {
		RelativeLayout item_left, item_right;
		ImageView iv_icon, yes_no;
		TextView tv_title, tv_msg, tv_time, item_right_txt, tv_teacher,
				item_collect, item_detele;
	}

	class onClick implements View.OnClickListener {
		int position;

		public onClick(int position) {
			this.position = position;
		}

		/**
		 * The switch keys on the view id, so one class serves all three buttons; ids other than
		 * those three are ignored.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_detele:
				if (null != mListener) {
					mListener.onDeteleItemClickListener(v, position);
				}
				break;
			case R.id.item_collect:
				if (null != mListener) {
					mListener.onPutyItemClickListener(v, position);
				}
				break;
			case R.id.item_right_txt:
				if (null != mListener) {
					mListener.onRightItemClick(v, position);
				}
				break;
			}
		}
	}

	class allOnclick implements View.OnClickListener {

		Collect collect;
		ImageView yes_no;

		public allOnclick(ImageView yes_no, Collect collect) {
			this.yes_no = yes_no;
			this.collect = collect;
		}

		/**
		 * Selecting a row counts every selected row and sets both select-all views to yes only if
		 * all rows are selected. For example, with three rows and two already selected, tapping
		 * the third gives a count of 3 and shows yes. Deselecting always shows no, since at least
		 * this row is now unselected. The icon is changed directly, without a rebind.
		 */
		public void onClick(View v) {
			if (!collect.isOpen) {
				yes_no.setImageResource(R.drawable.yes);
				collect.isOpen = true;

				int size = data.size();
				int countSize = 0;
				for (int i = 0; i < size; i++) {
					if (data.get(i).isOpen) {
						countSize++;
					}
				}
				if (countSize == size) {
					all_collect_txt.setCompoundDrawables(yes, null, null, null);
					puhs_all_txt.setCompoundDrawables(yes, null, null, null);
				} else {
					all_collect_txt.setCompoundDrawables(no, null, null, null);
					puhs_all_txt.setCompoundDrawables(no, null, null, null);
				}

			} else {
				yes_no.setImageResource(R.drawable.no);
				collect.isOpen = false;
				all_collect_txt.setCompoundDrawables(no, null, null, null);
				puhs_all_txt.setCompoundDrawables(no, null, null, null);
			}
		}
	}

	/**
	 * Returns the backing data list itself, so a caller can read each Collect's isOpen to find the
	 * selected rows.
	 */
	public ArrayList<Collect> getList() {
		return data;
	}
}
