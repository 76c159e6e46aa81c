/*
 * Shows the user's messages in a swipe list loaded from the server. Messages can be deleted one at
 * a time from a row's right-side button, or in batches through an edit mode with select-all.
 * onCreate wires up the views, then NewsTask fetches the messages and builds SwipeAdapter on the
 * first load. DeleteTask posts the chosen ids and, on success, leaves edit mode and runs NewsTask
 * again. UpdateTask posts the ids of unread messages once, when the adapter is first built. The
 * list, the adapter and the edit-mode flags are shared by the click handlers and the tasks.
 */
package com.velrono.student.message.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.base.Pagination;
import velrono.com.base.RequestBase;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.message.adapter.SwipeAdapter;
import com.velrono.student.message.adapter.SwipeAdapter.onRightItemClickListener;
import com.velrono.student.message.base.UserMessage;
import com.velrono.student.message.view.SwipeListView;
import com.velrono.student.util.JsonTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageActivity extends BaseActivity {
	/** 删除标识 */
	private boolean isOpen_bianji = false;
	/** 列表组件 */
	private SwipeListView listview;
	/** 侧滑适配器 */
	private SwipeAdapter sAdapter;
	/**
	 * top_left-返回 top_txt-标题 top_right_bu-编辑/完成 All_bu-全选
	 * exit_bu-删除
	 */
	private ImageView top_left;
	/** top_txt-标题 top_right_bu-编辑/完成 All_bu-全选 exit_bu-删除 */
	private TextView top_txt;
	/** top_right_bu-编辑/完成 All_bu-全选 exit_bu-删除 */
	private Button top_right;
	/** All_bu-全选 exit_bu-删除 */
	private TextView All_bu;
	/** exit_bu-删除 */
	private TextView exit_bu;
	/** 全选/删除的布局 */
	private LinearLayout all_layout;
	/** 用于全选的标识 */
	private int checkAllSign = 1;
	/** 选中 */
	Drawable yes;
	/** 未选中 */
	Drawable no;
	/** 消息集合 */
	private ArrayList<UserMessage> list;
	/** 图片布局 */
	private LinearLayout image_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_layout);
		// initView must run before NewsTask, because its result handler uses listview, All_bu and
		// image_layout, which are found here.
		initView();

		NewsTask nTask = new NewsTask(this);
		// The argument is ignored; doInBackground builds its request from a fixed Pagination.
		nTask.execute("");

	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		super.initView();

		yes = getResources().getDrawable(R.drawable.yes);
		no = getResources().getDrawable(R.drawable.no);
		// setCompoundDrawables draws a drawable only if its bounds are set, so each drawable gets
		// its own minimum size here.
		yes.setBounds(0, 0, yes.getMinimumWidth(), yes.getMinimumHeight());
		no.setBounds(0, 0, no.getMinimumWidth(), no.getMinimumHeight());

		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		top_txt = (TextView) findViewById(R.id.top_txt);
		top_txt.setText("我的消息");

		top_right = (Button) findViewById(R.id.top_right_bu);
		top_right.setVisibility(View.VISIBLE);
		top_right.setBackgroundResource(R.drawable.delete_img);

		top_right.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// Until NewsTask has built the adapter, this button does nothing.
				if (sAdapter != null) {
					// Leaving edit mode reverses every step of entering it: the IS_OPEN flags swap
					// back, the bar hides, and the delete icon replaces the text.
					if (isOpen_bianji) {
						sAdapter.IS_OPEN = false;
						listview.IS_OPEN = true;
						isOpen_bianji = false;
						all_layout.setVisibility(View.GONE);
						top_right.setBackground(getResources().getDrawable(
								R.drawable.delete_img));
						top_right.setText("");
					} else {
						top_right.setText("完成");
						sAdapter.IS_OPEN = true;
						top_right.setBackground(null);
						listview.IS_OPEN = false;
						isOpen_bianji = true;
						setAllClick(false);
						all_layout.setVisibility(View.VISIBLE);
					}
					// In both directions, select-all resets to none selected, so a new edit
					// session never starts with rows checked.
					checkAllSign = 1;
					All_bu.setCompoundDrawables(no, null, null, null);
					setAllClick(false);
					sAdapter.notifyDataSetInvalidated();
				}
			}
		});

		All_bu = (TextView) findViewById(R.id.All_bu);
		All_bu.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// A checkAllSign of 0 means all messages are selected and 1 means none; each click
				// flips it and sets every selectable message to match.
				if (checkAllSign == 0) {
					checkAllSign = 1;
					All_bu.setCompoundDrawables(no, null, null, null);
					setAllClick(false);
				} else {
					checkAllSign = 0;
					All_bu.setCompoundDrawables(yes, null, null, null);
					setAllClick(true);
				}
				// Redraws the rows so their check marks follow the new isOpen values.
				sAdapter.notifyDataSetInvalidated();
			}
		});

		exit_bu = (TextView) findViewById(R.id.exit_bu);
		exit_bu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the checked messages are sent; with nothing checked there is nothing to delete.
				String str = getAllMid(sAdapter.getList());
				if (str.length() != 0) {
					// The label reads 编辑 while the request runs; a successful delete clears it
					// again.
					top_right.setText("编辑");
					// A null message marks a batch delete; the ids travel as the execute argument.
					DeleteTask dTask = new DeleteTask(MessageActivity.this,
							null);
					dTask.execute(str);
				}
			}
		});

		all_layout = (LinearLayout) findViewById(R.id.all_layout);

		listview = (SwipeListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (sAdapter.IS_OPEN) {
					// Tapping a row in edit mode clicks its yes_no view. Rows of type 158002
					// are not toggled.
					if (!URLConfig.ADMIN_MESSAGE_CODE
							.equals(list.get(position).message_type)) {
						View yes_no = view.findViewById(R.id.yes_no);
						yes_no.performClick();
					}
				}
			}
		});

		image_layout=(LinearLayout) findViewById(R.id.image_layout);
	}

	/** 设置全部消息的选中状态 */
	private void setAllClick(boolean is_open) {
		// Reads the list field that NewsTask filled; an empty list leaves nothing to change.
		int size = list.size();
		for (int i = 0; i < size; i++) {
			UserMessage c = list.get(i);
			// Admin messages (158002) cannot be deleted, so select-all leaves them unchecked.
			c.isOpen = is_open && !URLConfig.ADMIN_MESSAGE_CODE.equals(c.message_type);
		}
	}

	/** 数据模型 */
	private ArrayList<UserMessage> getData() {
		// Builds ten sample messages with a fixed time, marks only the second one as read, and
		// replaces the shared list field with them.
		this.list = new ArrayList<UserMessage>();
		for (int i = 0; i < 10; i++) {
			UserMessage m = new UserMessage();
			m.isOpen = false;
			m.message_content = "消息" + i;
			m.send_time = "19:22";
			if (i == 1) {
				m.is_read = true;
			}
			list.add(m);
		}
		return list;
	}

	/** 获取选中消息ID，以逗号分隔 */
	private String getAllMid(ArrayList<UserMessage> mList) {
		// Joins the message_id of checked messages with commas and no trailing separator. For
		// example, ids 7 and 9 checked with 8 unchecked give "7,9"; nothing checked gives an empty
		// string.
		int size = mList.size();
		boolean isFirst = true;
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < size; i++) {
			UserMessage m = mList.get(i);
			if (m.isOpen) {
				if (isFirst) {

					bf.append(m.message_id);
					isFirst = false;
				} else {
					bf.append(",");
					bf.append(m.message_id);
				}
			}
		}
		return bf.toString();
	}
	
	/** 获取未读消息ID，以逗号分隔 */
	private String getMid(ArrayList<UserMessage> mList) {
		// Joins the same way as getAllMid, but picks messages whose is_read is false; an empty
		// result means every message is read.
		int size = mList.size();
		boolean isFirst = true;
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < size; i++) {
			UserMessage m = mList.get(i);
			if (!m.is_read) {
				if (isFirst) {

					bf.append(m.message_id);
					isFirst = false;
				} else {
					bf.append(",");
					bf.append(m.message_id);
				}
			}
		}
		return bf.toString();
	}

	/** 删除的网络请求 */
	class DeleteTask extends AsyncTask<String, String, String> {

		Activity activity;
		BufferDialog dialog;
		UserMessage message;

		/**
		 * message is set for a single swipe delete and null for a batch delete.
		 */
		public DeleteTask(Activity activity, UserMessage message) {
			this.activity = activity;
			this.message = message;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown on the UI thread before doInBackground starts and is dismissed
			// in onPostExecute.
			dialog = new BufferDialog(this.activity, "数据加载中......");
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading);
		}

		@Override
		protected String doInBackground(String... params) {
			DataConfig dataConfig = new DataConfig(this.activity);
			HttpConnection http = new HttpConnection();
			HashMap<String, String> map = new HashMap<String, String>();

			// params[0] is either one id or the comma-joined ids from getAllMid.
			map.put("message_id", params[0]);

			// Runs on a worker thread; the response text goes to onPostExecute, which changes
			// nothing after closing the dialog if it is null.
			return http.taskPost(this.activity,
					URLConfig.DELETE_MESSAGE_URL, JsonTools.toJson(map),
					dataConfig.getUserId());
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();

			if (result != null) {
				int returnCode = JsonUtil.getReturnCode(result);
				if (returnCode == 0) {
					// On success, the task leaves edit mode exactly as the top-right button does,
					// then fetches the list again so the deleted rows disappear.
					sAdapter.IS_OPEN = false;
					listview.IS_OPEN = true;
					isOpen_bianji = false;
					all_layout.setVisibility(View.GONE);
					top_right.setBackground(getResources().getDrawable(
							R.drawable.delete_img));
					top_right.setText("");
					sAdapter.notifyDataSetChanged();
					
					NewsTask nTask = new NewsTask(MessageActivity.this);
					nTask.execute("");
					
				} else if (returnCode == 110000) {
					Toast.makeText(MessageActivity.this,
							R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MessageActivity.this,
							R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/** 获取数据 */
	class NewsTask extends AsyncTask<String, String, String> {

		Activity activity;
		BufferDialog dialog;

		public NewsTask(Activity activity) {
			this.activity = activity;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new BufferDialog(this.activity, "数据加载中......");
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading);
		}

		@Override
		protected String doInBackground(String... params) {
			DataConfig cacheConfig = new DataConfig(this.activity);
			HttpConnection http = new HttpConnection();

			Gson gson = new Gson();
			RequestBase r = new RequestBase();
			// This single request is the only fetch; no further pages are asked for.
			r.pagination = new Pagination(0, 9999);
			return http.taskPost(this.activity,
					URLConfig.GET_MESSAGE_URL, gson.toJson(r),
					cacheConfig.getUserId());
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();

			if (result != null) {
				int returnCode = JsonUtil.getReturnCode(result);
				if (returnCode == 0) {
					String message_list = JsonTools.getReturnData(result,
							"message_list");
					// The current list is passed in, and the result becomes the shared list field
					// that the click handlers read.
					list = JsonTools.getMessagList(message_list, list);
					if (list.size() > 0) {
						// The adapter and its right-button listener are created only on the first
						// non-empty load; later loads only invalidate the rows.
						if (sAdapter == null) {
							sAdapter = new SwipeAdapter(activity, list,
									listview.getRightViewWidth(), All_bu);
							listview.setAdapter(sAdapter);
							
							// Unread ids are posted only on this first load, not on the reloads
							// that follow a delete.
							String ids=getMid(list);
							if(ids.length()>0){
								UpdateTask uTask = new UpdateTask(activity);
								uTask.execute(ids);
							}
							
							sAdapter.setOnRightItemClickListener(new onRightItemClickListener() {

								@Override
								public void onRightItemClick(View v,
										int position) {
									UserMessage message = list.get(position);
									// A swipe delete needs a known type other than the admin code;
									// a null type also gets the refusal toast.
									if (message.message_type != null
											&& !message.message_type
													.equals(URLConfig.ADMIN_MESSAGE_CODE)) {
										// getChildAt counts only visible rows, so the first
										// visible position is subtracted: position 12 with first
										// visible 10 closes child 2.
										listview.hiddenRight(listview
												.getChildAt(position
														- listview
																.getFirstVisiblePosition()));
										DeleteTask dTask = new DeleteTask(
												MessageActivity.this,
												message);
										dTask.execute(message.message_id);
									} else {
										Toast.makeText(MessageActivity.this, "不可删除管理员消息",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
						} else {
							sAdapter.notifyDataSetInvalidated();
						}
					}else{
						// An empty list swaps the list view for the image layout.
						listview.setVisibility(View.GONE);
						image_layout.setVisibility(View.VISIBLE);
						
					}

				} else if (returnCode == 1020) {
				} else if (returnCode == 110000) {
					Toast.makeText(MessageActivity.this,
							R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MessageActivity.this,
							R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}
	
	
	
	/** 更新消息状态 */
	class UpdateTask extends AsyncTask<String, String, String> {

		Activity activity;
		BufferDialog dialog;

		public UpdateTask(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Unlike the other two tasks, this one shows no dialog, so the update runs without
		 * blocking the screen.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			DataConfig dataConfig = new DataConfig(this.activity);
			HttpConnection http = new HttpConnection();
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("message_id", params[0]);
			// The body carries the user id as well as the ids, and the same id is passed to
			// taskPost too.
			map.put("user_id", dataConfig.getUserId());

			return http.taskPost(this.activity,
					URLConfig.UPDATE_MESSAGE_URL, JsonTools.toJson(map),
					dataConfig.getUserId());
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				int returnCode = JsonUtil.getReturnCode(result);
				// Success needs no screen change; only failures are reported, with a toast.
				if (returnCode == 0) {
				} else if (returnCode == 110000) {
					Toast.makeText(MessageActivity.this,
							R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MessageActivity.this,
							R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}
}
