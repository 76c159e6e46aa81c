/*
 * Shows the areas that belong to a city chosen on the previous screen and returns the choice to
 * the caller. onCreate reads the city, user flag and constant id from the launching intent. init
 * then loads the cached area list, narrows it to entries whose parent is that city, and binds it
 * to a list view through AreaAdapter. A tap returns result code 2500 with the area and city ids, a
 * combined name and flags 100. The back button or back key returns result code 101 with flags
 * 10000, which tells CityListActivity to stay open.
 */
package com.velrono.student.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import velrono.com.base.Common;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.CommonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;

import java.util.ArrayList;

/**
 * 所属区域
 */
public class AreaListActivity extends BaseActivity {
	private TextView topText;

	Button login_back;

	Intent intent;

	DataConfig data;

	ArrayList<Common> myConstantList;

	ListView city_all;

	AreaAdapter areaAdapter;

	private Message msg;
	// 二级地点
	Common city;

	/**
	 * Passed in by the caller and handed back unchanged in the pick result; it defaults to 0 when
	 * the extra is absent.
	 */
	int STATIC_USER = 0;

	String constant_id;

	public final int SUCCESS = 200;

	/**
	 * Result code sent on a successful pick; it equals the request code CityListActivity uses, so
	 * that screen recognizes the reply.
	 */
	private int switchCode = 2500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		intent = getIntent();
		// The parent city: its constant_id selects the areas, and its constant_value prefixes the
		// returned name.
		city = (Common) intent.getSerializableExtra("Common");
		STATIC_USER = intent.getIntExtra("STATIC_USER", 0);
		constant_id = intent.getStringExtra("constant_id");
		init();
	}

	BufferDialog dialog;

	public void init() {
		data = new DataConfig(this);
		dialog = new BufferDialog(this, getResources().getString(R.string.dialog_text));
		dialog.show();
		topText = (TextView) findViewById(R.id.top_text);
		topText.setText(getResources().getString(R.string.tit_pickarea));
		login_back = (Button) findViewById(R.id.top_left);
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				intent = new Intent();
				// Flags 10000 tells the caller the user backed out, so the caller stays open
				// instead of finishing too.
				intent.putExtra("flags", 10000);
				setResult(101, intent);
				finish();
			}

		});
		city_all = (ListView) findViewById(R.id.city_all);
		// This must run before swCommonList, which reads the myConstantList field rather than its
		// argument. When no cached JSON exists, this is null and the filter yields an empty list.
		myConstantList = getCommonListData(AreaListActivity.this, DataConfig.FINAL_TASK_area);
		myConstantList = swCommonList(city);
		areaAdapter = new AreaAdapter(this);
		city_all.setAdapter(areaAdapter);
		city_all.setSelector(getResources().getDrawable(R.drawable.lists_selector));
		// Loading comes from local storage on this thread, so the dialog is dismissed before init
		// returns.
		dialog.dismiss();
		city_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent();
				intent.putExtra("STATIC_USER", STATIC_USER);
				intent.putExtra("area_id", myConstantList.get(position).constant_id);
				// The name joins the city and area values with no separator; for example, city "A"
				// and area "B" give "AB".
				intent.putExtra("city_name", city.constant_value + myConstantList.get(position).constant_value);
				intent.putExtra("city_id", city.constant_id);
				intent.putExtra("constant_id", constant_id);
				// Any flags value other than 10000 makes CityListActivity finish after it forwards
				// this result.
				intent.putExtra("flags", 100);
				setResult(switchCode, intent);
				finish();
			}
		});

	}

	/**
	 * Reads the JSON string stored under the given key through DataConfig and parses it with
	 * CommonUtil; it returns null when nothing is stored.
	 */
	public static ArrayList<Common> getCommonListData(Activity context, String name) {

		ArrayList<Common> list = null;
		String json = null;
		DataConfig config = new DataConfig(context);
		json = config.getMemberName(name);
		if (json != null) {
			list = CommonUtil.getCommonList(json, list);
		}
		return list;
	}

	/**
	 * Builds a new list of the loaded entries whose parent_ids equals city.constant_id. A null or
	 * empty source gives an empty list, never null. For example, with city id "c1", entries with
	 * parent_ids "c1", "c2" and "c1" yield the first and third.
	 */
	private ArrayList<Common> swCommonList(Common common) {
		ArrayList<Common> list = new ArrayList<Common>();
		if (myConstantList != null && myConstantList.size() > 0) {
			int size = myConstantList.size();
			String constant_id = city.constant_id;
			for (int i = 0; i < size; i++) {
				Common c = myConstantList.get(i);
				if (c.parent_ids.equals(constant_id)) {
					list.add(myConstantList.get(i));
				}
			}
			return list;
		}
		return list;
	}

	/**
	 * 选择区域
	 */
	class AreaAdapter extends BaseAdapter {
		Context context;

		public AreaAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the activity's myConstantList directly, so that list must be non-null before
			// the adapter is attached; swCommonList guarantees this.
			return myConstantList.size();
		}

		@Override
		public Object getItem(int position) {
			return myConstantList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered. Its TextView is cached in a
			// ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.city_item, null);

				holder = new ViewHolder();
				holder.city_id = (TextView) convertView.findViewById(R.id.city_id);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.city_id.setText(myConstantList.get(position).constant_value);

			return convertView;
		}

		class ViewHolder {
			TextView city_id;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns code 101 with flags 10000 and finishes, and the event is then still passed
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent();
			intent.putExtra("flags", 10000);
			setResult(101, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
