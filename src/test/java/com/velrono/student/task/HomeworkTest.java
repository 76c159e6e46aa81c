package com.velrono.student.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.task.activity.AnalysisQuestionActivity;
import com.velrono.student.task.activity.MyHomeworkActivity;
import com.velrono.student.task.activity.QuestionActivity;
import com.velrono.student.task.activity.QuestionAnalyzeActivity;
import com.velrono.student.task.view.PullToRefreshLayout;
import com.velrono.student.work.activity.AnswerMainActivity;
import com.velrono.student.work.view.ToastDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Api;
import velrono.com.config.URLCommonConfig;

/** Jobs 21–24: the homework list, the preview and answer card, answering every type, handing in. */
public class HomeworkTest extends AppTestBase {

	static MyHomeworkActivity openList() {
		((GridView) loginStudent().findViewById(R.id.grid_fn)).performItemClick(null, 0, 0);
		MyHomeworkActivity h = next(MyHomeworkActivity.class);
		waitFor(() -> list(h).getCount() > 0 || h.findViewById(R.id.norecord_id).getVisibility() == View.VISIBLE);
		return h;
	}

	static ListView list(MyHomeworkActivity h) {
		return (ListView) ((PullToRefreshLayout) h.findViewById(R.id.class_homework_record)).getPullableView();
	}

	static View row(MyHomeworkActivity h, int i) {
		return list(h).getAdapter().getView(i, null, list(h));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The names on the rows as drawn (corrected rows use the other name field). */
	static List<String> names(MyHomeworkActivity h) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list(h).getCount(); i++) {
			View r = row(h, i);
			out.add(r.findViewById(R.id.liner_alreadly).getVisibility() == View.VISIBLE ? text(r, R.id.name_homeworks) : text(r, R.id.name_homework));
		}
		return out;
	}

	static void tap(MyHomeworkActivity h, int id, int count) {
		h.findViewById(id).performClick();
		waitFor(() -> list(h).getCount() == count);
	}

	static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Pulls the list up at its end, the way a finger does. */
	static void pullUp(MyHomeworkActivity h) {
		ListView l = list(h);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the pull head of the last load has gone back
		l.setSelection(l.getCount() - 1);
		View ptrl = h.findViewById(R.id.class_homework_record);
		touch(ptrl, MotionEvent.ACTION_DOWN, 400);
		for (int y = 380; y >= 0; y -= 20) {
			touch(ptrl, MotionEvent.ACTION_MOVE, y);
		}
		touch(ptrl, MotionEvent.ACTION_UP, 0);
	}

	/** Taps a homework of the list and keeps the preview's controller (to come back to it). */
	static ActivityController<QuestionActivity> openHomework(MyHomeworkActivity h, int i, int rows) {
		list(h).performItemClick(row(h, i), i, i);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<QuestionActivity> c = Robolectric.buildActivity(QuestionActivity.class, intent).setup();
		waitFor(() -> ((ListView) c.get().findViewById(R.id.qListView)).getCount() == rows);
		return c;
	}

	/** The view of the answer page (or composite) shown now. */
	static View page(AnswerMainActivity a) {
		return ((Fragment) a.getFragment()).getView();
	}

	static String pageText(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the n-th option (or true/false button) of a group on the page. */
	static void option(AnswerMainActivity a, int group, int n) {
		((ViewGroup) page(a).findViewById(group)).getChildAt(n).performClick();
	}

	/** Taps blank n of a fill-in text, types the answer and confirms it. */
	static void blank(AnswerMainActivity a, int textId, int n, String answer) {
		TextView t = (TextView) page(a).findViewById(textId);
		Spanned s = (Spanned) t.getText();
		ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
		java.util.Arrays.sort(spans, (x, y) -> s.getSpanStart(x) - s.getSpanStart(y));
		spans[n].onClick(t);
		assertEquals(View.VISIBLE, page(a).findViewById(R.id.answer_layout).getVisibility());
		((EditText) page(a).findViewById(R.id.edit_answer)).setText(answer);
		page(a).findViewById(R.id.add_bu).performClick();
	}

	static JsonObject record(String activity) {
		return server.data().studentRecord(server.data().find("activities", "activity_id", activity), "20001");
	}

	/** The answer the server holds for a question of 71001, as "sort_no:content|...", or null. */
	static String saved(String question) {
		JsonObject r = record("71001");
		if (r == null || !r.getAsJsonObject("answers").has(question)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : r.getAsJsonObject("answers").getAsJsonObject(question).getAsJsonArray("user_answer_list")) {
			sb.append(sb.length() == 0 ? "" : "|").append(e.getAsJsonObject().get("sort_no").getAsInt()).append(':')
					.append(e.getAsJsonObject().get("answer_content").getAsString());
		}
		return sb.toString();
	}

	static void waitSaved(String question, String value) {
		waitFor(() -> value.equals(saved(question)));
	}

	static AnswerMainActivity startAnswering(ActivityController<QuestionActivity> q) {
		click(q.get(), R.id.question_start_view);
		return next(AnswerMainActivity.class);
	}

	@Test
	public void job21ListFiltersByCorrectionPagesAndJumpsByDate() throws Exception {
		MyHomeworkActivity h = openList();
		assertEquals(List.of("一元一次方程练习", "古诗词鉴赏", "英语一般现在时"), names(h));
		View r = row(h, 0);
		assertEquals("数学", text(r, R.id.detail_subject_homework));
		assertEquals(h.getString(R.string.no_delive_txt), text(r, R.id.isdelive_homework));
		assertTrue(text(r, R.id.endtime_delive), text(r, R.id.endtime_delive).matches(".*[23]天\\d+时.*"));
		assertEquals(12, ((android.widget.ProgressBar) r.findViewById(R.id.hoemwork_delive_progress)).getProgress()); // 1 of 8 answered
		assertEquals(h.getString(R.string.alr_delive_txt), text(row(h, 2), R.id.isdelive_homework));
		snap(h, "homework-list");

		// 已批改: ten of the twelve corrected, newest first, the score rate; pulling up loads the rest
		tap(h, R.id.sort_txt, 10);
		assertEquals("有理数的加减运算", names(h).get(0));
		assertEquals("60", text(row(h, 0), R.id.rate_alreadly_txt));
		pullUp(h);
		waitFor(() -> list(h).getCount() == 12);
		assertEquals("数学周测五", names(h).get(11));
		pullUp(h); // all loaded: nothing more is asked for
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, list(h).getCount());

		// the time axis: from three days ago only the newest; pulling up goes on below it
		tap(h, R.id.sort_notxt, 3);
		tap(h, R.id.day3_img, 1);
		assertEquals(List.of("一元一次方程练习"), names(h));
		pullUp(h);
		waitFor(() -> list(h).getCount() == 3);
		assertEquals(List.of("一元一次方程练习", "古诗词鉴赏", "英语一般现在时"), names(h));
	}

	@Test
	public void job22PreviewShowsSavedAnswersAndTheCardsOpenTheQuestionNamed() throws Exception {
		MyHomeworkActivity h = openList();
		ActivityController<QuestionActivity> c = openHomework(h, 0, 9); // six questions, the composite's three children
		QuestionActivity q = c.get();
		assertEquals(View.VISIBLE, q.findViewById(R.id.question_start_view).getVisibility());
		assertEquals(View.GONE, q.findViewById(R.id.lock_question).getVisibility());
		ListView l = (ListView) q.findViewById(R.id.qListView);
		ViewGroup opts = (ViewGroup) l.getAdapter().getView(0, null, l).findViewById(R.id.All_layout);
		int white = q.getResources().getColor(R.color.white);
		assertEquals(white, ((TextView) opts.getChildAt(1).findViewById(R.id.optionSort)).getCurrentTextColor()); // B, saved
		assertFalse(white == ((TextView) opts.getChildAt(0).findViewById(R.id.optionSort)).getCurrentTextColor());
		snap(q, "homework-preview");

		// the card over the page: cell 8 is the composite's second child
		click(q, R.id.question_da_view);
		GridView grid = (GridView) q.findViewById(R.id.grid_task);
		assertEquals(9, grid.getCount());
		assertEquals(white, ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.question_txt)).getCurrentTextColor());
		snap(q, "homework-card");
		grid.performItemClick(null, 7, 7);
		AnswerMainActivity a = next(AnswerMainActivity.class);
		assertEquals("6", pageText(a, R.id.qitem));
		assertEquals("/6", pageText(a, R.id.qSize));
		assertEquals("2", text(page(a), R.id.single_txt));
		assertTrue(text(page(a), R.id.iQuestion).contains("可列方程"));
		snap(a, "answer-composite");

		// the pop-up card numbers the six questions: the fourth is the fill-in one
		click(q, R.id.top_right_bu);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView popGrid = (GridView) pop.findViewById(R.id.grid_task);
		assertEquals(6, popGrid.getCount());
		popGrid.performItemClick(null, 3, 3);
		a = next(AnswerMainActivity.class);
		assertEquals("4", pageText(a, R.id.qitem));
		assertEquals("填空题", pageText(a, R.id.question_type));

		// a corrected homework: the results, and its card opens the analysis of the question named
		c.get().finish();
		tap(h, R.id.sort_txt, 10);
		q = openHomework(h, 0, 6).get();
		assertEquals(View.VISIBLE, q.findViewById(R.id.lock_question).getVisibility());
		l = (ListView) q.findViewById(R.id.qListView);
		opts = (ViewGroup) l.getAdapter().getView(1, null, l).findViewById(R.id.All_layout);
		assertEquals(q.getResources().getColor(R.color.app_mes_color),
				((android.graphics.drawable.ColorDrawable) opts.getChildAt(1).findViewById(R.id.optionSort).getBackground()).getColor()); // wrong pick
		click(q, R.id.top_right_bu);
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid_task))
				.performItemClick(null, 1, 1);
		AnalysisQuestionActivity an = next(AnalysisQuestionActivity.class);
		assertEquals("2", pageText(an, R.id.qitem));
	}

	@Test
	public void job23AnswerEveryTypeSavedWhenThePageIsLeft() throws Exception {
		MyHomeworkActivity h = openList();
		ActivityController<QuestionActivity> c = openHomework(h, 0, 9);
		AnswerMainActivity a = startAnswering(c);
		assertEquals("单选题", pageText(a, R.id.question_type));
		option(a, R.id.single_group_layout, 0); // A instead of the saved B
		snap(a, "answer-single");
		click(a, R.id.work_pgdn);
		waitSaved("72001", "0:x=1");
		option(a, R.id.much_liner_layout, 0);
		option(a, R.id.much_liner_layout, 3);
		click(a, R.id.work_pgdn);
		waitSaved("72002", "0:3x-1=5|3:x/2=3");
		option(a, R.id.judge_group_layout, 1);
		click(a, R.id.work_pgdn);
		waitSaved("72003", "1:错误");
		blank(a, R.id.text, 0, "2");
		blank(a, R.id.text, 1, "-3");
		snap(a, "answer-fillin");
		click(a, R.id.work_pgdn);
		waitSaved("72004", "1:2|2:-3");

		// short answer: text and a photo from the camera, uploaded
		((EditText) page(a).findViewById(R.id.analysis_item_txt)).setText("x=4");
		GridView photos = (GridView) page(a).findViewById(R.id.noScrollgridview);
		photos.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		waitFor(() -> photos.getCount() == 2);
		snap(a, "answer-short");
		View addCell = photos.getChildAt(1); // the add-photo cell, whole under the answer box
		assertEquals((int) (80 * a.getResources().getDisplayMetrics().density), addCell.getHeight());
		assertTrue(addCell.getBottom() <= photos.getHeight());
		click(a, R.id.work_pgdn);
		waitFor(() -> saved("72005") != null && saved("72005").matches("0:x=4\\|1:.+\\.jpg"));
		String photo = saved("72005").split("\\|1:")[1];
		HttpURLConnection get = (HttpURLConnection) new URL(URLCommonConfig.COMMUN_HOME_IP + "/cbs/common/get_image/" + photo).openConnection();
		assertEquals(200, get.getResponseCode());

		// the composite pages through its children, each saved when left
		assertEquals("综合题", pageText(a, R.id.question_type));
		assertEquals("1", text(page(a), R.id.single_txt));
		assertEquals(View.VISIBLE, a.findViewById(R.id.work_pgdn).getVisibility());
		option(a, R.id.much_liner_layout, 1);
		click(a, R.id.work_pgdn);
		waitSaved("72007", "1:2");
		assertEquals("6", pageText(a, R.id.qitem));
		assertEquals("2", text(page(a), R.id.single_txt));
		blank(a, R.id.iQuestion, 0, "3x+10");
		click(a, R.id.work_pgdn);
		waitSaved("72008", "1:3x+10");
		option(a, R.id.judge_group_layout, 0);
		click(a, R.id.work_pgup); // back to the fill-in child: its answer is still there
		waitSaved("72009", "0:正确");
		assertTrue(text(page(a), R.id.iQuestion).contains("3x+10"));
		click(a, R.id.work_pgup); // to the first child: another pick, saved by the Back key
		option(a, R.id.much_liner_layout, 2);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitSaved("72007", "2:3");
		assertTrue(a.isFinishing());

		// back on the preview, reloaded: the answers are there, in the list and on the card
		QuestionActivity q = c.get();
		ListView l = (ListView) q.findViewById(R.id.qListView);
		Object before = l.getAdapter().getItem(0);
		c.pause().stop().restart().start().resume();
		waitFor(() -> l.getCount() == 9 && l.getAdapter().getItem(0) != before);
		GridView grid = (GridView) q.findViewById(R.id.grid_task);
		int white = q.getResources().getColor(R.color.white);
		for (int i = 0; i < 9; i++) {
			assertEquals("cell " + i, i != 5, white == ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.question_txt)).getCurrentTextColor());
		}
		View shortRow = l.getAdapter().getView(4, null, l);
		assertEquals("x=4", text(shortRow, R.id.question_item_txt));
		assertEquals(1, ((GridView) shortRow.findViewById(R.id.grid_image)).getAdapter().getCount());
	}

	@Test
	public void job24HandInFromTheLastPage() throws Exception {
		MyHomeworkActivity h = openList();
		AnswerMainActivity a = startAnswering(openHomework(h, 0, 9));
		assertEquals(View.GONE, a.findViewById(R.id.work_tijiao).getVisibility());
		click(a, R.id.work_pgdn); // 72001 stays B (right); 72002: A only (half right)
		option(a, R.id.much_liner_layout, 0);
		for (int i = 0; i < 4; i++) {
			click(a, R.id.work_pgdn);
		}
		assertEquals("6", pageText(a, R.id.qitem));
		assertEquals(View.VISIBLE, a.findViewById(R.id.work_tijiao).getVisibility());
		option(a, R.id.much_liner_layout, 1); // 72007 right
		snap(a, "answer-last");

		// cancel first, then hand in
		click(a, R.id.work_tijiao);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.exit).performClick();
		assertFalse(d.isShowing());
		assertEquals("135001", record("71001").get("activity_status_id").getAsString());
		click(a, R.id.work_tijiao);
		ShadowDialog.getLatestDialog().findViewById(R.id.go_button).performClick();
		QuestionAnalyzeActivity qa = waitNext(QuestionAnalyzeActivity.class);
		assertTrue(a.isFinishing());
		JsonObject r = record("71001");
		assertEquals("135002", r.get("activity_status_id").getAsString());
		assertEquals(25, r.get("score").getAsInt()); // 72001 10 + 72002 half 5 + 72007 10
		assertEquals(2, r.getAsJsonObject("answers").getAsJsonObject("72002").get("is_right").getAsInt());
		assertEquals("1:2", saved("72007"));
		assertEquals(1, r.getAsJsonObject("answers").getAsJsonObject("72007").get("is_right").getAsInt());
		assertEquals("一元一次方程练习", ((TextView) qa.findViewById(R.id.top_txt)).getText().toString());
	}

	@Test
	public void pastTheDeadlinePagesAreLockedAndTheServerAnswers7022() throws Exception {
		MyHomeworkActivity h = openList();
		// 古诗词鉴赏 ended yesterday: options blocked, the text locked, no submit dialog
		AnswerMainActivity a = startAnswering(openHomework(h, 1, 2));
		assertEquals(View.VISIBLE, page(a).findViewById(R.id.NO_CLICK).getVisibility());
		click(a, R.id.work_pgdn);
		assertFalse(page(a).findViewById(R.id.analysis_item_txt).isEnabled());
		assertEquals(0xffcacaca, ((TextView) a.findViewById(R.id.work_tijiao)).getCurrentTextColor());
		click(a, R.id.work_tijiao);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ToastDialog);
		a.finish();

		// the deadline passes while answering: the save is refused, the screen closes
		a = startAnswering(openHomework(h, 0, 9));
		option(a, R.id.single_group_layout, 3);
		server.data().find("activities", "activity_id", "71001").addProperty("end_time", Api.format(new Date(System.currentTimeMillis() - 60000)));
		click(a, R.id.work_pgdn);
		waitToast("您已超过交卷时间，我们会保存您之前的作答，即将自动返回作业列表。");
		assertTrue(a.isFinishing());
		assertEquals("1:x=2", saved("72001"));
	}

	@Test
	public void refusedOrUnreachableServerShowsItsMessage() throws Exception {
		MyHomeworkActivity h = openList();
		ActivityController<QuestionActivity> c = openHomework(h, 0, 9);
		AnswerMainActivity a = startAnswering(c);
		// handed in meanwhile on another phone: the save is refused
		record("71001").addProperty("activity_status_id", "135002");
		option(a, R.id.single_group_layout, 2);
		click(a, R.id.work_pgdn);
		waitToast(a.getString(R.string.hint_GET_DATA_feated));
		assertFalse(a.isFinishing());

		// no network: the save, the preview and the list each say so
		network(false);
		option(a, R.id.much_liner_layout, 1);
		click(a, R.id.work_pgdn);
		waitToast(a.getString(R.string.HTTP_CONNECTION));
		c.pause().stop().restart().start().resume();
		waitToast(a.getString(R.string.HTTP_CONNECTION));
		h.findViewById(R.id.sort_txt).performClick();
		waitToast(a.getString(R.string.hint_GET_DATA_feated));
		assertEquals(3, list(h).getCount());
		network(true);

		// a quiz the server no longer has
		server.data().remove("quizzes", server.data().find("quizzes", "quiz_id", "70001"));
		c.pause().stop().restart().start().resume();
		waitToast(a.getString(R.string.hint_GET_DATA_feated));

		// the server refuses the list: the empty picture instead
		server.data().remove("users", server.data().find("users", "user_id", "20001"));
		h.findViewById(R.id.sort_notxt).performClick();
		waitFor(() -> h.findViewById(R.id.norecord_id).getVisibility() == View.VISIBLE);
	}

	@Test
	public void loadMoreAfterAFailedRefreshAddsToTheList() throws Exception {
		MyHomeworkActivity h = openList();
		tap(h, R.id.sort_txt, 10);
		network(false);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the rows laid out
		View ptrl = h.findViewById(R.id.class_homework_record);
		touch(ptrl, MotionEvent.ACTION_DOWN, 0); // pulls the list down: a refresh, which fails
		for (int y = 20; y <= 400; y += 20) {
			touch(ptrl, MotionEvent.ACTION_MOVE, y);
		}
		touch(ptrl, MotionEvent.ACTION_UP, 400);
		waitToast(h.getString(R.string.hint_GET_DATA_feated));
		network(true);
		pullUp(h); // the next page goes below the ten already shown
		waitFor(() -> list(h).getCount() == 12);
		assertEquals("有理数的加减运算", names(h).get(0));
	}

	@Test
	public void previewReloadWithTheServerDownSaysSo() throws Exception {
		ActivityController<QuestionActivity> c = openHomework(openList(), 0, 9);
		offline(); // no reply
		c.pause().stop().restart().start().resume();
		waitToast(c.get().getString(R.string.HTTP_CONNECTION));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
