/*
 * Shows a graded review of a list of questions, one at a time, and lets the student page forward
 * and back through them. onCreate reads the intent extras and initView binds the views and sets
 * the paging colours. swView then redraws the shared layout for the question at position, picking
 * a choice, true/false, fill-in or written-answer layout from the numeric question_type. Paging in
 * the click listener changes position and calls swView again, so the same views, aList and
 * aAdapter are reused on every page. The work button can first ask for confirmation, guarded by a
 * stored flag, then runs QuizNoMasterTask to fetch knowledge points and open QuestionMainActivity.
 */
package com.velrono.student.task.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import velrono.com.base.Answer;
import velrono.com.base.ItemList;
import velrono.com.base.QuestionInfo;
import velrono.com.http.HttpConnection;
import velrono.com.interfaceimpl.BaseActivity;
import velrono.com.utils.JsonUtil;
import velrono.com.view.BufferDialog;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.question.activity.QuestionMainActivity;
import com.velrono.student.question.base.Myknowledge;
import com.velrono.student.task.adapter.AnswerGridAdapter;
import com.velrono.student.task.base.Exercise;
import com.velrono.student.task.base.QuestionData;
import com.velrono.student.util.JsonTools;
import com.velrono.student.view.OptionView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 解析页面
 */
public class AnalysisQuestionActivity extends BaseActivity {

	private RelativeLayout analysis_relatice_view;
	private TextView analysis_item_txt;
	private LinearLayout All_layout;
	private RichText analysis_web;
	private LinearLayout analysis_note_linear;
	private RichText analysis_note_txt;
	private TextView analysis_pgdn;
	private TextView analysis_pgup;
	private GridView analysis_grid_image;

	private ImageView top_left;
	private TextView top_txt;
	private AnswerGridAdapter aAdapter;
	/**
	 * Image answers after the first one; it is the backing list of aAdapter, so it is cleared and
	 * refilled in place and the adapter is only notified.
	 */
	private ArrayList<Answer> aList;
	private ImageView gImage;

	/**
	 * Carries the question list and start index, and also activity_name and activity_status_id,
	 * which are read again on every page.
	 */
	private QuestionData data;
	private ArrayList<QuestionInfo> list;
	/**
	 * Zero-based index into list of the question on screen; only the paging buttons change it, and
	 * they keep it within 0 to size - 1.
	 */
	private int position;
	private QuestionInfo q;
	private TextView question_type;
	private TextView qitem;
	private TextView qSize;
	Button analysis_work_btn;
	private String level;
	private boolean iswork;
	private Intent intent;

	/**
	 * Read only when the work button is pressed, for quiz_id, activity_id, name and status.
	 */
	private Exercise qExercise;

	private RelativeLayout rich_relatice_view;
	private ImageView rImage;
	private RichText rich_txt;
	DataConfig dataConfig;
	String quiz_id;
	String activity_id;
	String quiznohandlelist;
	/**
	 * Knowledge ids from the latest server reply, rebuilt on each successful reply.
	 */
	List<String> kList;
	BufferDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis_layout);

		intent = getIntent();
		data = (QuestionData) intent.getSerializableExtra("QuestionData");
		qExercise = (Exercise) intent.getSerializableExtra("qExercise");
		level = intent.getStringExtra("level");
		iswork = intent.getBooleanExtra("iswork", false);

		// data and its list must be present and position must be a valid index, or list.get throws
		// before any view is shown.
		list = data.list;
		position = data.position;
		q = list.get(position);
		// initView must run first because swView writes into the views it binds.
		initView();
		initData();

	}

	@Override
	public void initView() {
		super.initView();
		dataConfig = new DataConfig(this);
		dialog = new BufferDialog(this, "数据加载中......");
		question_type = (TextView) findViewById(R.id.question_type);
		gImage = (ImageView) findViewById(R.id.gImage);

		qitem = (TextView) findViewById(R.id.qitem);
		// Shown 1-based, so position 0 displays "1".
		qitem.setText((position + 1) + "");
		qSize = (TextView) findViewById(R.id.qSize);
		analysis_work_btn = (Button) findViewById(R.id.analysis_work_btn);
		analysis_work_btn.setOnClickListener(OnClick);
		if (!iswork) {
			analysis_work_btn.setVisibility(View.GONE);
		}
		if (list != null) {
			qSize.setText("/" + list.size());
			question_type.setText(getQuestionName(list.get(position).question_type));
		}
		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(OnClick);
		top_txt = (TextView) findViewById(R.id.top_txt);
		top_txt.setText(data.activity_name);
		analysis_relatice_view = (RelativeLayout) findViewById(R.id.analysis_relatice_view);
		analysis_item_txt = (TextView) findViewById(R.id.analysis_item_txt);
		All_layout = (LinearLayout) findViewById(R.id.All_layout);
		analysis_web = (RichText) findViewById(R.id.analysis_web);
		analysis_note_txt = (RichText) findViewById(R.id.analysis_note_txt);
		analysis_pgdn = (TextView) findViewById(R.id.analysis_pgdn);
		analysis_pgdn.setOnClickListener(OnClick);
		analysis_pgup = (TextView) findViewById(R.id.analysis_pgup);
		analysis_pgup.setOnClickListener(OnClick);
		// Grey "#cacaca" marks a direction with no question; with a single question both buttons
		// start grey.
		if (position == 0) {
			analysis_pgup.setTextColor(Color.parseColor("#cacaca"));
		}
		if (position == list.size() - 1) {
			analysis_pgdn.setTextColor(Color.parseColor("#cacaca"));
		}
		analysis_grid_image = (GridView) findViewById(R.id.analysis_grid_image);
		analysis_note_linear = (LinearLayout) findViewById(R.id.analysis_note_linear);
		rich_txt = (RichText) findViewById(R.id.rich_txt);
		rich_relatice_view = (RelativeLayout) findViewById(R.id.rich_relatice_view);
		rImage = (ImageView) findViewById(R.id.rImage);
	}

	private void initData() {
		swView(q);

	}

	private void swView(QuestionInfo info) {
		// Fill-in questions (108003) draw the stem together with the answers in rich_txt; every
		// other type writes the stem into analysis_web.
		if (info.question_type != 108003) {
			rich_relatice_view.setVisibility(View.GONE);
			analysis_web.setVisibility(View.VISIBLE);
			// Example: position 2 with content "<p>x</p>" gives "3 .x</p>", since only opening
			// paragraph tags are removed.
			String html = (position + 1) + " ." + info.question_content;
			html = html.replaceAll("<p>", "");
			analysis_web.setRichText(html);
		} else {
			rich_relatice_view.setVisibility(View.VISIBLE);
			analysis_web.setVisibility(View.GONE);
		}
		// The note area is reset on every page so the previous question's note does not remain;
		// fill-in and written types may hide it again below.
		analysis_note_linear.setVisibility(View.VISIBLE);
		analysis_note_txt.setText("");
		// Covers 108000 and 108001; removeAllViews is needed because All_layout is reused and
		// options would otherwise pile up across pages.
		if (info.question_type < 108002
				&& info.question_type >= 108000) {// 选择题
			All_layout.removeAllViews();
			xuanzti(info);
			All_layout.setVisibility(View.VISIBLE);
			analysis_relatice_view.setVisibility(View.GONE);

		} else if (info.question_type == 108002) {// 判断题
			All_layout.removeAllViews();
			panduan(info);
			All_layout.setVisibility(View.VISIBLE);
			analysis_relatice_view.setVisibility(View.GONE);
		} else if (info.question_type == 108003) {
			// Only status "135005" keeps the note; any other status hides the whole note block.
			if (data.activity_status_id.equals("135005")) {
				analysis_note_txt.setVisibility(View.VISIBLE);
			} else {
				analysis_note_linear.setVisibility(View.GONE);
			}
			String question_content = "";
			// With a student answer its user_answer_list is merged into the content; without one,
			// null is passed and only the content is used.
			if (info.student_answer != null) {
				question_content = rich_txt.getVerificationData(
						info.question_content, info.student_answer.user_answer_list);
			} else {
				question_content = rich_txt.getVerificationData(
						info.question_content, null);
			}
			rich_txt.setRichText((position + 1) + " ."
					+ question_content.replaceAll("<p>", ""));
			// A missing student_answer is shown the same as a wrong answer.
			if (info.student_answer != null) {
				if (info.student_answer.is_right == 1) {// 回答正确
					rich_relatice_view.setBackgroundResource(R.drawable.correct_shape);
					rImage.setBackgroundResource(R.drawable.correct_image);
				} else {
					rich_relatice_view.setBackgroundResource(R.drawable.error_shape);
					rImage.setBackgroundResource(R.drawable.error_image);
				}
			} else {
				rich_relatice_view.setBackgroundResource(R.drawable.error_shape);
				rImage.setBackgroundResource(R.drawable.error_image);
			}

			All_layout.setVisibility(View.GONE);
			analysis_relatice_view.setVisibility(View.GONE);
		} else {// 简答题
			if (data.activity_status_id.equals("135005")) {
				analysis_note_txt.setVisibility(View.VISIBLE);
			} else {
				analysis_note_linear.setVisibility(View.GONE);
			}
			jianda(info);
			All_layout.setVisibility(View.GONE);
			analysis_relatice_view.setVisibility(View.VISIBLE);

		}

		// When question_note is null, the note text stays empty from the reset above.
		if (info.question_note != null) {
			// 添加批注
			String content = analysis_note_txt.getVerificationData(info.question_note, null);
			analysis_note_txt.setRichText(content);
		}
	}

	/**
	 * Unknown ids fall through to the default label, so the header text is never left empty.
	 */
	private String getQuestionName(int id) {
		String str = "";
		switch (id) {
		case 108000:
			str = "单选题";
			break;
		case 108001:
			str = "多选题";
			break;
		case 108002:
			str = "判断题";
			break;
		case 108003:
			str = "填空题";
			break;
		case 108004:
			str = "简答题";
			break;
		default:
			str = "综合题";
			break;
		}
		return str;
	}

	/**
	 * Sorts the option list in place inside the QuestionInfo and adds one OptionView per option,
	 * lettered from its sort_no.
	 */
	private void xuanzti(QuestionInfo info) {
		if (info.item_list != null) {
			// 对ItemList进行排序
			Collections.sort(info.item_list, comp);

			int size = info.item_list.size();
			for (int i = 0; i < size; i++) {

				StringBuffer bu = new StringBuffer();
				ItemList item = info.item_list.get(i);

				bu.append(item.question_item_content);
				// Strips paragraph and break tags, then puts a space after every "<" and removes
				// it again for span, sup and img. Only those tags stay as markup: "a<b" becomes
				// "a< b", but "<span>" returns to "<span>".
				String txt = bu.toString().replaceAll("<p>", "").replaceAll("</p>", "")
						.replaceAll("<br/>", "").replaceAll("<", "< ").replaceAll("< span", "<span")
						.replaceAll("< /span", "</span").replaceAll("< sup", "<sup")
						.replaceAll("< /sup", "</sup").replaceAll("< img", "<img");
				All_layout.addView(getOptionView(
						String.valueOf(getSort(item.sort_no)), txt, item));
			}

		}
	}

	/**
	 * Sorts the items and adds them all as a single row of buttons.
	 */
	private void panduan(QuestionInfo info) {
		if (info.item_list != null) {
			// 对ItemList进行排序
			Collections.sort(info.item_list, comp);
			int size = info.item_list.size();
			All_layout.addView(getincludeView(info.item_list));
		}
	}

	/**
	 * The first answer's answer_content is the text answer, and any further answers feed the image
	 * grid.
	 */
	private void jianda(QuestionInfo info) {
		analysis_item_txt.setText("");
		if (info.student_answer != null) {
			ArrayList<Answer> alist = info.student_answer.user_answer_list;

			if (alist != null) {
				int size = alist.size();

				// Also taken for an empty list, which leaves the text blank and the grid empty.
				if (size != 1) {

					Answer a = size > 0 ? alist.get(0) : null;
					if (a != null) {
						analysis_item_txt.setText(alist.get(0).answer_content);
					}

					// The list and adapter are created on first use only; later pages refill the
					// same list and call notifyDataSetInvalidated.
					if (aList == null) {
						aList = new ArrayList<Answer>();
					}
					aList.clear();
					for (int i = 0; i < alist.size(); i++) {
						if (i != 0) {
							aList.add(alist.get(i));
						}
					}

					if (aAdapter == null) {
						aAdapter = new AnswerGridAdapter(this, aList);
						analysis_grid_image.setAdapter(aAdapter);
					} else {
						aAdapter.notifyDataSetInvalidated();
					}
					gImage.setVisibility(View.VISIBLE);
					if (info.student_answer.is_right == 1) {// 回答正确
						analysis_relatice_view.setBackgroundResource(R.drawable.correct_shape);
						gImage.setBackgroundResource(R.drawable.correct_image);
					} else {
						analysis_relatice_view.setBackgroundResource(R.drawable.error_shape);
						gImage.setBackgroundResource(R.drawable.error_image);
					}

				} else {
					// A single answer is taken as text only.
					Answer a = alist.get(0);
					if (a != null) {
						analysis_item_txt.setText(alist.get(0).answer_content);
					}
					// One answer is text only: the previous page's images leave the grid.
					if (aAdapter != null) {
						aList.clear();
						aAdapter.notifyDataSetInvalidated();
					}
					gImage.setVisibility(View.VISIBLE);
					if (info.student_answer.is_right == 1) {// 回答正确
						analysis_relatice_view.setBackgroundResource(R.drawable.correct_shape);
						gImage.setBackgroundResource(R.drawable.correct_image);
					} else {
						analysis_relatice_view.setBackgroundResource(R.drawable.error_shape);
						gImage.setBackgroundResource(R.drawable.error_image);
					}
				}
			} else {
				// A null answer list is marked wrong.
				gImage.setVisibility(View.VISIBLE);
				gImage.setBackgroundResource(R.drawable.error_image);
				analysis_relatice_view.setBackgroundResource(R.drawable.error_shape);
			}
		} else {
			// No student answer: it is marked wrong and the grid is emptied so images from another
			// page do not remain.
			gImage.setVisibility(View.VISIBLE);
			gImage.setBackgroundResource(R.drawable.error_image);
			analysis_relatice_view.setBackgroundResource(R.drawable.error_shape);
			if (aList != null) {
				aList.clear();
			}
			if (aAdapter != null) {
				aAdapter.notifyDataSetInvalidated();
			}

		}

	}

	/**
	 * Orders ItemList by ascending sort_no. Equal values return 0, and Collections.sort is stable,
	 * so items with the same sort_no keep their list order.
	 */
	Comparator comp = new Comparator() {
		public int compare(Object o1, Object o2) {

			ItemList info1 = (ItemList) o1;
			ItemList info2 = (ItemList) o2;

			int iCompareResult = 0;
			if (info1.sort_no < info2.sort_no) {
				iCompareResult = -1;
			} else if (info1.sort_no == info2.sort_no) {
				iCompareResult = 0;
			} else if (info1.sort_no > info2.sort_no) {
				iCompareResult = 1;
			}

			return iCompareResult;
		}
	};

	/**
	 * 选项
	 */
	private View getOptionView(String title, String option, ItemList item) {
		// is_open decides whether the option is drawn selected.
		OptionView view = new OptionView(this);
		view.init(title, option);
		if (item.is_open) {
			view.setSelect();
		} else {
			view.setSelectNormal();
		}
		return view;
	}

	/**
	 * 判断题
	 */
	@SuppressLint("ResourceAsColor")
	private View getincludeView(ArrayList<ItemList> list) {

		// Each button has fill width with weight 1, so the buttons share the row equally; two
		// items take half each. Unfocusable buttons only display state.
		LinearLayout liner = new LinearLayout(this);
		liner.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < list.size(); i++) {
			StringBuffer bu = new StringBuffer();
			ItemList item = list.get(i);

			bu.append(item.question_item_content);
			String txt = bu.toString().replaceAll("<p>", "").replaceAll("</p>", "")
					.replaceAll("<br/>", "");

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			params.setMargins(20, 20, 20, 20);
			Button Btn = new Button(this);
			Btn.setFocusable(false);
			Btn.setGravity(Gravity.CENTER);
			Btn.setTextColor(getResources().getColor(R.color.black));
			Btn.setBackgroundColor(getResources().getColor(R.color.gray));
			Btn.setTextSize(20);
			Btn.setText(txt);
			Btn.setLayoutParams(params);

			liner.addView(Btn);

			// Items with is_open are shown white on blue; the rest stay black on gray.
			if (list.get(i).is_open) {
				Btn.setTextColor(getResources().getColor(R.color.white));
				Btn.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			} else {
				Btn.setTextColor(getResources().getColor(R.color.black));
				Btn.setBackgroundColor(getResources().getColor(R.color.gray));
			}
		}

		return liner;

	}

	/**
	 * ABCD.. 题目选项
	 */
	private char getSort(int position) {
		// sort_no 0 to 5 maps to A to F; any other value, including negatives or 6, gives 'G'.
		char a = 'G';
		switch (position) {
		case 0:
			a = 'A';
			break;
		case 1:
			a = 'B';
			break;
		case 2:
			a = 'C';
			break;
		case 3:
			a = 'D';
			break;
		case 4:
			a = 'E';
			break;
		case 5:
			a = 'F';
			break;
		}
		return a;
	}

	/**
	 * 
	 * 当点击一个控件时，触发相应的事件
	 */
	View.OnClickListener OnClick = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.top_left:
				finish();
				break;
			case R.id.analysis_pgdn:
				int size = list.size();
				// With one question paging does nothing and the colours stay grey.
				if (size != 1) {
					if ((position + 1) < size) {
						position++;
						// Leaving index 0 re-enables the previous button in orange "#ff7e00".
						// Example: size 3, moving from 1 to 2 greys the next button.
						if (position == 1) {
							analysis_pgup.setTextColor(Color.parseColor("#ff7e00"));
						}
						if (position == list.size() - 1) {
							analysis_pgdn.setTextColor(Color.parseColor("#cacaca"));
						}

						qitem.setText((position + 1) + "");
						question_type.setText(getQuestionName(list.get(position).question_type));

						swView(list.get(position));

					}
				}
				break;
			case R.id.analysis_pgup:
				int size2 = list.size();
				if (size2 != 1) {
					// Only steps back when position is at least 1.
					if ((position - 1) > -1) {
						position--;
						if (position == 0) {
							analysis_pgup.setTextColor(Color.parseColor("#cacaca"));
						}
						// After stepping back a next question always exists, so the next button
						// turns orange again.
						if (position <= list.size() - 1) {
							analysis_pgdn.setTextColor(Color.parseColor("#ff7e00"));
						}

						qitem.setText((position + 1) + "");
						question_type.setText(getQuestionName(list.get(position).question_type));
						swView(list.get(position));
					}
				}
				break;
			case R.id.analysis_work_btn:
				// The stored "isQuestion" flag is set only when the user confirms the first
				// dialog; later presses go straight to the request.
				String isQuestion = dataConfig.getMemberName("isQuestion");
				if (isQuestion == null) {
					AlertDialog.Builder builer = new AlertDialog.Builder(AnalysisQuestionActivity.this);
					builer.setTitle(R.string.start_gongguan);
					builer.setMessage(R.string.start_gongguan_txt);
					builer.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									dataConfig.setMemberName("isQuestion", "isQuestion");
									// The ids are copied into fields before execute because
									// doInBackground reads those fields, not parameters.
									quiz_id = qExercise.quiz_id;
									activity_id = qExercise.activity_id;
									QuizNoMasterTask quizNoMasterTask = new QuizNoMasterTask(
											AnalysisQuestionActivity.this);
									quizNoMasterTask.execute();
								}
							});
					AlertDialog dialogs = builer.create();
					dialogs.show();
				} else {
					quiz_id = qExercise.quiz_id;
					activity_id = qExercise.activity_id;
					QuizNoMasterTask quizNoMasterTask = new QuizNoMasterTask(
							AnalysisQuestionActivity.this);
					quizNoMasterTask.execute();
				}

				break;
			}
		}
	};
	/**
	 * onPreExecute shows the loading dialog, doInBackground posts the ids off the main thread, and
	 * onPostExecute dismisses the dialog and either opens practice or shows a message.
	 */
	class QuizNoMasterTask extends AsyncTask<String, String, String> {
		Activity activity;

		public QuizNoMasterTask(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			// The JSON body holds only quiz_id and activity_id; the user id is passed to taskPost
			// separately.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("quiz_id", quiz_id);
			map.put("activity_id", activity_id);
			String parMap = JsonTools.toJson(map);
			HttpConnection httpConnection = new HttpConnection();
			return httpConnection.taskPost(activity,
					URLConfig.GETQQIZ_NOTMASTER_URL, parMap, dataConfig.getUserId());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A null result only closes the dialog and shows nothing.
			if (result != null) {
				int returnCode = JsonUtil.getReturnCode(result);
				// 0 means success, 110000 shows the connection message, and any other code shows
				// the generic failure message.
				if (returnCode == 0) {
					quiznohandlelist = JsonUtil.getReturnData(result, "quiznohandlelist");
					if (quiznohandlelist != null && !quiznohandlelist.equals("")) {

						Gson gson = new Gson();
						// Each Myknowledge's knowledge_id is collected; an empty list gives the
						// no-knowledge message instead of navigation.
						ArrayList<Myknowledge> list = gson.fromJson(quiznohandlelist,
								new TypeToken<ArrayList<Myknowledge>>() {
								}.getType());
						int size = list.size();

						if (size > 0) {
							kList = new ArrayList<String>();
							for (int i = 0; i < size; i++) {
								kList.add(list.get(i).knowledge_id);
							}

							String knowledgeID = kList.get(0);
							// Practice starts at position 0 with the exercise's identifiers, and
							// the raw quiznohandlelist JSON is forwarded as an extra for the next
							// screen.
							QuestionData qData = new QuestionData();
							qData.activity_name = qExercise.activity_name;
							qData.position = 0;
							qData.activity_status_id = qExercise.activity_status_id;
							qData.quiz_id = qExercise.quiz_id;
							qData.activity_id = qExercise.activity_id;
							intent = new Intent(AnalysisQuestionActivity.this,
									QuestionMainActivity.class);
							intent.putExtra("level", level);
							intent.putExtra("QuestionData", qData);
							intent.putExtra("quiznohandlelist", quiznohandlelist);
							startActivity(intent);
						} else {
							Toast.makeText(AnalysisQuestionActivity.this,
									R.string.thislist_noknowedge, Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(AnalysisQuestionActivity.this,
								R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG).show();
					}
				} else if (returnCode == 110000) {
					Toast.makeText(AnalysisQuestionActivity.this,
							R.string.HTTP_CONNECTION, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(AnalysisQuestionActivity.this,
							R.string.hint_GET_DATA_feated, Toast.LENGTH_LONG).show();
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is shown before its title is set.
			dialog.show();
			dialog.setTitle(R.string.hint_dialog_request_Loading);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
