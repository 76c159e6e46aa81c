/*
 * Binds a list of GridBase entries to grid cells inflated from main_grid_layout and recycles cells
 * through a ViewHolder kept as each view's tag. Each cell shows the entry's image resource and two
 * texts. It also shows an extra image, visible only while the entry's init flag is set.
 */
package com.velrono.student.main.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.student.R;
import com.velrono.student.main.base.GridBase;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<GridBase> list;
	/**
	 * Keeps the caller's list reference, so later changes to that list appear after the adapter is
	 * notified.
	 */
	public GridAdapter(Context ctx, ArrayList<GridBase> list) {
		mContext = ctx;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an entry only while the list
		// order does not change.
		return position;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the grid's layout params without
			// attaching the cell; the grid adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_grid_layout, parent, false);
			holder = new ViewHolder();
			holder.grid_msg = (TextView) convertView.findViewById(R.id.grid_msg);
			holder.grid_txt = (TextView) convertView.findViewById(R.id.grid_txt);
			holder.image_View = (ImageView) convertView.findViewById(R.id.grid_image);
			holder.grid_image_msg= (ImageView) convertView.findViewById(R.id.grid_image_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GridBase g=list.get(position);
		
		// Both branches are needed because a recycled cell may still show the badge from the entry
		// it held before.
		if(g.init){
		  holder.grid_image_msg.setVisibility(View.VISIBLE);
		}else{
		  holder.grid_image_msg.setVisibility(View.GONE);
		}
		
		// image must not be null, because it is unboxed to an int resource id here.
		holder.image_View.setImageResource(g.image);
		holder.grid_msg.setText(g.grid_msg);
		holder.grid_txt.setText(g.grid_txt);

		return convertView;
	}

	/**
	 * Caches the four child views so findViewById runs only when a cell is first inflated.
	 */
	class ViewHolder {
		TextView grid_msg,grid_txt;
		ImageView image_View,grid_image_msg;
	}
}
