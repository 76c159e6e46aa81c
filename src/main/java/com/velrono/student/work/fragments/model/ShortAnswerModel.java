/*
 * Binds a question's saved answer to an EditText and a photo grid, and mirrors every change back
 * onto the question. Text edits, added photos and deleted photos each call keep. keep rebuilds the
 * answer list from the current views and sets init, which tells the fragment to submit. Photos
 * come from the camera or the gallery through activity results and are written to the cache
 * directory. Each photo is shown at once by its local path and uploaded in the background, and a
 * failed upload removes it again. setOpen switches between editable and read-only, and read-only
 * hides the add cell.
 */
package com.velrono.student.work.fragments.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import velrono.com.base.Answer;
import velrono.com.base.QuestionInfo;
import velrono.com.base.StudentAnswerBase;
import velrono.com.utils.JsonUtil;

import com.velrono.student.task.adapter.AnswerGridAdapter;
import com.velrono.student.work.util.UploadFileTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 简答题：文字答案加照片（拍照或从相册选择）。
 * 答案为 user_answer_list：第一条是文字，其后每条是一张图片（上传时的文件名）。
 */
public class ShortAnswerModel extends Model {
	/** 请求码：拍照、从相册选择、删除图片 **/
	public static final int TAKE_PICTURE = 0;
	public static final int USE_PICTURE = 1;
	public static final int USE_DELETEPICTURE = 2;
	private Activity activity;
	private EditText answerText;
	private QuestionInfo q;
	/** 显示照片 **/
	private AnswerGridAdapter adapter;
	/** 照片加上最后一格“添加” **/
	private EditGridAdapter gridAdapter;
	/** 新照片：手机上的路径 -> 上传的文件名 **/
	private HashMap<String, String> fileNames = new HashMap<String, String>();
	/** 是否可以作答 **/
	private boolean open = true;
	/**
	 * Every text change rewrites the answer on the question through keep.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			keep();
		}
	};

	public ShortAnswerModel(Activity activity, EditText answerText, GridView imageGrid, QuestionInfo q) {
		this.activity = activity;
		this.answerText = answerText;
		this.q = q;
		// Index 0 of the saved list is the text, and every later entry becomes a photo cell. A
		// null answer or null list gives empty text and no photos.
		ArrayList<Answer> images = new ArrayList<Answer>();
		String text = "";
		if (q.student_answer != null && q.student_answer.user_answer_list != null) {
			ArrayList<Answer> list = q.student_answer.user_answer_list;
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					text = list.get(i).answer_content;
				} else {
					images.add(list.get(i));
				}
			}
		}
		// 综合题的各子题共用同一个输入框：先去掉上一道子题的监听
		TextWatcher last = (TextWatcher) answerText.getTag();
		// Removing the previous model's watcher matters. Otherwise, when setText runs below, that
		// watcher would call keep on its own question and store this question's text there.
		if (last != null) {
			answerText.removeTextChangedListener(last);
		}
		answerText.setText(text);
		// 文字改动在setText之后才监听
		answerText.addTextChangedListener(watcher);
		// The tag remembers this watcher so the next model built on the same EditText can remove
		// it.
		answerText.setTag(watcher);
		adapter = new AnswerGridAdapter(activity, images);
		gridAdapter = new EditGridAdapter();
		imageGrid.setAdapter(gridAdapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!open) {
					return;
				}
				// The cell one past the last photo is the add cell, which exists only while open.
				// Any other cell asks to delete that photo.
				if (position == adapter.getCount()) {
					addPicture();
				} else {
					deletePicture(position);
				}
			}
		});
	}

	/**
	 * 截止时间已过等情况不能再作答
	 */
	public void setOpen(boolean open) {
		this.open = open;
		answerText.setEnabled(open);
		// The grid must refresh because its count includes the add cell only while open.
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * 添加照片：拍照或从相册选择，结果由takePicture、usePictuse处理
	 */
	private void addPicture() {
		new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// With no output location given, the camera returns a small bitmap in
							// the "data" extra, which takePicture reads.
							activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							activity.startActivityForResult(intent, USE_PICTURE);
						}
					}
				}).show();
	}

	/**
	 * 点击照片：确认后删除，结果由useDeletePicture处理
	 */
	private void deletePicture(final int position) {
		new AlertDialog.Builder(activity).setMessage("删除这张图片？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent data = new Intent();
						data.putExtra("position", position);
						// Calls the result handler directly with a built intent instead of going
						// through an activity result.
						useDeletePicture(Activity.RESULT_OK, data);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 拍照返回：相机在data里带回照片
	 */
	public void takePicture(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
			return;
		}
		// The JPEG below is written from this returned bitmap at quality 90.
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		if (bitmap == null) {
			return;
		}
		File file = newFile();
		try {
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// The upload starts only after the file is fully written and closed.
			upload(file);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 相册返回：把选中的图片复制到本地文件再上传
	 */
	public void usePictuse(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		File file = newFile();
		try {
			// Copies the picked content in 4096-byte chunks to a fresh cache file, so the upload
			// reads a local path.
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			upload(file);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(activity, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 删除图片：data带回要删除的图片位置position
	 */
	public void useDeletePicture(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		int position = data.getIntExtra("position", -1);
		// Positions outside the photo list, including the -1 default, are ignored.
		if (position > -1 && position < adapter.getCount()) {
			adapter.getData().remove(position);
			gridAdapter.notifyDataSetChanged();
			keep();
		}
	}

	private File newFile() {
		// A random UUID name keeps files from colliding. The same name is what the answer reports
		// for a new photo.
		return new File(activity.getCacheDir(), UUID.randomUUID().toString() + ".jpg");
	}

	/**
	 * 先按本地路径显示，同时上传；上传失败则去掉这张图片
	 */
	private void upload(File file) {
		// The photo is added at once under its local path. fileNames maps that path to the file
		// name that getAnswerList reports.
		final Answer a = new Answer();
		a.answer_content = file.getAbsolutePath();
		fileNames.put(a.answer_content, file.getName());
		adapter.getData().add(a);
		gridAdapter.notifyDataSetChanged();
		keep();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(a.answer_content);
		ArrayList<String> names = new ArrayList<String>();
		names.add(file.getName());
		// Uploads one file, named by its cache file name. A non-zero return code removes this same
		// Answer object, matched by identity because Answer defines no equals.
		new UploadFileTask(activity, paths, names, 1) {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (JsonUtil.getReturnCode(result) != 0) {
					adapter.getData().remove(a);
					gridAdapter.notifyDataSetChanged();
					keep();
				}
			}
		}.execute("");
	}

	/**
	 * 答案：[文字, 图片, 图片...]；新照片用上传的文件名
	 */
	public ArrayList<Answer> getAnswerList() {
		// Example: text "abc" with photos [saved "x.jpg", new "<cache>/u.jpg"] gives [0:"abc",
		// 1:"x.jpg", 2:"u.jpg"]. Saved photos keep their content and new ones use the uploaded
		// name.
		ArrayList<Answer> list = new ArrayList<Answer>();
		Answer text = new Answer();
		text.sort_no = 0;
		text.answer_content = answerText.getText().toString();
		list.add(text);
		ArrayList<Answer> images = adapter.getData();
		for (int i = 0; i < images.size(); i++) {
			Answer a = new Answer();
			a.sort_no = i + 1;
			String content = images.get(i).answer_content;
			a.answer_content = fileNames.containsKey(content) ? fileNames.get(content) : content;
			list.add(a);
		}
		return list;
	}

	/**
	 * 答案改动：记到题目上（翻回本题时还在），并标记待提交
	 */
	private void keep() {
		// Creates the answer holder on the first change, so a question with no saved answer can
		// still be kept.
		if (q.student_answer == null) {
			q.student_answer = new StudentAnswerBase();
		}
		q.student_answer.user_answer_list = getAnswerList();
		// init is inherited from Model; the fragment submits only when it is true.
		init = true;
	}

	/**
	 * 照片后面加一格“添加”（可作答时）
	 */
	class EditGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is photos plus one add cell while open, and photos only when closed. For
			// example, 3 photos give 4 cells when open and 3 when closed.
			return adapter.getCount() + (open ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return position < adapter.getCount() ? adapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the grid from handing a recycled photo view to the add cell, or
			// the add cell's view to a photo.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < adapter.getCount() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < adapter.getCount()) {
				// Photo cells are rendered by the photo adapter itself.
				return adapter.getView(position, convertView, parent);
			}
			ImageView add = (ImageView) convertView;
			if (add == null) {
				add = new ImageView(activity);
				// 与照片格同高
				add.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						(int) (80 * activity.getResources().getDisplayMetrics().density)));
				add.setScaleType(ImageView.ScaleType.CENTER);
				add.setImageResource(android.R.drawable.ic_input_add);
			}
			return add;
		}
	}
}
