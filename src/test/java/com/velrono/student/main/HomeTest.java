/*
 * Drives the logged-in home screen. It covers the status poll that marks grid tiles and the
 * message icon as having news and stores its time under GET_MESSAGE_DATE, the tiles and the
 * message button that open their screens, the back-key exit dialog, and the side menu with its
 * rows and about page. Coming back to the screen is simulated by calling onRestart through the
 * instrumentation, which starts a new poll. Server data is edited between polls to make news
 * appear, and helpers read state through the grid adapter and Robolectric shadows.
 */
package com.velrono.student.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.about.AboutActivity;
import com.velrono.student.collect.activity.CollectActivity;
import com.velrono.student.data.DataConfig;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.message.activity.MessageActivity;
import com.velrono.student.myclass.activity.MyClassActivity;
import com.velrono.student.myreprot.activity.MyReportActivity;
import com.velrono.student.question.activity.MyQuestionActivity;
import com.velrono.student.settings.activity.SettingsActivity;
import com.velrono.student.task.activity.MyHomeworkActivity;
import com.velrono.student.user.activity.UserDetailsAcitvity;

import java.security.Permission;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Api;

/** Jobs 8, 9 and 11: the home screen with its status poll, the side menu, the about page. */
public class HomeTest extends AppTestBase {

	/**
	 * Builds the cell's view fresh from the adapter and returns the visibility of its news marker,
	 * View.VISIBLE or View.GONE.
	 */
	private static int badge(MainActivity main, int cell) {
		GridView grid = (GridView) main.findViewById(R.id.grid_fn);
		return grid.getAdapter().getView(cell, null, grid).findViewById(R.id.grid_image_msg).getVisibility();
	}

	private static int icon(MainActivity main) {
		// The resource id the top-right background was made from tells user_msg_haveinfo apart
		// from user_msg_noinfo.
		return shadowOf(main.findViewById(R.id.top_right).getBackground()).getCreatedFromResId();
	}

	/** The screen the app opened last (not shown). */
	private static void started(Class<?> type) {
		// getNextStartedActivity takes the intent out of the shadow's queue, so each check
		// consumes one start and the next check sees the one after it.
		assertEquals(type.getName(), shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getComponent().getClassName());
	}

	private static void tile(MainActivity main, int cell, Class<?> type) {
		GridView grid = (GridView) main.findViewById(R.id.grid_fn);
		// Position and id are both the cell index.
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		started(type);
	}

	/** The user comes back to the home screen from another one. */
	private static void back(MainActivity main) {
		((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnRestart(main);
	}

	@Test
	public void homeScreenShowsWhatIsNewSinceTheLastPollAndOpensEachTile() throws Exception {
		MainActivity main = loginStudent();
		DataConfig config = new DataConfig(main);
		// The poll time is stored once the first poll finishes, so the badges are read only after
		// that.
		waitFor(() -> config.getMemberName("GET_MESSAGE_DATE") != null);
		snap(main, "home");
		// new since the first-run time: homework of class 50001, a corrected one with wrong answers, unread messages
		assertEquals(View.VISIBLE, badge(main, 0));
		assertEquals(View.VISIBLE, badge(main, 1));
		// Cells 2 and 3 show no news marker with this data.
		assertEquals(View.GONE, badge(main, 2));
		assertEquals(View.GONE, badge(main, 3));
		assertEquals(R.drawable.user_msg_haveinfo, icon(main));
		// The stored time has second precision, in yyyy-MM-dd HH:mm:ss form.
		assertTrue(config.getMemberName("GET_MESSAGE_DATE").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());

		tile(main, 0, MyHomeworkActivity.class);
		tile(main, 1, MyQuestionActivity.class);
		tile(main, 2, CollectActivity.class);
		tile(main, 3, MyReportActivity.class);
		main.findViewById(R.id.top_right).performClick();
		started(MessageActivity.class);
		// Opening the messages clears the message icon at once.
		assertEquals(R.drawable.user_msg_noinfo, icon(main));

		// back on the home screen: nothing is new since the stored time, so the opened tiles stay clear
		String first = config.getMemberName("GET_MESSAGE_DATE");
		// Because times have second precision, only a pause over one second lets the next poll
		// store a different time for the wait below to notice.
		Thread.sleep(1100);
		back(main);
		waitFor(() -> !first.equals(config.getMemberName("GET_MESSAGE_DATE")));
		assertEquals(View.GONE, badge(main, 0));
		assertEquals(View.GONE, badge(main, 1));
		assertEquals(R.drawable.user_msg_noinfo, icon(main));

		// a teacher publishes homework for the class and a message arrives
		Thread.sleep(1100);
		// A new activity for class 50001, created now and ending one day (86400000 ms) later,
		// followed by an unread message for user 20001.
		server.data().add("activities", JsonParser.parseString("{activity_id:'71099',quiz_id:'70001',activity_name:'方程应用题',"
				+ "subject_id:'100002',class_id:'50001',teacher_id:'10001',create_time:'" + Api.now() + "',end_time:'"
				+ Api.format(new Date(System.currentTimeMillis() + 86400000L)) + "',students:[]}").getAsJsonObject());
		server.data().add("messages", JsonParser.parseString("{message_id:'60099',message_type:'158001',message_content:"
				+ "'李建国老师布置了新作业',send_time:'" + Api.now() + "',send_user_id:'10002',receive_user_id:'20001',is_read:false}")
				.getAsJsonObject());
		back(main);
		waitFor(() -> badge(main, 0) == View.VISIBLE);
		// Only the homework tile lights up; the question tile stays clear.
		assertEquals(View.GONE, badge(main, 1));
		assertEquals(R.drawable.user_msg_haveinfo, icon(main));
	}

	@Test
	public void statusPollWithoutNetworkSaysSoAndKeepsNoTime() {
		MainActivity main = loginStudent();
		DataConfig config = new DataConfig(main);
		waitFor(() -> config.getMemberName("GET_MESSAGE_DATE") != null);
		// Clearing the time first lets the final check show that a failed poll stores none.
		config.setMemberName("GET_MESSAGE_DATE", null);
		// With no active network the poll fails before reaching the server.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		back(main);
		waitFor(() -> main.getString(R.string.HTTP_CONNECTION).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(config.getMemberName("GET_MESSAGE_DATE"));
	}

	@Test
	public void exitDialogClosesTheApp() {
		MainActivity main = loginStudent();
		// Only the back key opens the exit dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)); // not back: no dialog
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the dismissal posted by the click.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A one-element array lets the anonymous SecurityManager hand the exit code back.
		int[] status = { -1 };
		SecurityManager before = System.getSecurityManager();
		// This manager allows every permission, so the old one can be restored later. It turns
		// System.exit into a SecurityException after recording its code, so the test JVM keeps
		// running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// Reached only if the positive button did not exit.
			fail("the app did not exit");
		} catch (SecurityException e) {
			// System.exit(0) was called
		} finally {
			// Restored in finally so later tests run without this manager.
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
		// The activity is also finishing.
		assertTrue(main.isFinishing());
	}

	@Test
	public void sideMenuShowsTheStudentAndOpensItsRows() throws Exception {
		MainActivity main = loginStudent();
		View menu = main.findViewById(R.id.headLayout);
		// The menu stays hidden until the top-left button opens it.
		assertFalse(menu.isShown());
		main.findViewById(R.id.top_left).performClick();
		assertTrue(menu.isShown());
		assertEquals("张明", ((TextView) main.findViewById(R.id.sys_user_name)).getText().toString());
		// the avatar is the picture the server serves for image 76001
		ImageView avatar = (ImageView) main.findViewById(R.id.sys_user_image);
		// The expected pixel puts opaque alpha over 0x3C9AE8 XORed with the id's hash masked by
		// 0x7F7F7F. "76001".hashCode() is 52450034 (0x32052F2), masking gives 0x205272, and the
		// XOR yields 0xFF1CC89A.
		int color = 0xFF000000 | (0x3C9AE8 ^ ("76001".hashCode() & 0x7F7F7F));
		waitFor(() -> {
			Drawable d = avatar.getDrawable();
			// Until a bitmap is set the wait keeps going, so a non-bitmap drawable does not fail
			// the test.
			if (!(d instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			return b.getPixel(2, 2) == color;
		});
		snap(main, "menu");

		ListView rows = (ListView) main.findViewById(R.id.listMore);
		assertEquals(3, rows.getAdapter().getCount());
		String[] labels = { "我的班级", "设置", "关于APP" };
		for (int i = 0; i < 3; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.h_item)).getText().toString());
		}
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		started(MyClassActivity.class);
		// Choosing a row closes the menu, so it is reopened before each later tap.
		assertFalse(menu.isShown());
		main.findViewById(R.id.top_left).performClick();
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		started(SettingsActivity.class);
		main.findViewById(R.id.top_left).performClick();
		// Tapping the menu header opens the user details.
		menu.performClick();
		started(UserDetailsAcitvity.class);
		assertFalse(menu.isShown());
	}

	@Test
	public void aboutPageFromTheMenu() throws Exception {
		MainActivity main = loginStudent();
		main.findViewById(R.id.top_left).performClick();
		ListView rows = (ListView) main.findViewById(R.id.listMore);
		// The third row leads to the about page.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		AboutActivity about = next(AboutActivity.class);
		snap(about, "about");
		assertEquals("关于APP", ((TextView) about.findViewById(R.id.top_txt)).getText().toString());
		about.findViewById(R.id.top_left).performClick();
		// The about page's top-left button finishes it.
		assertTrue(about.isFinishing());
	}
}
