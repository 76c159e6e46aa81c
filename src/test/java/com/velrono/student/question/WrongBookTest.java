/*
 * Drives the wrong-question book screen under Robolectric against a stub server, then reads back
 * the drawn rows and the server's records. openBook logs the student in and opens the screen, list
 * reaches the ListView inside the pull-to-refresh layout, names renders every row through the
 * adapter, and tap clicks a control and waits for the rows or the no-record view to change. Each
 * test edits the stub's data before the click that fetches it, because the screen only sees the
 * change on its next request.
 */
package com.velrono.student.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.question.activity.MyQuestionActivity;
import com.velrono.student.task.view.PullToRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Api;

/** Jobs 27 and 28: the wrong-question book, its pages and time axis, removing a redone record. */
public class WrongBookTest extends AppTestBase {

	/** The student's record of a homework on the server. */
	static JsonObject record(String activityId) {
		// Finds the activity by id, then student 20001's record for it; tests add properties to
		// the returned object and expect the next request to reflect them.
		return server.data().studentRecord(server.data().find("activities", "activity_id", activityId), "20001");
	}

	/** From the home screen's 错题本 tile, once the first load has come in. */
	static MyQuestionActivity openBook() {
		((GridView) loginStudent().findViewById(R.id.grid_fn)).performItemClick(null, 1, 1);
		MyQuestionActivity book = next(MyQuestionActivity.class);
		// The first load ends either with rows or with the no-record view, so waiting on either
		// keeps the helper usable when the book is empty.
		waitFor(() -> list(book).getCount() > 0 || book.findViewById(R.id.norecord_id).getVisibility() == View.VISIBLE);
		return book;
	}

	static ListView list(MyQuestionActivity book) {
		// The rows sit in the view the pull-to-refresh layout wraps, not in the layout itself,
		// hence the cast through getPullableView.
		return (ListView) ((PullToRefreshLayout) book.findViewById(R.id.class_homework_record)).getPullableView();
	}

	/** The homework names of the rows, as drawn. */
	static List<String> names(MyQuestionActivity book) {
		ListView list = list(book);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built afresh from the adapter with no recycled view, so rows scrolled
			// out of sight are read too, which getChildAt would miss.
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_homework)).getText().toString());
		}
		return out;
	}

	/** Clicks a tab (or a day of the time axis) and waits for the list to change. */
	static void tap(MyQuestionActivity book, int id) {
		// The names and the no-record visibility are captured before the click so the wait can
		// tell a finished reload from the stale list; a reload that draws the same rows with the
		// same visibility would never satisfy it.
		List<String> before = names(book);
		int shown = book.findViewById(R.id.norecord_id).getVisibility();
		book.findViewById(id).performClick();
		waitFor(() -> !names(book).equals(before) || book.findViewById(R.id.norecord_id).getVisibility() != shown);
	}

	private static void touch(View v, int action, float y) {
		// Single-pointer event at x 100 with equal down and event times; the caller's DOWN, MOVE
		// and UP sequence makes up the drag.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		v.dispatchTouchEvent(e);
		// obtain hands out pooled events, so each one is returned once it has been dispatched.
		e.recycle();
	}

	@Test
	public void bookListsRecordsByStatusPagesAndJumpsByTime() throws Exception {
		// Ten records get the same wrong_status_id; the first load shows ten rows and the pull-up
		// below adds an eleventh.
		for (String id : new String[] { "71006", "71007", "71008", "71009", "71010", "71011", "71012", "71013", "71014", "71015" }) {
			record(id).addProperty("wrong_status_id", "153001");
		}
		// Moves this homework's create time back 35 days (35 × 86400000 ms), earlier than the
		// month the time-axis tap later asks for.
		server.data().find("activities", "activity_id", "71007").addProperty("create_time",
				Api.format(new Date(System.currentTimeMillis() - 35L * 86400000)));
		MyQuestionActivity book = openBook();
		ListView list = list(book);
		assertEquals(10, list.getCount());
		assertEquals("有理数的加减运算", names(book).get(0));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("60%", ((TextView) row.findViewById(R.id.right_rate_id)).getText().toString());
		assertEquals("数学", ((TextView) row.findViewById(R.id.detail_subject_homework)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.anser_img_id).getVisibility());
		snap(book, "wrongbook");

		// pull up at the end of the list: the 11th record
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the "刷新成功" head goes away
		// The drag below starts from the end of the list, so the last of the ten rows is scrolled
		// into view and laid out first.
		list.setSelection(9);
		waitFor(() -> list.getLastVisiblePosition() == 9);
		View ptrl = book.findViewById(R.id.class_homework_record);
		// Presses at y 400, moves up in 20-pixel steps to 0 and releases there: an upward drag of
		// 400 pixels on the layout.
		touch(ptrl, MotionEvent.ACTION_DOWN, 400);
		for (int y = 380; y >= 0; y -= 20) {
			touch(ptrl, MotionEvent.ACTION_MOVE, y);
		}
		touch(ptrl, MotionEvent.ACTION_UP, 0);
		waitFor(() -> list.getCount() == 11);
		assertEquals("数学周测五", names(book).get(10));

		// the time axis: 一月内 loads the list down to a month ago
		tap(book, R.id.day5_img);
		assertEquals(List.of("有理数的加减运算", "英语周测一"), names(book));
		// Besides reloading, the chosen day's label takes the focus colour.
		assertEquals(book.getResources().getColor(R.color.time_foxcu_color),
				((TextView) book.findViewById(R.id.day5_img)).getCurrentTextColor());

		// 已攻克: the redone record, with its tick
		tap(book, R.id.sort_txt);
		assertEquals(List.of("有理数的加减（周测）"), names(book));
		// Rows in the 已攻克 tab show the tick image that the first row of the default tab hid.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.anser_img_id).getVisibility());
	}

	@Test
	public void redoneRecordIsRemovedNotRedoneOneIsNot() {
		MyQuestionActivity book = openBook();
		ListView list = list(book);
		// In the default tab the row action only shows a toast; the record keeps wrong_status_id
		// 153001.
		list.getChildAt(0).findViewById(R.id.item_right).performClick();
		assertEquals(book.getString(R.string.toast_wrongque_txt), ShadowToast.getTextOfLatestToast());
		assertEquals("153001", record("71002").get("wrong_status_id").getAsString());

		// In the 已攻克 tab the same action asks the server to remove the record, so what follows
		// depends on the server's reply.
		tap(book, R.id.sort_txt);
		// refused by the server (the record went back to 未攻克 meanwhile): the row stays
		record("71005").addProperty("wrong_status_id", "153001");
		list.getChildAt(0).findViewById(R.id.item_right).performClick();
		// The refusal toast comes asynchronously and is awaited before the row count is checked.
		waitFor(() -> book.getString(R.string.hint_GET_DATA_feated).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getCount());

		// With the status set back, the same tap succeeds: the row goes, the server drops
		// wrong_status_id and sets activity_status_id to 135005.
		record("71005").addProperty("wrong_status_id", "153002");
		list.getChildAt(0).findViewById(R.id.item_right).performClick();
		waitFor(() -> list.getCount() == 0);
		assertNull(record("71005").get("wrong_status_id"));
		assertEquals("135005", record("71005").get("activity_status_id").getAsString());
	}

	@Test
	public void listFailuresShowNoRecordOrAMessage() {
		MyQuestionActivity book = openBook();
		// With the user gone from the stub the list request fails on the server, and the screen
		// answers with the no-record view and a hidden time axis rather than a toast.
		server.data().remove("users", server.data().find("users", "user_id", "20001"));
		tap(book, R.id.sort_txt);
		assertEquals(View.VISIBLE, book.findViewById(R.id.norecord_id).getVisibility());
		assertEquals(View.INVISIBLE, book.findViewById(R.id.view_timeaxis).getVisibility());

		// With no active network the app fails before any request and shows the failure toast; the
		// activity stays open.
		shadowOf((ConnectivityManager) book.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		book.findViewById(R.id.sort_notxt).performClick();
		waitFor(() -> book.getString(R.string.hint_GET_DATA_feated).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(book.isFinishing());
	}
}
