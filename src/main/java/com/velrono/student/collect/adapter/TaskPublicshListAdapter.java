/*
 * Turns a list of OrgInfo entries into rows that show each entry's class_name and a toggle image.
 * Tapping the image flips the entry's isOpen flag, swaps the drawable, and adds or removes the
 * entry's class_id in a string list held by the adapter. That list starts empty and can be read or
 * replaced through getList and setList. The click handler always goes through getList, so a
 * replacement list receives later toggles. Rows reuse inflated views through a ViewHolder stored
 * in the view's tag.
 */
package com.velrono.student.collect.adapter;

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
import com.velrono.student.user.entity.OrgInfo;

import java.util.ArrayList;

public class TaskPublicshListAdapter extends BaseAdapter {
	private ArrayList<OrgInfo> data;
	private Context mContext = null;
	/**
	 * Changes only when a row's image is clicked, never when a row is bound, so it starts empty
	 * even if some entries arrive with isOpen already true.
	 */
	private ArrayList<String> list;

	public TaskPublicshListAdapter(Context ctx, ArrayList<OrgInfo> data) {
		this.mContext = ctx;
		this.data = data;
		list = new ArrayList<String>();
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

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.task_publicsh_class_list_layout, parent, false);
			holder = new ViewHolder();
			holder.publicsh_class_txt = (TextView)convertView.findViewById(R.id.publicsh_class_txt);
			holder.publicsh_add_bu = (ImageView)convertView.findViewById(R.id.publicsh_add_bu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrgInfo c = data.get(position);
		// The image is set from isOpen on every bind because a recycled view may still show the
		// state of the row it held before.
		if(c.isOpen){
			holder.publicsh_add_bu.setImageResource(R.drawable.task_sel);
		}else{
			holder.publicsh_add_bu.setImageResource(R.drawable.task_nro);
		}
		holder.publicsh_class_txt.setText(c.class_name);
		// A fresh listener is attached on each bind so that it captures this row's OrgInfo and not
		// the entry the recycled view last displayed.
		holder.publicsh_add_bu.setOnClickListener(new onClick(c,holder.publicsh_add_bu));
		return convertView;
	}
	class ViewHolder {
		TextView publicsh_class_txt;
		ImageView publicsh_add_bu;
	}


	class onClick implements View.OnClickListener{
		OrgInfo orgInfo ;
		ImageView  self_bu;
		public onClick(OrgInfo orgInfo ,ImageView  self_bu) {
			this.orgInfo = orgInfo;
			this.self_bu = self_bu;
		}

		@Override
		public void onClick(View v) {
			if(orgInfo.isOpen){
				orgInfo.isOpen = false ;
				self_bu.setImageResource(R.drawable.task_nro);
				// Removes by value, matching the first equal string, rather than by index.
				getList().remove(orgInfo.class_id);
			}else{
				self_bu.setImageResource(R.drawable.task_sel);
				orgInfo.isOpen = true ;
				getList().add(orgInfo.class_id);
			}
		}
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

}
