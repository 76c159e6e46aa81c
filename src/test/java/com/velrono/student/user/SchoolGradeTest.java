/*
 * Tests the school and grade steps of registration. The school list is reached through a
 * registered student and the stage picked in schoolPage. A school can be looked for by city and
 * then by area: the city list offers a letter bar and a filter box, and each chosen area reloads
 * the school list and its location text. The server's user record and DataConfig must both keep
 * the chosen school and grade. The tests also check the connection failure toast, a stage grade
 * with no classes, and how the title's back button and the back key differ on the grade page.
 */
package com.velrono.student.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.myclass.activity.AddClassActivity;
import com.velrono.student.user.activity.AreaListActivity;
import com.velrono.student.user.activity.CityListActivity;
import com.velrono.student.user.activity.PicGradeActivity;
import com.velrono.student.user.activity.RegistStageActivity;
import com.velrono.student.user.activity.SchoolListActivity;
import com.velrono.student.view.SortModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import velrono.com.base.Common;
import velrono.com.config.URLCommonConfig;

/** Jobs 5 and 6 at registration: the school by a chosen city and area, the grade of the chosen stage. */
public class SchoolGradeTest extends UserScreensBase {

	/** The school page of the stage 初中, located in 海淀区. */
	private static SchoolListActivity schoolPage(RegistStageActivity stage) {
		// The stage image has to be tapped before next, so that a stage is chosen when the school
		// list opens.
		stage.findViewById(R.id.next_stageimg).performClick();
		stage.findViewById(R.id.next_select_btn).performClick();
		SchoolListActivity school = next(SchoolListActivity.class);
		// The tests below use the list's adapter, so the helper returns only after the list has
		// one.
		waitFor(() -> ((ListView) school.findViewById(R.id.school_all)).getAdapter() != null);
		return school;
	}

	@Test
	public void picksASchoolByCityAndArea() throws Exception {
		SchoolListActivity school = schoolPage(register(startApp(), "13712345678", "王小明"));
		school.findViewById(R.id.switch_address).performClick();
		CityListActivity cities = next(CityListActivity.class);
		ListView cityList = (ListView) cities.findViewById(R.id.country_lvcountry);
		waitFor(() -> cityList.getAdapter() != null);
		// The city page shows the same located place as the school page: 北京市 + 北京市 + 海淀区 from the
		// location stub.
		assertEquals("北京市北京市海淀区", text(cities, R.id.locition_city));
		assertEquals(6, cityList.getAdapter().getCount());
		// Six cities are listed, in an order that puts 保定市 first.
		assertEquals("保定市", ((SortModel) cityList.getAdapter().getItem(0)).getName());
		View bar = cities.findViewById(R.id.sidrbar);
		// The bar is taken as 27 equal slots; 19.5/27 of its height is the middle of the slot at
		// index 19, which is T when counting from A at 0.
		float y = bar.getHeight() * 19.5f / 27; // the letter T
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("T", text(cities, R.id.dialog));
		snap(cities, "regist-city");
		// The touch on T scrolled the list away from its top.
		assertTrue(cityList.getFirstVisiblePosition() > 0);
		// A pinyin fragment filters as well and leaves one city; the second search below types the
		// Chinese name instead.
		type(cities, R.id.filter_edit, "bei");
		assertEquals(1, cityList.getAdapter().getCount());
		tapRow(cityList, 0);

		// Back from the areas keeps the city list open; 西城区 has no school (1012).
		AreaListActivity areas = next(AreaListActivity.class);
		// Leaving the areas by the title button closes only the area page and returns no place.
		areas.findViewById(R.id.top_left).performClick();
		handBack(cities, areas);
		assertFalse(cities.isFinishing());
		tapRow(cityList, 0);
		areas = next(AreaListActivity.class);
		ListView areaList = (ListView) areas.findViewById(R.id.city_all);
		// The chosen city has four areas, and the fourth is the one with no school.
		assertEquals(4, areaList.getAdapter().getCount());
		snap(areas, "regist-area");
		assertEquals("西城区", ((Common) areaList.getAdapter().getItem(3)).constant_value);
		tapRow(areaList, 3);
		handBack(cities, areas);
		handBack(school, cities);
		ListView schools = (ListView) school.findViewById(R.id.school_all);
		// When an area has no school the list is hidden, and the toast explains why.
		waitFor(() -> schools.getVisibility() == View.GONE);
		assertEquals("该地区没有匹配的学校", ShadowToast.getTextOfLatestToast());
		// After an area is picked, the location shows the city and the area only, not the province
		// as well.
		assertEquals("北京市西城区", text(school, R.id.location_text));

		school.findViewById(R.id.switch_address).performClick();
		CityListActivity again = next(CityListActivity.class);
		waitFor(() -> ((ListView) again.findViewById(R.id.country_lvcountry)).getAdapter() != null);
		type(again, R.id.filter_edit, "北京");
		tapRow((ListView) again.findViewById(R.id.country_lvcountry), 0);
		areas = next(AreaListActivity.class);
		// Row 2 is 东城区, as the location text below confirms, and it has exactly one school.
		tapRow((ListView) areas.findViewById(R.id.city_all), 2);
		handBack(again, areas);
		handBack(school, again);
		waitFor(() -> schools.getVisibility() == View.VISIBLE);
		assertEquals("北京市东城区", text(school, R.id.location_text));
		assertEquals(1, schools.getAdapter().getCount());
		tapRow(schools, 0);
		waitNext(PicGradeActivity.class);
		JsonObject user = server.data().find("users", "login_phone", "13712345678");
		assertEquals("40006", user.get("school_id").getAsString());
		// The chosen school is stored both by the server and locally.
		assertEquals("40006", new DataConfig(school).getMemberName("school_id"));
	}

	/** No city list (the server can't be reached): the letter bar and the filter box do nothing. */
	@Test
	public void theLetterBarAndTheFilterWaitForACityList() throws Exception {
		// Only the city page is built, with the server out of reach, so no city list can arrive.
		offline();
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
		// The waited-for toast marks the failed request; after it the list still has no adapter to
		// scroll or filter.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		View bar = cities.findViewById(R.id.sidrbar);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
		type(cities, R.id.filter_edit, "bei");
		// The test passes if neither the touch nor the typing throws and the list is still without
		// an adapter.
		assertNull(((ListView) cities.findViewById(R.id.country_lvcountry)).getAdapter());
	}

	/** The connection lost while the school or the grade is sent: the connection message, the page stays. */
	@Test
	public void aLostConnectionWhenSendingTheSchoolOrTheGrade() throws Exception {
		SchoolListActivity school = schoolPage(register(startApp(), "13712345678", "王小明"));
		// The server address is kept here because offline() changes it, and it is put back by hand
		// below.
		String home = URLCommonConfig.COMMUN_HOME_IP;
		offline();
		ListView schools = (ListView) school.findViewById(R.id.school_all);
		// tapRow does not wait, so the count before the tap tells when a new toast has appeared.
		int before = ShadowToast.shownToastCount();
		tapRow(schools, 0);
		waitFor(() -> ShadowToast.shownToastCount() > before);
		assertEquals(school.getString(R.string.HTTP_CONNECTION), ShadowToast.getTextOfLatestToast());
		// With the address restored, the same row now reaches the server and opens the grade page.
		URLCommonConfig.COMMUN_HOME_IP = home;
		tapRow(schools, 0);
		PicGradeActivity grade = waitNext(PicGradeActivity.class);
		tapRow((ListView) grade.findViewById(R.id.gradelistview), 0);
		// The grade is chosen while online; only the send on next runs without the server.
		offline();
		assertEquals(school.getString(R.string.HTTP_CONNECTION), tapForToast(grade.findViewById(R.id.next_select_btn)));
		// A failed send must leave both pages open.
		assertFalse(school.isFinishing() || grade.isFinishing());
	}

	@Test
	public void picksAGradeOfTheChosenStage() throws Exception {
		RegistStageActivity stage = register(startApp(), "13712345678", "王小明");
		SchoolListActivity school = schoolPage(stage);
		ListView schools = (ListView) school.findViewById(R.id.school_all);
		tapRow(schools, 0);
		PicGradeActivity grade = waitNext(PicGradeActivity.class);
		ListView grades = (ListView) grade.findViewById(R.id.gradelistview);
		// Only the three grades of the chosen stage are listed, and the last one is 初三.
		assertEquals(3, grades.getAdapter().getCount());
		assertEquals("初三", ((Common) grades.getAdapter().getItem(2)).constant_value);
		// Pressing next with no grade chosen is refused.
		assertEquals("请选择年级", tapForToast(grade.findViewById(R.id.next_select_btn)));

		// The title's back button returns to the school list, and home does not open.
		grade.findViewById(R.id.top_left).performClick();
		handBack(school, grade);
		assertFalse(school.isFinishing());
		// The title button only closes the grade page; the stage page does not go on to home.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tapRow(schools, 0);
		grade = waitNext(PicGradeActivity.class);
		// Row 2 is 初三, whose id the server and DataConfig must both hold.
		tapRow((ListView) grade.findViewById(R.id.gradelistview), 2);
		grade.findViewById(R.id.next_select_btn).performClick();
		AddClassActivity addClass = waitNext(AddClassActivity.class);
		assertEquals("810009", server.data().find("users", "login_phone", "13712345678").get("grade_id").getAsString());
		DataConfig config = new DataConfig(grade);
		assertEquals("810009", config.getMemberName("grade_id"));
		// The class is cleared to an empty string when a new grade is chosen and no class has been
		// picked yet.
		assertEquals("", config.getMemberName("class_id"));

		// 初三 of this school has no class yet (1012); leaving the class page ends registration at home.
		waitFor(() -> "该年级还没有班级".equals(ShadowToast.getTextOfLatestToast()));
		addClass.findViewById(R.id.top_left).performClick();
		handBack(grade, addClass);
		handBack(school, grade);
		handBack(stage, school);
		// Home opens once, and only after the whole chain has handed its results back.
		next(MainActivity.class);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theBackKeyOnTheGradePageOpensHomeOnce() {
		RegistStageActivity stage = register(startApp(), "13712345678", "王小明");
		SchoolListActivity school = schoolPage(stage);
		tapRow((ListView) school.findViewById(R.id.school_all), 0);
		PicGradeActivity grade = waitNext(PicGradeActivity.class);
		// Unlike the title button in the test above, the back key closes the grade page in a way
		// that ends the chain at home.
		pressBack(grade);
		handBack(school, grade);
		handBack(stage, school);
		next(MainActivity.class);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
