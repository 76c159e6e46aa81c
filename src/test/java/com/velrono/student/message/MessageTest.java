/*
 * Opens the message list from the home screen's top-right button against stub server data. It
 * checks how rows show type, read state and send time, and that opening the list marks messages
 * read on the server. It also checks the deletion paths: a row's swipe button, edit mode with
 * ticks or select all, refusal of administrator messages on screen, and refusal by the server of
 * messages that are not the student's. Server records are looked up by id, so a deleted message
 * reads as null. Empty lists, failed loads and odd records are covered too.
 */
package com.velrono.student.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.message.activity.MessageActivity;
import com.velrono.student.message.view.SwipeListView;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12–13: the student's messages, read and deleted. */
public class MessageTest extends AppTestBase {

	/**
	 * For rows 0 it waits for the empty-state image, otherwise for the adapter and that many list
	 * children.
	 */
	private static MessageActivity open(MainActivity main, int rows) {
		main.findViewById(R.id.top_right).performClick();
		MessageActivity msg = next(MessageActivity.class);
		SwipeListView list = (SwipeListView) msg.findViewById(R.id.listview);
		waitFor(() -> rows == 0 ? msg.findViewById(R.id.image_layout).getVisibility() == View.VISIBLE
				: list.getAdapter() != null && list.getChildCount() == rows);
		return msg;
	}

	private static View row(MessageActivity msg, int i) {
		// getChildAt indexes the laid-out children, not adapter positions.
		return ((SwipeListView) msg.findViewById(R.id.listview)).getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static JsonObject message(String id) {
		// Returns null once the message is gone from the server.
		return server.data().find("messages", "message_id", id);
	}

	/** Waits until the list shows these message texts (first words), in order. */
	private static void shows(MessageActivity msg, String... starts) {
		SwipeListView list = (SwipeListView) msg.findViewById(R.id.listview);
		// The count is awaited first, and each mismatch reports the row's full title.
		waitFor(() -> list.getChildCount() == starts.length);
		for (int i = 0; i < starts.length; i++) {
			assertTrue(text(row(msg, i), R.id.tv_title), text(row(msg, i), R.id.tv_title).startsWith(starts[i]));
		}
	}

	@Test
	public void listShowsOwnMessagesAndMarksThemRead() throws Exception {
		MessageActivity msg = open(loginStudent(), 5);
		shows(msg, "王丽老师布置", "本周五下午", "你的作业", "张芳老师", "寒假放假");
		// The third row is a message that was already read.
		View sys = row(msg, 0), admin = row(msg, 1), read = row(msg, 2);
		assertEquals("系统消息", text(sys, R.id.msg_type_text));
		assertEquals("通告", text(admin, R.id.msg_type_text));
		// Unread type text is dark (0xFF333333) and read type text grey (0xFF898989).
		assertEquals(0xFF333333, ((TextView) sys.findViewById(R.id.msg_type_text)).getCurrentTextColor());
		assertEquals(0xFF898989, ((TextView) read.findViewById(R.id.msg_type_text)).getCurrentTextColor());
		assertEquals(R.drawable.msg_type_rebord, shadowOf(admin.findViewById(R.id.image_msg_type).getBackground()).getCreatedFromResId());
		String sent = message("60001").get("send_time").getAsString();
		// The send time is shown shortened from yyyy-MM-dd HH:mm:ss to MM-dd HH:mm.
		assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sent)),
				text(sys, R.id.tv_msg));
		// Showing the list marks the unread ones read on the server, while 60006 keeps its unread
		// state.
		waitFor(() -> message("60001").get("is_read").getAsBoolean() && message("60002").get("is_read").getAsBoolean());
		assertFalse(message("60006").get("is_read").getAsBoolean());
		snap(msg, "message");
	}

	@Test
	public void emptyListAndFailedLoads() throws Exception {
		MainActivity main = login("13800138003", "123456");
		// This student has no messages, so the empty image shows and the list is hidden.
		MessageActivity msg = open(main, 0);
		assertEquals(View.GONE, msg.findViewById(R.id.listview).getVisibility());
		snap(msg, "message-empty");
		// The server no longer knows the student (1012), then no network.
		server.data().remove("users", server.data().find("users", "user_id", "20003"));
		main.findViewById(R.id.top_right).performClick();
		next(MessageActivity.class);
		waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.top_right).performClick();
		next(MessageActivity.class);
		waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void deleteBySwipeAndInEditMode() throws Exception {
		MessageActivity msg = open(loginStudent(), 5);
		// item_right is the row's swipe delete button.
		row(msg, 0).findViewById(R.id.item_right).performClick();
		shows(msg, "本周五下午", "你的作业", "张芳老师", "寒假放假");
		assertNull(message("60001"));
		// Edit mode: tick the third row by tapping it, and delete it.
		msg.findViewById(R.id.top_right_bu).performClick();
		// Entering edit mode turns the button text to 完成 and shows all_layout.
		assertEquals("完成", ((TextView) msg.findViewById(R.id.top_right_bu)).getText().toString());
		assertEquals(View.VISIBLE, msg.findViewById(R.id.all_layout).getVisibility());
		SwipeListView list = (SwipeListView) msg.findViewById(R.id.listview);
		waitFor(() -> row(msg, 2).findViewById(R.id.yes_no).getVisibility() == View.VISIBLE);
		// Tapping a row in edit mode ticks it; exit_bu then deletes what is ticked and leaves edit
		// mode.
		list.performItemClick(row(msg, 2), 2, 2);
		msg.findViewById(R.id.exit_bu).performClick();
		shows(msg, "本周五下午", "你的作业", "寒假放假");
		assertNull(message("60004"));
		assertEquals(View.GONE, msg.findViewById(R.id.all_layout).getVisibility());
		snap(msg, "message-after-delete");
	}

	@Test
	public void adminMessagesStayAndOnlyTickedOwnOnesGo() throws Exception {
		MessageActivity msg = open(loginStudent(), 5);
		// Swipe on an administrator message: refused by the screen.
		row(msg, 1).findViewById(R.id.item_right).performClick();
		assertEquals("不可删除管理员消息", ShadowToast.getTextOfLatestToast());
		// A message the student no longer holds on the server: refused by the server (1012).
		message("60003").addProperty("receive_user_id", "20002");
		// The message now belongs to another student on the server, so the server refuses its
		// delete while the row is still listed.
		row(msg, 2).findViewById(R.id.item_right).performClick();
		waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(message("60003"));
		// Edit mode: administrator rows have no tick; nothing ticked sends nothing.
		msg.findViewById(R.id.top_right_bu).performClick();
		waitFor(() -> row(msg, 1).findViewById(R.id.yes_no).getVisibility() == View.GONE
				&& row(msg, 0).findViewById(R.id.yes_no).getVisibility() == View.VISIBLE);
		// With nothing ticked, the delete button shows no dialog and edit mode stays on.
		int dialogs = ShadowDialog.getShownDialogs().size();
		msg.findViewById(R.id.exit_bu).performClick();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals("完成", ((TextView) msg.findViewById(R.id.top_right_bu)).getText().toString());
		// Select all deletes the student's own messages but not the administrator ones.
		message("60003").addProperty("receive_user_id", "20001");
		// The message was given back to this student, so select all can delete it.
		msg.findViewById(R.id.All_bu).performClick();
		msg.findViewById(R.id.exit_bu).performClick();
		// Only the two administrator messages remain listed.
		shows(msg, "本周五下午", "寒假放假");
		assertNotNull(message("60002"));
		assertNotNull(message("60005"));
		assertNull(message("60003"));
		assertNotNull(message("60006"));
	}

	@Test
	public void aMessageWithoutTypeOrWithAnotherTimeFormatShowsAndGoes() {
		// Slashes instead of dashes stop the short time format, so the row shows the raw string.
		String sent = message("60001").get("send_time").getAsString().replace('-', '/');
		message("60001").addProperty("send_time", sent);
		message("60003").remove("message_type");
		MessageActivity msg = open(loginStudent(), 5);
		assertEquals(sent, text(row(msg, 0), R.id.tv_msg));
		// A message without a type shows as a system message and can still be ticked and deleted.
		assertEquals("系统消息", text(row(msg, 2), R.id.msg_type_text));
		// Edit mode: tick the message without a type by tapping it, and delete it.
		msg.findViewById(R.id.top_right_bu).performClick();
		waitFor(() -> row(msg, 2).findViewById(R.id.yes_no).getVisibility() == View.VISIBLE);
		((SwipeListView) msg.findViewById(R.id.listview)).performItemClick(row(msg, 2), 2, 2);
		msg.findViewById(R.id.exit_bu).performClick();
		shows(msg, "王丽老师布置", "本周五下午", "张芳老师", "寒假放假");
		assertNull(message("60003"));
	}
}
