/*
 * Lets the user pick a city from a pinyin-sorted, searchable list, then opens AreaListActivity to
 * pick an area and relays that result. init wires the views and listeners, then starts a
 * background thread that fetches the city list over HTTP and posts SUCCESS to the main-thread
 * handler. The handler turns the entries into SortModel rows, sorts them and creates the adapter.
 * Until that adapter exists, side-bar touches and filter text are ignored. Tapping a city stores
 * its name as the user location and starts AreaListActivity with request code 2500;
 * onActivityResult forwards the reply and finishes unless the user backed out.
 */
package com.velrono.student.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.base.Common;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.view.CharacterParser;
import com.velrono.student.view.ClearEditText;
import com.velrono.student.view.PinyinComparator;
import com.velrono.student.view.SideBar;
import com.velrono.student.view.SortAdapter;
import com.velrono.student.view.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所属城市
 */
public class CityListActivity extends BaseActivity {
	private TextView topText;

	Button login_back;

	Intent intent;

	DataConfig data;

	/**
	 * Filled by the background thread and read by the handler, the item-click lookup and
	 * CityAdapter. It is assigned before SUCCESS is posted, so the handler sees the fetched list.
	 */
	ArrayList<Common> myConstantList;
	ListView city_all;

	CityAdapter cityAdapter;

	private Message msg;

	int STATIC_USER = 0;

	String constant_id;

	/**
	 * Placed in Message.arg1 after the fetch returns; the handler switches on arg1, sharing one
	 * switch with the error codes 101, 102 and 110000.
	 */
	public final int SUCCESS = 200;

	/**
	 * Request code for AreaListActivity. It is final so it can serve as a case label in
	 * onActivityResult, and it equals the result code that activity returns on a pick.
	 */
	private final int switchCode = 2500;

	// 获取定位城市
	private String LocationStr;
	private SideBar sideBar;
	private TextView dialogs;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;

	private ListView sortListView;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * The full sorted row list, built once on load. filterData always filters from this list, so
	 * clearing the search restores every city.
	 */
	private List<SortModel> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private TextView locition_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort);
		intent = getIntent();
		STATIC_USER = intent.getIntExtra("STATIC_USER", 0);
		constant_id = intent.getStringExtra("constant_id");
		LocationStr = intent.getStringExtra("LocationStr");

		init();
	}

	BufferDialog dialog;

	public void init() {
		data = new DataConfig(this);
		dialog = new BufferDialog(this, getResources().getString(R.string.dialog_text));
		dialog.show();
		sortListView = (ListView) findViewById(R.id.country_lvcountry);

		locition_city = (TextView) findViewById(R.id.locition_city);
		locition_city.setText(LocationStr);

		topText = (TextView) findViewById(R.id.top_text);
		topText.setText(getResources().getString(R.string.tit_pickcity));
		login_back = (Button) findViewById(R.id.top_left);
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				intent = new Intent();
				// Back returns result code 101; unlike AreaListActivity, no flags extra is added
				// here.
				setResult(101, intent);
				finish();
			}

		});

		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogs = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogs);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// adapter stays null until a non-empty city list has loaded.
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A value of -1 means no row starts with that letter, so the list keeps its
				// position.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView.setSelector(getResources().getDrawable(R.drawable.lists_selector));
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The name comes from the adapter, which may be filtered, and is mapped back to a
				// Common by value. Row positions differ from the order of myConstantList once rows
				// are sorted or filtered.
				String name = ((SortModel) adapter.getItem(position)).getName();
				Common c = getPostionItems(name);

				// Stores the chosen city name through DataConfig before the area screen opens, so
				// it is saved even if the user backs out there.
				data.setUserLocation(name);

				intent = new Intent(CityListActivity.this, AreaListActivity.class);
				intent.putExtra("Common", c);
				intent.putExtra("STATIC_USER", STATIC_USER);
				intent.putExtra("constant_id", constant_id);
				// The reply arrives in onActivityResult under request code switchCode.
				startActivityForResult(intent, switchCode);
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Each change to the text refilters the list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The network call runs off the main thread; only handler messages touch the views.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// If the server reports an error, getCommonData has already posted 102 or
					// 110000 ahead of this SUCCESS message. The handler therefore shows the toast
					// first and then finds an empty list.
					myConstantList = getCommonData(CityListActivity.this, DataConfig.FINAL_TASK_city, myConstantList);

					msg = new Message();
					msg.arg1 = SUCCESS;
					handler.sendMessage(msg);

				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and its callbacks may update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case SUCCESS:
				// An empty list leaves the adapter null, which keeps the side bar and the filter
				// inert.
				if (myConstantList.size() > 0) {
					SourceDateList = filledData(myConstantList);

					// 根据a-z进行排序源数据
					Collections.sort(SourceDateList, pinyinComparator);
					adapter = new SortAdapter(CityListActivity.this, SourceDateList);
					sortListView.setAdapter(adapter);
				}
				dialog.dismiss();
				break;
			case 101:
				dialog.dismiss();
				Toast.makeText(CityListActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			case 110000:
				dialog.dismiss();
				Toast.makeText(CityListActivity.this, R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				break;
			case 102:
				dialog.dismiss();
				Toast.makeText(CityListActivity.this, R.string.user_hint_update_failed, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Posts category_key to the common-list URL and parses constant_item_list into the given list,
	 * which is created if null and always cleared first. Return code 0 fills the list. Code 110000
	 * posts message 110000, and any other code posts 102; in both cases the list is returned
	 * empty.
	 */
	public ArrayList<Common> getCommonData(Activity activity, String sting, ArrayList<Common> list) {
		DataConfig session = new DataConfig(activity);
		Map<String, String> map = new HashMap<String, String>();
		HttpConnection http = new HttpConnection();
		if (list == null) {
			list = new ArrayList<Common>();
		}
		list.clear();

		// The body is built by string concatenation without quotes; for example, a key k gives the
		// text {category_key:k}.
		String back = http.taskPost(activity, URLConfig.GETCOMMONLIST_URL, "{category_key:" + sting + "}");

		int returnCode = JsonUtil.getReturnCode(back);
		if (returnCode == 0) {
			JSONObject rData = JsonUtil.getGradeJson(back);
			list = getCommonList(JsonUtil.getReturnArrayData(rData, "constant_item_list"), list);

		} else if (returnCode == 110000) {
			Message m = handler.obtainMessage();
			m.arg1 = 110000;
			handler.sendMessage(m);
		} else {
			Message m = handler.obtainMessage();
			m.arg1 = 102;
			handler.sendMessage(m);
		}

		return list;
	}

	/**
	 * Parses a JSON array of objects into Common entries that carry only constant_id and
	 * constant_value; missing fields become empty strings through optString. On a JSONException,
	 * the entries parsed before the bad element are kept, so a failure at index 3 returns the
	 * first three.
	 */
	public static ArrayList<Common> getCommonList(String primaryDate, ArrayList<Common> list) {

		if (list == null) {
			list = new ArrayList<Common>();
		}

		list.clear();

		try {
			JSONArray obj = new JSONArray(primaryDate);

			int size = obj.length();
			for (int i = 0; i < size; i++) {
				Common s = new Common();
				JSONObject objs = obj.getJSONObject(i);
				s.constant_id = objs.optString("constant_id");
				s.constant_value = objs.optString("constant_value");

				list.add(s);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case switchCode:

			// Reads the flags extra set by AreaListActivity. The reply is forwarded with code
			// switchCode before the check. Flags 10000 means the user backed out of the area list,
			// so this screen stays open for another pick.
			int flags = data.getIntExtra("flags", STATIC_USER);
			setResult(switchCode, data);
			if (flags != 10000) {
				finish();
			}
			break;

		default:
			break;

		}

	}

	/**
	 * 回调赋值
	 */
	public Common getPostionItems(String name) {
		// Returns the first entry whose constant_value equals name, so duplicate names resolve to
		// the earliest. When nothing matches or the list is null, it returns a new empty Common.
		Common postion = new Common();
		if (myConstantList != null) {
			int size = myConstantList.size();
			for (int i = 0; i < size; i++) {
				Common c = myConstantList.get(i);
				if (c.constant_value.equals(name)) {
					postion = myConstantList.get(i);
					return postion;
				}
			}
		}
		return postion;
	}

	/**
	 * Row adapter over myConstantList in its loaded order, showing each constant_value in a
	 * city_item row.
	 */
	class CityAdapter extends BaseAdapter {

		Context context;

		public CityAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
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

	/**
	 * Builds one SortModel per Common, holding its name and an index letter. The letter is the
	 * first pinyin character in upper case if it falls in A–Z, otherwise "#". For example, pinyin
	 * "shanghai" gives "S", and a name whose pinyin starts with a digit gives "#".
	 */
	private List<SortModel> filledData(List<Common> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).constant_value);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).constant_value);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	private void filterData(String filterStr) {
		// Nothing to filter until a non-empty city list has loaded.
		if (adapter == null) {
			return;
		}
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty query shows the full list. Otherwise a row is kept if its name contains the
		// query or its pinyin starts with it; for example, "sh" keeps a city whose pinyin is
		// "shanghai". Matching uses indexOf and startsWith, so it is case-sensitive.
		if (TextUtils.isEmpty(filterStr)) {
			// This aliases SourceDateList, so the sort below reorders that list in place; it is
			// already in that order.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Passes the new list to the adapter's updateListView to refresh the visible rows.
		adapter.updateListView(filterDateList);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns code 101 and finishes, and the key event is then still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent();
			setResult(101, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
