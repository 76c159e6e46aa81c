/*
 * Runs a fill-in-the-blank question inside a RichText. Each blank is a link whose URL-encoded href
 * carries a JSON object with "num" and "answer". Tapping a blank opens answer_layout with that
 * answer in edit_answer and keeps the num in ids. The add button rebuilds that link in url with
 * the typed text, records num and text in aList, sets init and stores the parsed answers in
 * q.student_answer; the exit button only closes the editor. OPEN stays false while the editor is
 * open, so no other blank opens until one of the two buttons is pressed.
 */
package com.velrono.student.work.fragments.model;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import velrono.com.base.Answer;
import velrono.com.base.QuestionInfo;
import velrono.com.base.RichBase;
import velrono.com.base.StudentAnswerBase;
import velrono.com.utils.JsonUtil;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.work.fragments.FillingModelFragment;
import com.velrono.student.util.JsonTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FillingModel extends Model {
	private RelativeLayout answer_layout;
	private RichText iQuestion;
	private EditText edit_answer;
	private TextView exit_bu;
	private TextView add_bu;
	private QuestionInfo q;
	private Activity activity;
	private String text;
	/**
	 * False while the editor is open; both buttons set it back to true.
	 */
	boolean OPEN = true;
	boolean ONPEN = true;
	public StudentAnswerBase student_answer;
	private ArrayList<RichBase> aList;
	/**
	 * The question HTML as currently shown. Every edit works on it and replaces it, and
	 * getAnswerList reads it.
	 */
	private String url;
	private String urls;
	private String ids;

	public FillingModel(Activity activity, RichText iQuestion,
			RelativeLayout answer_layout, EditText edit_answer,
			TextView add_bu, TextView exit_bu, QuestionInfo q) {

		this.answer_layout = answer_layout;
		this.edit_answer = edit_answer;
		this.exit_bu = exit_bu;
		this.add_bu = add_bu;
		this.q = q;
		this.activity = activity;
		this.iQuestion = iQuestion;
		init();

	}
	private void init() {

		aList = new ArrayList<>();

		exit_bu.setOnClickListener(click);
		add_bu.setOnClickListener(click);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		int mScreenHeight = dm.heightPixels;
		// Gives the RichText the screen size in pixels.
		iQuestion.setViewLouayt(mScreenWidth, mScreenHeight);
		student_answer = q.student_answer;
		ArrayList<Answer> user_answer_list = null;
		if (student_answer != null)
			user_answer_list = student_answer.user_answer_list;
		// The question is numbered as "3. " for question_number 3, and the student's saved
		// answers, if any, are passed along with it.
		url = iQuestion.getVerificationData(q.question_number + ". "
				+ q.question_content, user_answer_list);
		url = url.replaceAll("<p>" , "");
		url = url.replaceAll("<br/>" , "");
		iQuestion.setRichText(url);
		iQuestion.setOnUrlClickListener(new RichText.OnUrlClickListener() {
			
			@Override
			public void onUrlClicked(List<String> imageUrls, int position) {
				if (ONPEN && OPEN) {
					String href = URLConfig.DecoderUTF8(imageUrls.get(position));
					// Reads the first {...} in the decoded href. A "}" must follow the "{"; nested
					// braces are not handled. A link without it is no blank and opens no editor.
					int stat = href.indexOf("{");
					if (stat > -1) {
						OPEN = false;
						int end = href.indexOf("}", stat);
						String json = href.substring(stat, end + 1);
						String answer = JsonUtil.getReturnData(json, "answer");
						// num identifies the blank, and ids keeps it for the add button.
						ids = JsonUtil.getReturnData(json, "num");
						edit_answer.setText(answer);
						answer_layout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exit_bu:
				OPEN = true;
				answer_layout.setVisibility(View.GONE);
				break;
			case R.id.add_bu:
				text = edit_answer.getText().toString();
				// Builds the {num, answer} JSON, URL-encodes it and puts it in the href of the
				// blank with the same num; indexofs needs that blank to be present in url.
				String jTEXT = parData(ids, text);
				String href = URLConfig.EncoderUTF8(jTEXT);
				urls = indexofs(url, 0, ids, text, href);
				// Updates each aList entry with this num, or appends one when none matches, so
				// aList holds the last text for each blank.
				if (aList != null) {
					boolean ins = false;
					int size = aList.size();
					for (int i = 0; i < size; i++) {
						RichBase b = aList.get(i);
						if (b.num.equals(ids)) {
							b.answer = text;
							ins = true;
						}
					}
					if (!ins) {
						RichBase b = new RichBase();
						b.num = ids;
						b.answer = text;
						aList.add(b);
					}
				}
				// url must take the new HTML, or the next edit would start from the old links and
				// lose this answer.
				url = urls;
				iQuestion.setRichText(urls);
				OPEN = true;
				// Marks the change so that Model.save submits it.
				init = true;
				// Kept on the child too, so the blanks are still filled when it is shown again.
				if (q.student_answer == null) q.student_answer = new StudentAnswerBase();
				q.student_answer.user_answer_list = getAnswerList();
				answer_layout.setVisibility(View.GONE);
				break;
			}

		}
	};


	/** 每个空的答案，取自当前的链接 **/
	public ArrayList<Answer> getAnswerList() {
		return FillingModelFragment.getAnswerList(url);
	}

	/**
	 * Serializes a RichBase with num i and answer txt through Gson. For example, "2" and "cat"
	 * become one JSON object holding both, which is the text later encoded into a blank's href.
	 */
	public String parData(String i, String txt) {
		Gson gson = new Gson();
		RichBase r = new RichBase();
		r.num = i;
		r.answer = txt;
		return gson.toJson(r);
	}

	/**
	 * Scans links from index stat onward. The first link whose JSON num equals id is replaced by a
	 * new link with href jText and text txt. Otherwise, or for a link without "{", it recurses past
	 * that link's "</a>". An "<a" must exist at or after stat.
	 */
	private String indexofs(String url, int stat, String id, String txt,
			String jText) {
		String data = "";
		int start = url.indexOf("<a", stat);
		int end = url.indexOf("</a>", stat);
		// start and end are searched separately, so this assumes the next "</a>" after stat closes
		// the "<a" that was found; json is that whole link.
		String json = url.substring(start, end + 4);
		String href = URLConfig.DecoderUTF8(json);
		int stat2 = href.indexOf("{");
		if (stat2 > -1) {
			int end2 = href.indexOf("}", stat2);
			String num = JsonTools.getReturnData(href.substring(stat2, end2 + 1), "num");
			if (num.equals(id)) {
				StringBuffer sb = new StringBuffer();
				int start3 = url.indexOf("<a", stat);
				int ends2 = url.indexOf("</a>", stat);
				// Keeps everything before the link, adds the new link, then keeps everything after
				// its "</a>", so only that one blank changes.
				String str3 = url.substring(0, start3);
				sb.append(str3);
				sb.append("<a href=\"http://www.school.example/" + jText
						+ "/\" >");
				// An empty answer shows "_____", so the blank still has text to tap.
				if (txt.length() > 0) {
					sb.append(txt);
				} else {
					sb.append("_____");
				}
				sb.append("</a>");
				String str2 = url.substring(ends2 + 4, url.length());

				sb.append(str2);
				data = sb.toString();
			} else {
				// end + 4 moves past "</a>", so the search continues with the next link.
				data = indexofs(url, end + 4, id, txt, jText);
			}
		} else {
			data = indexofs(url, end + 4, id, txt, jText);
		}
		return data;
	}
}
