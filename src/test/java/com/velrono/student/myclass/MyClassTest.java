/*
 * Drives the student app's My class screen end to end under Robolectric, against the stub server
 * held by the shared test base. Each test logs in, opens My class from the side menu, taps rows
 * and dialogs, then checks both the labels on screen and the records the server holds. Robolectric
 * records started activities instead of launching them, so the helpers do the phone's part. They
 * build each child screen from the intent the app started, hand a finished child's result back to
 * its parent with back, and replay the return to My class with restart. Several tests change
 * server data before or during a flow to reach the refusal and error paths.
 */
package com.velrono.student.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.myclass.activity.AddClassActivity;
import com.velrono.student.myclass.activity.MyClassActivity;
import com.velrono.student.myclass.activity.MyClassmateActivity;
import com.velrono.student.myclass.entity.UserSortModel;
import com.velrono.student.user.activity.PicGradeActivity;
import com.velrono.student.user.activity.RegistStageActivity;
import com.velrono.student.user.activity.SchoolListActivity;
import com.velrono.student.view.SideBar;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Api;
import velrono.com.config.URLCommonConfig;

/** Jobs 14–18: my class, change school or grade, join or change class, leave class, classmates. */
public class MyClassTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a field from the server's own record of user 20001, so tests check what the app sent
	 * rather than what it shows.
	 */
	private static String stored(String key) {
		return Api.str(server.data().user("20001"), key);
	}

	/** Opens My class from the side menu and waits until the teacher grid holds this many. */
	private static ActivityController<MyClassActivity> openMyClass(MainActivity main, int teachers) {
		((ListView) main.findViewById(R.id.listMore)).performItemClick(null, 0, 0);
		// The side-menu tap only records the intent, so the screen is built from it here; setup
		// runs it up to resumed.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<MyClassActivity> c = Robolectric.buildActivity(MyClassActivity.class, intent).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.class_myteacher_grid);
		// The class label fills only when the details arrive. A grid with no adapter counts as
		// zero teachers, so a call with 0 returns as soon as the label shows.
		waitFor(() -> text(c.get(), R.id.school_class_txt3).length() > 0
				&& (grid.getAdapter() == null ? 0 : grid.getAdapter().getCount()) == teachers);
		return c;
	}

	/** Back on My class after a child screen: the phone restarts it. */
	private static void restart(ActivityController<MyClassActivity> c) {
		// Runs the whole leave-and-return sequence, so whatever the screen does on restart or
		// resume happens before the test looks again.
		c.pause().stop().restart().start().resume();
	}

	/** Hands the result of a finished child to its parent, as the phone does. */
	private static void back(Activity parent, Activity child) {
		// Takes the parent's next for-result request. Each parent must be paired with the child it
		// started, and the innermost child is handed back first.
		Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the positive button posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads a label in the grid cell at this position; the cell must already be a laid-out child
	 * view.
	 */
	private static String teacher(GridView grid, int pos, int id) {
		return ((TextView) grid.getChildAt(pos).findViewById(id)).getText().toString();
	}

	@Test
	public void myClassShowsSchoolGradeClassAndTeachers() throws Exception {
		// The default student is in a class with three teachers, which openMyClass waits for.
		MyClassActivity my = openMyClass(loginStudent(), 3).get();
		assertEquals("海淀区育才中学", text(my, R.id.school_class_txt1));
		assertEquals("初一", text(my, R.id.school_class_txt2));
		assertEquals("初一(1)班", text(my, R.id.school_class_txt3));
		assertEquals(View.VISIBLE, my.findViewById(R.id.exit_myclass).getVisibility());
		GridView grid = (GridView) my.findViewById(R.id.class_myteacher_grid);
		assertEquals("王丽", teacher(grid, 0, R.id.teacher_name_view));
		assertEquals("数学", teacher(grid, 0, R.id.teacher_subject_view));
		assertEquals("13900139001", teacher(grid, 0, R.id.teacher_mobile_view));
		assertEquals("李建国 语文 张芳 英语", teacher(grid, 1, R.id.teacher_name_view) + " " + teacher(grid, 1, R.id.teacher_subject_view)
				+ " " + teacher(grid, 2, R.id.teacher_name_view) + " " + teacher(grid, 2, R.id.teacher_subject_view));
		// the avatar is the server's 64-pixel picture, not the placeholder
		ImageView avatar = (ImageView) grid.getChildAt(0).findViewById(R.id.img_teacher_user);
		// Waits for the image load; the cast expects the avatar to hold a bitmap drawable by then.
		waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);
		snap(my, "myclass");
	}

	@Test
	public void changeSchoolAndGradeThroughTheStageSchoolAndGradePages() throws Exception {
		ActivityController<MyClassActivity> c = openMyClass(loginStudent(), 3);
		MyClassActivity my = c.get();
		my.findViewById(R.id.myclass_school_rel).performClick();
		// With a class stored, the school row first asks for confirmation; the second tap below
		// skips it.
		assertEquals(my.getString(R.string.is_modity_school_txt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		RegistStageActivity stage = next(RegistStageActivity.class);
		stage.findViewById(R.id.next_stageimg).performClick(); // 初中
		stage.findViewById(R.id.next_select_btn).performClick();
		SchoolListActivity schools = next(SchoolListActivity.class);
		ListView list = (ListView) schools.findViewById(R.id.school_all);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1); // 海淀区启航中学
		PicGradeActivity grade = waitNext(PicGradeActivity.class);
		((ListView) grade.findViewById(R.id.gradelistview)).performItemClick(null, 1, 1); // 初二
		grade.findViewById(R.id.next_select_btn).performClick();
		// The grade page finishes itself once the choice is sent, and only then is its result
		// ready to hand back.
		waitFor(grade::isFinishing);
		// Results go back innermost first: grade to school list, school list to stage, stage to My
		// class.
		back(schools, grade);
		back(stage, schools);
		back(my, stage);
		restart(c);
		// a tap before the refresh lands: no class stored any more, so the stage page opens at once
		my.findViewById(R.id.myclass_school_rel).performClick();
		next(RegistStageActivity.class);
		waitFor(() -> text(my, R.id.school_class_txt2).equals("初二"));
		assertEquals("海淀区启航中学", text(my, R.id.school_class_txt1));
		assertEquals(my.getString(R.string.hinttoaddclass), text(my, R.id.school_class_txt3));
		assertEquals(View.INVISIBLE, my.findViewById(R.id.exit_myclass).getVisibility());
		assertEquals("40003 800001 810008", stored("school_id") + " " + stored("section_id") + " " + stored("grade_id"));
		// Changing school also drops the class on the server.
		assertNull(stored("class_id"));
	}

	@Test
	public void joinAnotherClassOfTheSchoolAndGrade() throws Exception {
		ActivityController<MyClassActivity> c = openMyClass(loginStudent(), 3);
		MyClassActivity my = c.get();
		my.findViewById(R.id.linner_class_class).performClick();
		assertEquals(my.getString(R.string.is_add_myclass_txt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		AddClassActivity add = next(AddClassActivity.class);
		GridView classes = (GridView) add.findViewById(R.id.class_grid);
		// The class grid has no adapter until the class list arrives.
		waitFor(() -> classes.getAdapter() != null);
		assertEquals(3, classes.getAdapter().getCount());
		assertEquals("初一(2)班", ((TextView) classes.getChildAt(1).findViewById(R.id.grade_id)).getText().toString());
		snap(add, "addclass");
		// Position 1 is 初一(2)班. The tap alone joins the class and closes the page.
		classes.performItemClick(classes.getChildAt(1), 1, 1);
		waitFor(add::isFinishing);
		assertEquals(add.getString(R.string.user_hint_update_succeed), ShadowToast.getTextOfLatestToast());
		// The server's record changes before My class is shown again, so it is checked ahead of
		// the restart.
		assertEquals("50002", stored("class_id"));
		restart(c);
		GridView teachers = (GridView) my.findViewById(R.id.class_myteacher_grid);
		waitFor(() -> text(my, R.id.school_class_txt3).equals("初一(2)班") && teachers.getAdapter().getCount() == 2);
		// Lets pending main-thread work run so the grid's cells are in place before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("王丽 张芳", teacher(teachers, 0, R.id.teacher_name_view) + " " + teacher(teachers, 1, R.id.teacher_name_view));

		// on to 初一(3)班, which no teacher teaches: the grid empties
		my.findViewById(R.id.linner_class_class).performClick();
		confirm();
		AddClassActivity third = next(AddClassActivity.class);
		GridView thirdClasses = (GridView) third.findViewById(R.id.class_grid);
		waitFor(() -> thirdClasses.getAdapter() != null);
		thirdClasses.performItemClick(thirdClasses.getChildAt(2), 2, 2);
		waitFor(third::isFinishing);
		restart(c);
		// restart keeps the same activity instance, so the grid found earlier shows the reloaded
		// list.
		waitFor(() -> text(my, R.id.school_class_txt3).equals("初一(3)班") && teachers.getAdapter().getCount() == 0);
	}

	@Test
	public void leaveTheClass() throws Exception {
		MyClassActivity my = openMyClass(loginStudent(), 3).get();
		my.findViewById(R.id.exit_myclass).performClick();
		assertEquals(my.getString(R.string.is_exit_myclass_txt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		// The leave request runs in the background; the exit button hiding marks that its reply
		// was handled.
		waitFor(() -> my.findViewById(R.id.exit_myclass).getVisibility() == View.INVISIBLE);
		assertEquals(my.getString(R.string.hinttoaddclass), text(my, R.id.school_class_txt3));
		assertEquals(0, ((GridView) my.findViewById(R.id.class_myteacher_grid)).getAdapter().getCount());
		// Locally the class id becomes an empty string, while the server drops it and keeps school
		// 40002.
		assertEquals("", new DataConfig(my).getMemberName("class_id"));
		assertNull(stored("class_id"));
		assertEquals("40002", stored("school_id"));
	}

	@Test
	public void classmatesSortedByPinyinWithTheLetterBar() throws Exception {
		MyClassActivity my = openMyClass(loginStudent(), 3).get();
		my.findViewById(R.id.myclass_liner).performClick();
		MyClassmateActivity mates = next(MyClassmateActivity.class);
		ListView list = (ListView) mates.findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter() != null);
		StringBuilder names = new StringBuilder();
		// Reads the adapter's models rather than the rows, so every entry is checked, not only the
		// visible ones.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			UserSortModel m = (UserSortModel) list.getAdapter().getItem(i);
			names.append(m.getSortLetters()).append(m.getName()).append(' ');
		}
		assertEquals("A艾琳 C陈晨 L李娜 L刘洋 O欧阳青 S孙悦 W王强 W吴敏 Z赵雪 Z郑浩 Z周杰 ", names.toString());
		snap(mates, "classmates");
		SideBar bar = (SideBar) mates.findViewById(R.id.sidrbar);
		// Touches the middle of the twelfth of 27 equal rows of the bar, 11.5/27 of its height,
		// where the test expects L.
		float y = bar.getHeight() * 11.5f / 27; // L
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		// The letter shows in the dialog view as soon as the finger goes down.
		assertEquals("L", text(mates, R.id.dialog));
		shadowOf(Looper.getMainLooper()).idle();
		// The list scrolls once the main looper runs. Index 2 is 李娜, the first L after 艾琳 and 陈晨.
		assertEquals(2, list.getFirstVisiblePosition());
	}

	/** A classmate without a name goes under #; an error page instead of the list leaves the list empty. */
	@Test
	public void aClassmateWithoutANameAndAnErrorPage() throws Exception {
		// Blanking 艾琳's name on the server before the screen opens makes the app receive a
		// classmate with an empty name.
		server.data().find("users", "real_name", "艾琳").addProperty("real_name", "");
		MyClassActivity my = openMyClass(loginStudent(), 3).get();
		my.findViewById(R.id.myclass_liner).performClick();
		ListView list = (ListView) next(MyClassmateActivity.class).findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter() != null);
		UserSortModel last = (UserSortModel) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		// The empty name gives sort letter # and no name, and that entry sorts last.
		assertEquals("#", last.getSortLetters() + last.getName());

		// Port 0 lets the system choose a free port, which is read back below for the base
		// address.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", ex -> {
			// Status 200 with an HTML body, so the app gets a successful reply that is not the
			// expected data.
			byte[] body = "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		page.start();
		// Points the app's requests at this local server from here on.
		URLCommonConfig.COMMUN_HOME_IP = "http://127.0.0.1:" + page.getAddress().getPort();
		my.findViewById(R.id.myclass_liner).performClick();
		MyClassmateActivity mates = next(MyClassmateActivity.class);
		try {
			// The loading dialog closing marks the bad reply as handled. Stopping in finally frees
			// the port even if the wait fails.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			page.stop(0);
		}
		assertNull(((ListView) mates.findViewById(R.id.country_lvcountry)).getAdapter());
	}

	/** Student 何静 has no school, grade or class: the hints, the class tap's own message, the stage page. */
	@Test
	public void withoutSchoolTheHintsShowAndJoiningAClassIsRefused() throws Exception {
		MainActivity main = login("13800138014", "123456");
		// This student has no class and so no teachers; openMyClass waits only for the class
		// label's hint.
		ActivityController<MyClassActivity> c = openMyClass(main, 0);
		MyClassActivity my = c.get();
		assertEquals(my.getString(R.string.hinttoaddschool), text(my, R.id.school_class_txt1));
		assertEquals(my.getString(R.string.hinttoaddgrade), text(my, R.id.school_class_txt2));
		assertEquals(my.getString(R.string.hinttoaddclass), text(my, R.id.school_class_txt3));
		assertEquals(View.INVISIBLE, my.findViewById(R.id.exit_myclass).getVisibility());
		snap(my, "myclass-no-class");
		my.findViewById(R.id.linner_class_class).performClick();
		// Joining a class needs a school and grade first, so the tap shows this toast instead of a
		// page.
		assertEquals("请先加入学校和年级!", ShadowToast.getTextOfLatestToast());
		// nothing stored at all (as after registering): the school tap opens the stage page directly
		DataConfig config = new DataConfig(my);
		// With both ids removed, the school row opens the stage page at once with no dialog.
		config.Remove("school_id");
		config.Remove("class_id");
		my.findViewById(R.id.myclass_school_rel).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(250, next(RegistStageActivity.class).getIntent().getIntExtra("STATIC_USER", 0));
	}

	/** 黄磊 has no class and his grade (初三) has none at the school: the server's message; "next" alone asks for one. */
	@Test
	public void joiningWhenTheGradeHasNoClassShowsTheServersMessage() throws Exception {
		// The grade is changed on the server before login, so the app reads it with the student's
		// details.
		server.data().user("20013").addProperty("grade_id", "810009");
		MyClassActivity my = openMyClass(login("13800138013", "123456"), 0).get();
		// the class row shows its hint before the details arrive: wait for the grade they bring
		waitFor(() -> "初三".equals(text(my, R.id.school_class_txt2)));
		my.findViewById(R.id.linner_class_class).performClick();
		// With no class stored, the class row opens the class page without a question.
		AddClassActivity add = next(AddClassActivity.class); // no class yet: no question first
		waitFor(() -> "该年级还没有班级".equals(ShadowToast.getTextOfLatestToast()));
		// Pressing next with no class chosen is refused and the page stays open.
		add.findViewById(R.id.top_rigth).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertNull(Api.str(server.data().user("20013"), "class_id"));
	}

	/** Leaving fails when the server no longer has the student in the class: the failure message, nothing cleared. */
	@Test
	public void leavingAClassTheServerNoLongerHasFails() throws Exception {
		MyClassActivity my = openMyClass(loginStudent(), 3).get();
		// Removing the class on the server after the screen has loaded makes the later leave
		// request fail.
		server.data().user("20001").remove("class_id");
		my.findViewById(R.id.exit_myclass).performClick();
		confirm();
		waitFor(() -> my.getString(R.string.hint_GET_DATA_feated).equals(ShadowToast.getTextOfLatestToast()));
		// On failure the label and the locally stored class id keep their old values.
		assertEquals("初一(1)班", text(my, R.id.school_class_txt3));
		assertEquals("50001", new DataConfig(my).getMemberName("class_id"));
	}
}
