/*
 * Adapts a list of GridBase entries to grid cells, each showing a name and a background image, and
 * reuses cells through the HandView tag.
 */
package com.velrono.student.collect.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.student.R;
import com.velrono.student.collect.base.GridBase;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<GridBase> array;

	public GridAdapter(Activity activity, ArrayList<GridBase> array) {
		super();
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
		HandView handView = null;
		if (convertView == null) {
			handView = new HandView();
			// Inflated with a null root, so layout attributes on the item's root are ignored and
			// the grid supplies its own params.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.grod_list_item, null);
			handView.image = (ImageView) convertView
					.findViewById(R.id.grid_image);
			handView.name = (TextView) convertView.findViewById(R.id.grid_name);
			convertView.setTag(handView);
		} else {
			handView = (HandView) convertView.getTag();
		}
		GridBase base = array.get(position);
		// name and image are resource ids. intValue selects the setText(int) overload, which looks
		// up a string resource rather than printing the number.
		handView.name.setText(base.name.intValue());
		handView.image.setBackgroundResource(base.image);
		return convertView;
	}

	class HandView {
		public ImageView image;
		public TextView name;
	}
}
