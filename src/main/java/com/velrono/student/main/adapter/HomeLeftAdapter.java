/*
 * Feeds a list of ListData rows to a list view, inflating each row from home_left_list_item. Each
 * row shows the entry's name as its text and the entry's image as the row's background. Rows are
 * recycled through a HandView holder kept in the view tag.
 */
package com.velrono.student.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.student.R;
import com.velrono.student.main.base.ListData;

import java.util.ArrayList;

public class HomeLeftAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<ListData> array;

	public HomeLeftAdapter(Activity activity, ArrayList<ListData> array) {
		this.activity = activity;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HandView handView;
		if (convertView == null) {
			handView = new HandView();
			// With a null parent, the layout attributes on the row's root are not applied.
			convertView = LayoutInflater.from(activity).inflate(R.layout.home_left_list_item, null);

			handView.image = (ImageView) convertView.findViewById(R.id.h_imageView);
			handView.title = (TextView) convertView.findViewById(R.id.h_item);
			convertView.setTag(handView);
		} else {
			handView = (HandView) convertView.getTag();
		}
		ListData lData = array.get(position);
		// Both name and image are Integer, so the text is set from a string resource id; a null
		// value fails when it is unboxed.
		handView.title.setText(lData.name);
		handView.image.setBackgroundResource(lData.image);
		return convertView;
	}

	class HandView {
		public ImageView image;
		public TextView title;
	}

}
