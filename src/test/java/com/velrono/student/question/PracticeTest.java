/*
 * Tests the wrong-question record page opened from the wrong-question book, its analysis pages,
 * and the practice that works through a record's unmastered knowledge points. answer looks up the
 * shown stem in the server's question bank and picks a right or wrong option, so tests set exact
 * scores. holdTasks, runNext and release hold the app's AsyncTask work, so a test can look at the
 * screen between two replies. Server records are changed mid-test to reach the refusal paths and
 * to check that pages reload from the server.
 */
package com.velrono.student.question;

import static com.velrono.student.question.WrongBookTest.list;
import static com.velrono.student.question.WrongBookTest.openBook;
import static com.velrono.student.question.WrongBookTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.question.activity.MyQuestionActivity;
import com.velrono.student.question.activity.QuestionListActivity;
import com.velrono.student.question.activity.QuestionMainActivity;
import com.velrono.student.task.activity.AnalysisQuestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import velrono.com.interfaceimpl.BaseFargment;

/** Jobs 29 and 30: a record's wrong questions and their analysis, practice of the unmastered points. */
public class PracticeTest extends AppTestBase {

	/** Opens the book's row at this position (on the current tab) and waits for its wrong questions. */
	static QuestionListActivity openRecord(MyQuestionActivity book, int row) {
		ListView list = list(book);
		// Clicks through the row's child view, so row must be a laid-out, visible position.
		list.performItemClick(list.getChildAt(row), row, row);
		QuestionListActivity q = next(QuestionListActivity.class);
		waitFor(() -> ((ListView) q.findViewById(R.id.qListView)).getAdapter() != null);
		return q;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 开始攻关, confirming the first-time dialog when it comes. */
	static void startPractice(View button) {
		// Clears earlier toasts so that toast waits see only this attempt's message.
		ShadowToast.reset();
		button.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation is checked only while it is showing, so a start that brings none, or an
		// old dialog already closed, is passed over.
		if (d != null && d.isShowing()) {
			assertEquals(button.getContext().getString(R.string.start_gongguan_txt),
					shadowOf(d).getMessage().toString());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
	}

	/**
	 * Answers the questions of the set on screen, one per flag: the right option when true, else a
	 * wrong one (read from the question bank by the stem shown), then 提交 and 下一题.
	 */
	static void answer(QuestionMainActivity m, boolean... right) {
		for (boolean r : right) {
			// A question is ready once the fragment has a view and the submit button is visible.
			waitFor(() -> m.getFragment() != null && m.getFragment().getView() != null
					&& m.findViewById(R.id.work_pgup).getVisibility() == View.VISIBLE);
			BaseFargment f = m.getFragment();
			String stem = text(f.getView(), R.id.sWebView);
			JsonObject q = null;
			for (JsonObject o : server.data().list("questions")) {
				// The shown stem may carry a prefix such as its number, hence endsWith; if several
				// contents match, the last one in the bank wins.
				if (stem.endsWith(o.get("question_content").getAsString())) {
					q = o;
				}
			}
			JsonArray items = q.getAsJsonArray("item_list");
			int pick = -1;
			for (int i = 0; i < items.size(); i++) {
				// Takes the first option whose correctness matches the flag.
				if (items.get(i).getAsJsonObject().get("is_right").getAsBoolean() == r && pick < 0) {
					pick = i;
				}
			}
			((ViewGroup) f.getView().findViewById(R.id.single_group_layout)).getChildAt(pick).performClick();
			m.findViewById(R.id.work_pgup).performClick();
			// After submitting, the answer view shows the right option's letter, index 0 as A,
			// whichever option was picked.
			assertEquals(String.valueOf((char) ('A' + rightIndex(items))), text(f.getView(), R.id.answer_txt));
			m.findViewById(R.id.work_pgdn).performClick();
		}
	}

	private static int rightIndex(JsonArray items) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getAsJsonObject().get("is_right").getAsBoolean()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The ids of the knowledge points already handled in this student's record for the activity.
	 */
	private static JsonArray handled(String activityId) {
		return record(activityId).getAsJsonArray("handled");
	}

	/** Holds the app's background tasks from now on, to be run one by one. */
	private static PausedExecutorService holdTasks() {
		PausedExecutorService bg = new PausedExecutorService();
		// From here each AsyncTask the app starts is queued on this executor instead of running.
		ShadowPausedAsyncTask.overrideExecutor(bg);
		return bg;
	}

	/** Runs the next held task and what its reply does on screen. */
	private static void runNext(PausedExecutorService bg) {
		bg.runNext();
		// Idling the main looper delivers the finished task's result to the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the held tasks and all later ones run freely again. */
	private static void release(PausedExecutorService bg) {
		// The override is removed first so that tasks started while the held ones run are not held
		// again.
		ShadowPausedAsyncTask.overrideExecutor(null);
		bg.runAll();
	}

	private static boolean loading() {
		return ShadowDialog.getLatestDialog().isShowing();
	}

	/** The activity the app started last, with its controller, to take it through the phone's lifecycle. */
	private static <T extends Activity> ActivityController<T> startedWithController(Class<T> type) {
		// Waits for the app to start the activity, then builds it from that intent so the test
		// keeps its controller.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	@Test
	public void recordShowsItsWrongQuestionsAndTheirAnalysis() throws Exception {
		QuestionListActivity q = openRecord(openBook(), 0);
		ListView qs = (ListView) q.findViewById(R.id.qListView);
		assertEquals("有理数的加减运算", text(q.getWindow().getDecorView(), R.id.top_txt));
		assertEquals(2, qs.getAdapter().getCount()); // the wrong single choice and the wrong true/false
		assertTrue(text(qs.getAdapter().getView(0, null, qs), R.id.question_txt).startsWith("1. 比 -2 小 3 的数是"));
		assertTrue(text(qs.getAdapter().getView(1, null, qs), R.id.question_txt).startsWith("2. 数轴上表示 -3 的点"));
		snap(q, "wrongquestions");

		q.findViewById(R.id.question_jie_view).performClick();
		AnalysisQuestionActivity a = next(AnalysisQuestionActivity.class);
		// The counter shows the total of two wrong questions.
		assertEquals("/2", text(a.getWindow().getDecorView(), R.id.qSize));
		assertEquals(View.VISIBLE, a.findViewById(R.id.analysis_work_btn).getVisibility());
		snap(a, "wrongquestion-analysis");

		// The second row's preview opens the analysis at question 2.
		qs.getChildAt(1).findViewById(R.id.preview_layout).performClick();
		a = next(AnalysisQuestionActivity.class);
		assertEquals("2", text(a.getWindow().getDecorView(), R.id.qitem));
	}

	@Test
	public void practiceHandlesEachPassedPointAndTheRecordIsRedone() throws Exception {
		MyQuestionActivity book = openBook();
		QuestionListActivity q = openRecord(book, 0);
		startPractice(q.findViewById(R.id.question_da_view));
		QuestionMainActivity m = waitNext(QuestionMainActivity.class);
		// Four right answers of 73001's five; the fifth is answered below with tasks held.
		answer(m, true, true, true, true); // 73001: five questions
		snap(m, "practice");
		// Tasks are held so the step between the two points can be seen.
		PausedExecutorService bg = holdTasks();
		answer(m, true);
		runNext(bg); // 73001 marked handled: the loading dialog stays while 73003's set comes
		assertTrue(loading());
		release(bg);
		waitFor(() -> handled("71002").size() == 1);
		assertEquals("73001", handled("71002").get(0).getAsString());
		// The record's status stays 153001 while a point is still open.
		assertEquals("153001", record("71002").get("wrong_status_id").getAsString());

		answer(m, true, false, true, false); // 73003: three of five right is enough
		snap(m, "practice-second-point");
		answer(m, true);
		assertTrue(m.isFinishing());
		assertFalse(loading()); // no dialog left on the closed page
		assertEquals(m.getString(R.string.success_cuoti_tit), ShadowToast.getTextOfLatestToast());
		// With both points handled, the record's status becomes 153002.
		waitFor(() -> "153002".equals(record("71002").get("wrong_status_id").getAsString()));
		assertEquals(2, handled("71002").size());

		// Switches the book's tab; the list there then has two rows.
		WrongBookTest.tap(book, R.id.sort_txt);
		assertEquals(2, list(book).getCount());
	}

	@Test
	public void failedOrEmptyPointStaysUnhandled() {
		// 73001 has no question of the homework's level; 73003 only three, which must all be right
		for (JsonObject o : server.data().list("questions")) {
			// The bank is changed before the record opens, so the practice reads these levels.
			String k = o.get("knowledge_id").getAsString(), id = o.get("question_id").getAsString();
			if (k.equals("73001") || id.equals("72113") || id.equals("72114")) {
				o.addProperty("level", "3");
			}
		}
		QuestionListActivity q = openRecord(openBook(), 0);
		q.findViewById(R.id.question_jie_view).performClick();
		AnalysisQuestionActivity a = next(AnalysisQuestionActivity.class);
		startPractice(a.findViewById(R.id.analysis_work_btn));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Tasks are held after the practice page is started but before it is built, so its first
		// request waits.
		PausedExecutorService bg = holdTasks();
		QuestionMainActivity m = next(QuestionMainActivity.class);
		runNext(bg); // 73001 skipped: the loading dialog stays while 73003's set comes
		assertEquals("题库中暂无该知识点的练习题", ShadowToast.getTextOfLatestToast());
		assertTrue(loading());
		release(bg);
		// One wrong answer of three fails 73003, whose three questions must all be right.
		answer(m, true, false, true);
		assertTrue(m.isFinishing());
		assertEquals(m.getString(R.string.su_cuoti_tit), ShadowToast.getTextOfLatestToast());
		// Neither point is handled and the status is unchanged.
		assertEquals(0, handled("71002").size());
		assertEquals("153001", record("71002").get("wrong_status_id").getAsString());
	}

	@Test
	public void practiceStartShowsWhyItCannot() {
		QuestionListActivity q = openRecord(openBook(), 0);
		View start = q.findViewById(R.id.question_da_view);
		JsonArray all = new JsonArray();
		all.add("73001");
		all.add("73003");
		// With both points marked handled, the record has nothing left to practise.
		record("71002").add("handled", all);
		startPractice(start);
		waitFor(() -> q.getString(R.string.thislist_noknowedge).equals(ShadowToast.getTextOfLatestToast()));

		JsonObject a = server.data().find("activities", "activity_id", "71002");
		JsonElement mine = record("71002");
		// Removing the student's entry from the activity makes the start request fail on the
		// server.
		a.getAsJsonArray("students").remove(mine);
		startPractice(start);
		waitFor(() -> q.getString(R.string.hint_GET_DATA_feated).equals(ShadowToast.getTextOfLatestToast()));

		// With no active network the start is refused with the connection message and no page
		// opens.
		shadowOf((ConnectivityManager) q.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		startPractice(start);
		waitFor(() -> q.getString(R.string.HTTP_CONNECTION).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(q).getNextStartedActivity() == null);
	}

	@Test
	public void wrongQuestionsFollowTheServerEachTimeTheListComesBack() {
		ListView rows = list(openBook());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ActivityController<QuestionListActivity> c = startedWithController(QuestionListActivity.class);
		ListView qs = (ListView) c.get().findViewById(R.id.qListView);
		waitFor(() -> qs.getAdapter() != null);
		// The first return after the list loaded; the loading dialog closing marks the reload
		// done.
		c.pause().stop().restart().resume(); // back from the analysis
		waitFor(() -> !loading());
		// Marks question 72015 right on the server while the page is in the background.
		record("71002").getAsJsonObject("answers").getAsJsonObject("72015").addProperty("is_right", 1); // marked right meanwhile
		c.pause().stop().restart().resume();
		waitFor(() -> !loading());
		// The second reload drops the question now marked right, leaving one of the two.
		assertEquals(1, qs.getAdapter().getCount());
	}

	@Test
	public void practicePageComesBackWhenTheSystemRecreatesIt() {
		startPractice(openRecord(openBook(), 0).findViewById(R.id.question_da_view));
		ActivityController<QuestionMainActivity> c = startedWithController(QuestionMainActivity.class);
		waitFor(() -> c.get().getFragment() != null && c.get().getFragment().getView() != null);
		String stem = text(c.get().getFragment().getView(), R.id.sWebView);
		// recreate destroys the activity and builds a new one from its saved state; the same stem
		// must show again.
		c.recreate();
		waitFor(() -> c.get().getFragment() != null && c.get().getFragment().getView() != null);
		assertEquals(stem, text(c.get().getFragment().getView(), R.id.sWebView));
		// frag_view holds one child, so no earlier fragment view was restored beneath the new one.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.frag_view)).getChildCount()); // no old page under it
	}
}
