/*
 * Checks the homework analysis screens: the score ring and per-knowledge-point grid of a homework,
 * the paged analysis of each question, the single-question analysis reached from a question set,
 * and the not-yet-corrected and failure cases. openHomework walks from login through the homework
 * list to a preview, analyze opens the analysis from there and waits for its knowledge points, and
 * the readers ring, cells, page, chosen and bg turn drawn state into short strings or resource
 * ids. Tests edit the stub's records and quizzes before opening, because the screens fetch them
 * then. The ring is read through reflection on CircleView's valueText, labelText and progress
 * fields.
 */
package com.velrono.student.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.collect.activity.CollectActivity;
import com.velrono.student.collect.activity.LookQuestionActivity;
import com.velrono.student.task.activity.AnalysisQuestionActivity;
import com.velrono.student.task.activity.MyHomeworkActivity;
import com.velrono.student.task.activity.QuestionActivity;
import com.velrono.student.task.activity.QuestionAnalyzeActivity;
import com.velrono.student.task.activity.SinleAnalysisQuestionActivity;
import com.velrono.student.task.base.QuestionData;
import com.velrono.student.task.view.CircleView;
import com.velrono.student.work.activity.AnswerMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import velrono.com.config.URLCommonConfig;

/** Jobs 25–26: a homework's score and analysis per knowledge point, and the analysis of each question. */
public class AnalysisTest extends AppTestBase {

	/** Home → 我的作业 → the corrected or the other tab → the homework → its preview. */
	private static QuestionActivity openHomework(boolean corrected, String name) {
		GridView grid = (GridView) loginStudent().findViewById(R.id.grid_fn);
		// Cell 0 of the home grid opens the homework list.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		MyHomeworkActivity home = next(MyHomeworkActivity.class);
		ListView list = (ListView) ((com.velrono.student.task.view.PullToRefreshLayout) home.findViewById(R.id.class_homework_record)).getPullableView();
		waitFor(() -> list.getCount() > 0); // the first list, loaded when the window gets focus
		// Picks the tab by corrected; the rows of that tab load asynchronously, hence the wait for
		// the named row.
		home.findViewById(corrected ? R.id.sort_txt : R.id.sort_notxt).performClick();
		waitFor(() -> row(list, name) >= 0);
		int row = row(list, name);
		list.performItemClick(list.getChildAt(row), row, row);
		QuestionActivity preview = next(QuestionActivity.class);
		// lock_question shows once the preview's data has arrived, so the helper returns only
		// after that.
		waitFor(() -> preview.findViewById(R.id.lock_question).getVisibility() == View.VISIBLE);
		return preview;
	}

	/**
	 * Searches only the on-screen children, so a row not yet drawn gives -1 and the caller keeps
	 * waiting.
	 */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Corrected rows, told apart by a visible liner_alreadly, draw the name in
			// name_homeworks; other rows in name_homework.
			String n = corrected(list.getChildAt(i)) ? text(list.getChildAt(i), R.id.name_homeworks) : text(list.getChildAt(i), R.id.name_homework);
			if (name.equals(n)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean corrected(View row) {
		return row.findViewById(R.id.liner_alreadly).getVisibility() == View.VISIBLE;
	}

	/** 作业分析 on the preview; waits for the knowledge points. */
	private static QuestionAnalyzeActivity analyze(QuestionActivity preview) {
		preview.findViewById(R.id.lock_question).performClick();
		QuestionAnalyzeActivity a = next(QuestionAnalyzeActivity.class);
		ListView points = (ListView) a.findViewById(R.id.qListView);
		waitFor(() -> points.getChildCount() > 0);
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String ring(Activity a) {
		CircleView c = (CircleView) a.findViewById(R.id.circleView);
		// Joins value, label and progress with commas, e.g. "50%,作业得分率,50".
		return ReflectionHelpers.getField(c, "valueText") + "," + ReflectionHelpers.getField(c, "labelText") + ","
				+ ReflectionHelpers.getField(c, "progress");
	}

	/** The cells of one knowledge point: label and whether it shows right, wrong or neutral. */
	private static String cells(Activity a, int point) {
		// point is a child index in the knowledge-point ListView, so that point must be on screen.
		GridView g = (GridView) ((ListView) a.findViewById(R.id.qListView)).getChildAt(point).findViewById(R.id.qAnalyze_grid);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			// Backgrounds are compared by resource id: question_task2_shape gives ✓,
			// question_analyze_shape gives ✗, anything else -; e.g. "1✓ 2✗ 4✗ 6✓", with the
			// trailing space trimmed.
			int bg = shadowOf(g.getChildAt(i).getBackground()).getCreatedFromResId();
			sb.append(((TextView) g.getChildAt(i)).getText()).append(bg == R.drawable.question_task2_shape ? "✓ "
					: bg == R.drawable.question_analyze_shape ? "✗ " : "- ");
		}
		return sb.toString().trim();
	}

	private static void tapCell(Activity a, int point, int cell) {
		GridView g = (GridView) ((ListView) a.findViewById(R.id.qListView)).getChildAt(point).findViewById(R.id.qAnalyze_grid);
		g.performItemClick(g.getChildAt(cell), cell, cell);
	}

	private static int bg(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The page: number, count, type, stem (rich text or fill-in), note. */
	private static String page(Activity a) {
		// Uses analysis_web when it is shown, else rich_txt; the note is empty while its row is
		// hidden. qitem and qSize join without a space, so page 5 of 6 reads "5/6 判断题 … | …".
		String stem = a.findViewById(R.id.analysis_web).getVisibility() == View.VISIBLE ? text(a, R.id.analysis_web) : text(a, R.id.rich_txt);
		String note = a.findViewById(R.id.analysis_note_linear).getVisibility() == View.VISIBLE ? text(a, R.id.analysis_note_txt) : "";
		return text(a, R.id.qitem) + text(a, R.id.qSize) + " " + text(a, R.id.question_type) + " " + stem + " | " + note;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The letters of the chosen options (OptionView labels on blue) or the chosen true/false button. */
	private static String chosen(Activity a) {
		ViewGroup all = (ViewGroup) a.findViewById(R.id.All_layout);
		StringBuilder sb = new StringBuilder();
		// Chosen items are recognised by the bg_blue colour drawn behind them; these casts assume
		// colour backgrounds.
		int blue = a.getResources().getColor(R.color.bg_blue);
		for (int i = 0; i < all.getChildCount(); i++) {
			View option = all.getChildAt(i);
			// A child with an optionSort label is a choice option and adds its letter if blue; any
			// other child is treated as a row of true/false buttons and adds each blue button's
			// text.
			if (option.findViewById(R.id.optionSort) != null) {
				if (((ColorDrawable) option.findViewById(R.id.optionSort).getBackground()).getColor() == blue) {
					sb.append(text(option, R.id.optionSort));
				}
			} else {
				ViewGroup row = (ViewGroup) option;
				for (int j = 0; j < row.getChildCount(); j++) {
					if (((ColorDrawable) row.getChildAt(j).getBackground()).getColor() == blue) {
						sb.append(((TextView) row.getChildAt(j)).getText());
					}
				}
			}
		}
		return sb.toString();
	}

	private static JsonObject record(String activityId) {
		return server.data().studentRecord(server.data().find("activities", "activity_id", activityId), "20001");
	}

	@Test
	public void job25ScoreAndAnalysisPerKnowledgePoint() throws Exception {
		QuestionAnalyzeActivity a = analyze(openHomework(true, "有理数的加减运算"));
		assertEquals("有理数的加减运算", text(a, R.id.top_txt));
		// 3 of the 6 questions fully right (72014 is half right)
		assertEquals("50%,作业得分率,50", ring(a));
		ListView points = (ListView) a.findViewById(R.id.qListView);
		assertEquals(2, points.getAdapter().getCount());
		View p1 = points.getChildAt(0), p2 = points.getChildAt(1);
		// points got of full points: 40 of 70 and 20 of 30
		assertEquals("1. 有理数的加减 得分率: 57%", text(p1, R.id.qAnalyze_postion_txt) + " " + text(p1, R.id.qAnalyze_txt) + " " + text(p1, R.id.qAnalyze_scorerate_txt));
		assertEquals("2. 数轴与绝对值 得分率: 66%", text(p2, R.id.qAnalyze_postion_txt) + " " + text(p2, R.id.qAnalyze_txt) + " " + text(p2, R.id.qAnalyze_scorerate_txt));
		assertEquals("1✓ 2✗ 4✗ 6✓", cells(a, 0));
		assertEquals("3✓ 5✗", cells(a, 1));
		snap(a, "analysis-knowledge");

		// The second cell of the second point is question 5, opening the paged analysis at 5/6.
		tapCell(a, 1, 1);
		AnalysisQuestionActivity q = next(AnalysisQuestionActivity.class);
		assertEquals("5/6 判断题 5 .数轴上表示 -3 的点在表示 -1 的点的右边。 | -3<-1，所以表示 -3 的点在左边。", page(q));
		assertEquals("正确", chosen(q));
	}

	@Test
	public void job26AnalysisOfEveryQuestionTypePagingBackAndForth() throws Exception {
		// 71001 (every question type, a composite with three children) corrected for 张明
		JsonObject rec = record("71001");
		rec.addProperty("activity_status_id", "135005");
		rec.addProperty("score", 75);
		rec.add("answers", JsonParser.parseString("{"
				+ "'72001':{'user_answer_list':[{'sort_no':1,'answer_content':'x=2','is_right':true}],'is_right':1,'score':10},"
				+ "'72002':{'user_answer_list':[{'sort_no':0,'answer_content':'3x-1=5','is_right':true}],'is_right':2,'score':5},"
				+ "'72003':{'user_answer_list':[{'sort_no':0,'answer_content':'正确','is_right':false}],'is_right':0,'score':0},"
				+ "'72004':{'user_answer_list':[{'sort_no':1,'answer_content':'2'},{'sort_no':2,'answer_content':'-3'}],'is_right':1,'score':20},"
				+ "'72005':{'user_answer_list':[{'sort_no':0,'answer_content':'去括号移项得 x=4'},{'sort_no':1,'answer_content':'step.jpg'}],'is_right':1,'score':20},"
				+ "'72007':{'user_answer_list':[{'sort_no':2,'answer_content':'3','is_right':false}],'is_right':0,'score':0},"
				+ "'72008':{'user_answer_list':[{'sort_no':1,'answer_content':'3x+10'}],'is_right':1,'score':10},"
				+ "'72009':{'user_answer_list':[{'sort_no':0,'answer_content':'正确','is_right':true}],'is_right':1,'score':10}}"));
		QuestionAnalyzeActivity a = analyze(openHomework(true, "一元一次方程练习"));
		// 5 of 8 is 62.5: the text rounds it to 63% while progress shows 62.
		assertEquals("63%,作业得分率,62", ring(a)); // 5 of the 8 questions that take an answer
		// Question 6, the composite, gets no cell, leaving 8 cells for 9 questions.
		assertEquals("1✓ 2✗ 3✗ 4✓ 5✓ 7✗ 8✓ 9✓", cells(a, 0));
		tapCell(a, 0, 0);
		AnalysisQuestionActivity q = next(AnalysisQuestionActivity.class);
		// #cacaca marks a paging button with nothing on that side; on page 1 that is pgup.
		int grey = android.graphics.Color.parseColor("#cacaca");
		assertEquals(grey, ((TextView) q.findViewById(R.id.analysis_pgup)).getCurrentTextColor());
		assertEquals("1/9 单选题 1 .方程 2x+3=7 的解是（　） | 移项得 2x=4，两边同除以 2 得 x=2。", page(q));
		assertEquals("B", chosen(q));
		snap(q, "analysis-choice");
		String[] pages = {
				"2/9 多选题 2 .下列方程中，是一元一次方程的有（　） | 只含一个未知数且未知数的次数是 1 的整式方程是一元一次方程。",
				"3/9 判断题 3 .方程 x+1=0 的解是 x=1。 | x+1=0 的解是 x=-1。",
				"4/9 填空题 4 .方程 3x-6=0 的解是 x=2；方程 x+5=2 的解是 x=-3。 | 3x=6，x=2；x=2-5=-3。",
				"5/9 简答题 5 .解方程 3(x-1)=2x+1，并写出解题过程。 | 去括号得 3x-3=2x+1，移项得 3x-2x=1+3，所以 x=4。",
				"6/9 综合题 6 .阅读材料，回答问题：小明买了 3 支笔和 2 本笔记本，共花了 16 元，每本笔记本 5 元。 | 设每支笔 x 元，3x+2×5=16，x=2。",
				"7/9 单选题 7 .每支笔的价格是（　）元。 | 3x+10=16，x=2。",
				"8/9 填空题 8 .设每支笔 x 元，可列方程 3x+10=16。 | 3 支笔 3x 元，2 本笔记本 10 元。",
				"9/9 判断题 9 .小明一共买了 5 件文具。 | 3+2=5。" };
		// picks[i] goes with pages[i]; null skips the chosen check for pages that have no choice
		// buttons to read.
		String[] picks = { "A", "正确", null, null, null, "C", null, "正确" };
		for (int i = 0; i < pages.length; i++) {
			// Each click advances one page, so pages[i] is page i+2: i 2 is the fill-in on page 4,
			// i 3 the short answer on 5, i 4 the composite on 6.
			q.findViewById(R.id.analysis_pgdn).performClick();
			assertEquals(pages[i], page(q));
			if (picks[i] != null) {
				assertEquals(pages[i], picks[i], chosen(q));
			}
			if (i == 2) { // fill-in: the answers in the blanks, marked right
				assertEquals(R.drawable.correct_image, bg(q, R.id.rImage));
				snap(q, "analysis-fill-in");
			} else if (i == 3) { // short answer: the text, the photo, marked right
				assertEquals("去括号移项得 x=4", text(q, R.id.analysis_item_txt));
				assertEquals(1, ((GridView) q.findViewById(R.id.analysis_grid_image)).getAdapter().getCount());
				assertEquals(R.drawable.correct_image, bg(q, R.id.gImage));
				snap(q, "analysis-short-answer");
			} else if (i == 4) { // the composite itself has no answer
				assertEquals(R.drawable.error_image, bg(q, R.id.gImage));
			}
		}
		// On page 9 pgdn is grey, and another click leaves the page unchanged.
		assertEquals(grey, ((TextView) q.findViewById(R.id.analysis_pgdn)).getCurrentTextColor());
		q.findViewById(R.id.analysis_pgdn).performClick(); // nothing beyond the last
		assertTrue(page(q).startsWith("9/9 "));
		// Steps back from pages[7] to pages[0] (page 2); one more pgup reaches page 1, where pgup
		// is grey again.
		for (int i = pages.length - 2; i >= 0; i--) {
			q.findViewById(R.id.analysis_pgup).performClick();
			assertEquals(pages[i], page(q));
		}
		q.findViewById(R.id.analysis_pgup).performClick();
		assertTrue(page(q).startsWith("1/9 "));
		assertEquals(grey, ((TextView) q.findViewById(R.id.analysis_pgup)).getCurrentTextColor());
	}

	@Test
	public void job26SingleQuestionAnalysisFromAQuestionSet() throws Exception {
		// the question set 有理数专项练习 (quiz 70005) also holding a fill-in and a short-answer question
		server.data().find("quizzes", "quiz_id", "70005").getAsJsonArray("question_ids").add("72004");
		server.data().find("quizzes", "quiz_id", "70005").getAsJsonArray("question_ids").add("72005");
		GridView grid = (GridView) loginStudent().findViewById(R.id.grid_fn);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		CollectActivity c = next(CollectActivity.class);
		ListView resources = (ListView) c.findViewById(R.id.listview);
		// The collection lists three resources; row 1 is the question set.
		waitFor(() -> resources.getChildCount() == 3);
		resources.performItemClick(resources.getChildAt(1), 1, 1);
		LookQuestionActivity look = next(LookQuestionActivity.class);
		ListView questions = (ListView) look.findViewById(R.id.qListView);
		waitFor(() -> questions.getChildCount() > 0);

		questions.performItemClick(questions.getChildAt(1), 1, 1);
		SinleAnalysisQuestionActivity s = next(SinleAnalysisQuestionActivity.class);
		assertEquals("题目解析", text(s, R.id.top_txt));
		// The single-question screen hides analysis_work_btn.
		assertEquals(View.GONE, s.findViewById(R.id.analysis_work_btn).getVisibility());
		assertEquals("计算 8-(-2) 的结果是（　）", text(s, R.id.analysis_web));
		ViewGroup options = (ViewGroup) s.findViewById(R.id.All_layout);
		assertEquals(4, options.getChildCount());
		// The option carrying the right mark has a second child and task_preview_layout2_shape
		// behind it; the other three have one child and the plain shape.
		for (int i = 0; i < 4; i++) { // only B (10) carries the right mark
			ViewGroup o = (ViewGroup) options.getChildAt(i);
			assertEquals(i == 1 ? 2 : 1, o.getChildCount());
			assertEquals(i == 1 ? R.drawable.task_preview_layout2_shape : R.drawable.task_preview_layout_shape,
					shadowOf(o.getBackground()).getCreatedFromResId());
		}
		assertEquals("     B.10", ((TextView) ((ViewGroup) options.getChildAt(1)).getChildAt(0)).getText().toString());
		assertEquals("减去一个数等于加上它的相反数：8+2=10。", text(s, R.id.analysis_note_txt));
		snap(s, "analysis-single");

		questions.performItemClick(questions.getChildAt(4), 4, 4);
		s = next(SinleAnalysisQuestionActivity.class);
		assertEquals(View.VISIBLE, s.findViewById(R.id.edit_view).getVisibility());
		// The fill-in draws one edit field per blank: two for 72004.
		assertEquals(2, ((com.velrono.student.work.view.EditTextView) s.findViewById(R.id.edit_view)).geteList().size());
		assertEquals("3x=6，x=2；x=2-5=-3。", text(s, R.id.analysis_note_txt));
		assertEquals(View.VISIBLE, s.findViewById(R.id.analysis_note_linear).getVisibility());

		questions.performItemClick(questions.getChildAt(5), 5, 5);
		s = next(SinleAnalysisQuestionActivity.class);
		assertEquals("解方程 3(x-1)=2x+1，并写出解题过程。", text(s, R.id.analysis_web));
		assertEquals("去括号得 3x-3=2x+1，移项得 3x-2x=1+3，所以 x=4。", text(s, R.id.analysis_note_txt));
		assertEquals(View.VISIBLE, s.findViewById(R.id.analysis_note_linear).getVisibility());
	}

	@Test
	public void notYetCorrectedShowsNoRateAndReopensAnsweringAtTheTappedQuestion() throws Exception {
		record("71001").addProperty("activity_status_id", "135002"); // handed in, not corrected
		QuestionAnalyzeActivity a = analyze(openHomework(false, "一元一次方程练习"));
		// Without a correction the ring shows label then "-/-" with progress 100, the reverse
		// order of a corrected homework's value and label.
		assertEquals("正确率,-/-,100", ring(a));
		// only 72001 answered, not marked; fill-in and short answers shown neutral
		assertEquals("1✗ 2✗ 3✗ 4- 5- 7✗ 8- 9✗", cells(a, 0));
		snap(a, "analysis-not-corrected");

		tapCell(a, 0, 6); // 8: the fill-in child of composite 6
		// The answering screen starts asynchronously, so it is awaited rather than taken at once.
		AnswerMainActivity answer = waitNext(AnswerMainActivity.class);
		// It counts top-level questions, so the child's composite shows as 6/6.
		assertEquals("6/6 综合题", text(answer, R.id.qitem) + text(answer, R.id.qSize) + " " + text(answer, R.id.question_type));
		QuestionData d = (QuestionData) answer.getIntent().getSerializableExtra("QuestionData");
		// position points at the composite and childPosition at its child, here 72008.
		assertEquals("72008", d.list.get(d.position).child_question_list.get(d.childPosition).question_id);
		tapCell(a, 0, 2); // 3
		// The second start is read from the application's queue of started intents.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		d = (QuestionData) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("QuestionData");
		assertEquals("72003", d.list.get(d.position).question_id);
		// the knowledge points stay listed
		assertEquals(1, ((ListView) a.findViewById(R.id.qListView)).getAdapter().getCount());
	}

	@Test
	public void loadFailuresShowTheirMessages() {
		QuestionActivity preview = openHomework(false, "英语一般现在时");
		// With the network off, the analysis opens but loads nothing: a toast and no adapter.
		network(false);
		preview.findViewById(R.id.lock_question).performClick();
		QuestionAnalyzeActivity a = next(QuestionAnalyzeActivity.class);
		waitToast("网络连接失败，请检查网络设置");
		assertNull(((ListView) a.findViewById(R.id.qListView)).getAdapter());
		network(true);

		// Back online, analyze waits for the knowledge points.
		a = analyze(preview);
		assertEquals("正确率,-/-,100", ring(a));
		network(false);
		tapCell(a, 0, 0); // reopening the answering screen needs the quiz again
		waitToast("网络连接失败，请检查网络设置");
		network(true);
		// With activity 71003 gone, the quiz fetch fails with the data toast and no screen is
		// started.
		server.data().remove("activities", server.data().find("activities", "activity_id", "71003"));
		tapCell(a, 0, 0);
		waitToast("获取数据失败");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The analysis itself now fails the same way and leaves the list without an adapter.
		preview.findViewById(R.id.lock_question).performClick();
		a = next(QuestionAnalyzeActivity.class);
		waitToast("获取数据失败");
		assertNull(((ListView) a.findViewById(R.id.qListView)).getAdapter());
	}

	@Test
	public void shortAnswerWithAnEmptyAnswerListIsShownWrong() throws Exception {
		JsonObject rec = record("71001");
		rec.addProperty("activity_status_id", "135005");
		// An empty user_answer_list for the short answer 72005.
		rec.add("answers", JsonParser.parseString("{'72005':{'user_answer_list':[],'is_right':0,'score':0}}"));
		((GridView) openHomework(true, "一元一次方程练习").findViewById(R.id.grid_task)).performItemClick(null, 4, 4);
		AnalysisQuestionActivity q = next(AnalysisQuestionActivity.class);
		assertEquals("5/9 简答题", text(q, R.id.qitem) + text(q, R.id.qSize) + " " + text(q, R.id.question_type));
		// No text and the error mark for the empty answer.
		assertEquals("", text(q, R.id.analysis_item_txt));
		assertEquals(R.drawable.error_image, bg(q, R.id.gImage));
	}

	@Test
	public void pagingToAShortAnswerWithOneAnswerShowsNoEarlierPhotos() throws Exception {
		// a second short answer (72032) right after 72005, before the composite
		JsonArray ids = server.data().find("quizzes", "quiz_id", "70001").getAsJsonArray("question_ids");
		// Index 5 becomes 72032 and 72006 is appended, so 72032 is the page after 72005.
		ids.set(5, new JsonPrimitive("72032"));
		ids.add("72006");
		JsonObject rec = record("71001");
		rec.addProperty("activity_status_id", "135005");
		rec.add("answers", JsonParser.parseString("{"
				+ "'72005':{'user_answer_list':[{'sort_no':0,'answer_content':'x=4'},{'sort_no':1,'answer_content':'step.jpg'}],'is_right':1},"
				+ "'72032':{'user_answer_list':[{'sort_no':0,'answer_content':'举头望明月'}],'is_right':1}}"));
		((GridView) openHomework(true, "一元一次方程练习").findViewById(R.id.grid_task)).performItemClick(null, 4, 4);
		AnalysisQuestionActivity q = next(AnalysisQuestionActivity.class);
		// The same GridView is kept across paging, so its adapter count shows what the next page
		// left in it.
		GridView photos = (GridView) q.findViewById(R.id.analysis_grid_image);
		assertEquals(1, photos.getAdapter().getCount());
		q.findViewById(R.id.analysis_pgdn).performClick();
		assertEquals("举头望明月", text(q, R.id.analysis_item_txt));
		// 72005's one photo does not carry over to 72032, which has none.
		assertEquals(0, photos.getAdapter().getCount());
	}

	@Test
	public void reopeningAnsweringWithTheServerDownSaysSo() throws Exception {
		QuestionAnalyzeActivity a = analyze(openHomework(false, "英语一般现在时"));
		offline(); // no reply
		tapCell(a, 0, 0);
		waitToast("网络连接失败，请检查网络设置");
		// After the failure the loading dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
