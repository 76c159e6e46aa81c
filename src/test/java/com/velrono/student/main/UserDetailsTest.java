/*
 * Opens the user details page from the side menu header and checks the profile it loads from the
 * stub server. It then changes the school (stage, school list, grade) and the grade alone,
 * checking both the page and the server's user record. Robolectric does not pass activity results
 * back by itself, so returns hands each finished page's result to its opener, innermost first.
 * Other tests cover a student with no school and loads that fail for a missing account or no
 * network.
 */
package com.velrono.student.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.user.activity.PicGradeActivity;
import com.velrono.student.user.activity.RegistStageActivity;
import com.velrono.student.user.activity.SchoolListActivity;
import com.velrono.student.user.activity.UserDetailsAcitvity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the student's details, from the side menu's header; school and grade changed on the user pages. */
public class UserDetailsTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static UserDetailsAcitvity openDetails(MainActivity main) {
		main.findViewById(R.id.top_left).performClick();
		main.findViewById(R.id.headLayout).performClick();
		return next(UserDetailsAcitvity.class);
	}

	/** Taps the row of the list whose text is the given one. */
	private static void tapRow(ListView list, int textId, String label) {
		// Builds each row from the adapter to read its label, then clicks the laid-out child at
		// the same index; fails with AssertionError when no row matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString())) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** The finished page hands its result to the page that opened it. */
	private static void returns(Activity child, Activity parent) {
		// Waits for the child to finish, then delivers its result code and intent to the parent's
		// onActivityResult, matched by the child's intent.
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Returns the same page so the caller can pass it to returns.
	 */
	private static PicGradeActivity pickGrade(PicGradeActivity grade, String name) {
		tapRow((ListView) grade.findViewById(R.id.gradelistview), R.id.gread_id_txt, name);
		grade.findViewById(R.id.next_select_btn).performClick();
		return grade;
	}

	@Test
	public void detailsShowTheProfileAndChangeSchoolAndGrade() throws Exception {
		MainActivity main = loginStudent();
		// The name is changed on the server only, so the page must show what it fetched.
		server.data().user("20001").addProperty("real_name", "张小明");
		UserDetailsAcitvity details = openDetails(main);
		// The class line is the wait signal that the fetched profile is on screen.
		waitFor(() -> !text(details, R.id.user_class_txt).isEmpty());
		snap(details, "userdetails");
		assertEquals("张小明", text(details, R.id.user_name_txt));
		assertEquals("13800138000", text(details, R.id.user_phone_txt));
		assertEquals("海淀区育才中学", text(details, R.id.user_school_txt));
		assertEquals("初一", text(details, R.id.user_grade_txt));
		assertEquals("初一(1)班", text(details, R.id.user_class_txt));

		// school: stage 初中, a school of the located district, then its grade
		details.findViewById(R.id.user_school_layout).performClick();
		RegistStageActivity stage = next(RegistStageActivity.class);
		stage.findViewById(R.id.next_stageimg).performClick();
		stage.findViewById(R.id.next_select_btn).performClick();
		SchoolListActivity school = next(SchoolListActivity.class);
		ListView schools = (ListView) school.findViewById(R.id.school_all);
		// The list loads asynchronously, and two schools are expected for the district.
		waitFor(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == 2);
		tapRow(schools, R.id.city_id, "海淀区启航中学");
		PicGradeActivity grade = pickGrade(waitNext(PicGradeActivity.class), "初二");
		// Results go back in reverse order of opening: grade to school, school to stage, stage to
		// details.
		returns(grade, school);
		returns(school, stage);
		returns(stage, details);
		waitFor(() -> text(details, R.id.user_school_txt).equals("海淀区启航中学"));
		assertEquals("初二", text(details, R.id.user_grade_txt));
		assertEquals("未加入班级", text(details, R.id.user_class_txt));
		JsonObject me = server.data().user("20001");
		assertEquals("40003", me.get("school_id").getAsString());
		assertEquals("810008", me.get("grade_id").getAsString());
		// Changing school leaves the user with no class on the server as well as on the page.
		assertFalse(me.has("class_id"));

		// grade alone, in the stored stage
		details.findViewById(R.id.user_grade_layout).performClick();
		// With a school stored, the grade row opens the grade page directly, and its result goes
		// straight to details.
		returns(pickGrade(next(PicGradeActivity.class), "初三"), details);
		waitFor(() -> text(details, R.id.user_grade_txt).equals("初三"));
		assertEquals("810009", me.get("grade_id").getAsString());
		assertEquals("海淀区启航中学", text(details, R.id.user_school_txt));

		// back on the home screen, the menu shows the name the details brought
		details.findViewById(R.id.top_left).performClick();
		assertTrue(details.isFinishing());
		((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnRestart(main);
		assertEquals("张小明", text(main, R.id.sys_user_name));
	}

	@Test
	public void withoutSchoolTheGradeWaitsForOne() {
		MainActivity main = login("13800138014", "123456");
		UserDetailsAcitvity details = openDetails(main);
		waitFor(() -> text(details, R.id.user_name_txt).equals("何静"));
		assertEquals("点击选择学校", text(details, R.id.user_school_txt));
		assertEquals("点击选择年级", text(details, R.id.user_grade_txt));
		assertEquals("未加入班级", text(details, R.id.user_class_txt));
		details.findViewById(R.id.user_grade_layout).performClick();
		assertEquals("请先选择学校", ShadowToast.getTextOfLatestToast());
		// Nothing is started when no school is set.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void detailsSayWhenTheyCannotBeHad() {
		MainActivity main = loginStudent();
		// the account is gone from the server (1012)
		server.data().remove("users", server.data().user("20001"));
		// With the account gone the server replies with an error, so the page shows the failure
		// toast and leaves the name empty.
		UserDetailsAcitvity details = openDetails(main);
		waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(details, R.id.user_name_txt));
		// no network (110000)
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The page opened here is not kept; only the toast is checked.
		openDetails(main);
		waitFor(() -> main.getString(R.string.HTTP_CONNECTION).equals(ShadowToast.getTextOfLatestToast()));
	}
}
