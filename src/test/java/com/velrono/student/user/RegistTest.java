/*
 * Checks registration against the test server's data. The first test registers a student with
 * UserScreensBase.register and then picks a stage, the first school, the first grade and the
 * second class. After each step it compares the server's user record with the id that was picked.
 * It then hands the results back from the class page to the grade, school and stage pages in that
 * order, and home must open exactly once. The second test runs the register form's checks in the
 * order the app makes them, and ends with an existing phone sent back to login.
 */
package com.velrono.student.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.myclass.activity.AddClassActivity;
import com.velrono.student.user.activity.LoginActivity;
import com.velrono.student.user.activity.PicGradeActivity;
import com.velrono.student.user.activity.RegistActivity;
import com.velrono.student.user.activity.RegistStageActivity;
import com.velrono.student.user.activity.SchoolListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RegistTest extends UserScreensBase {

	@Test
	public void registersAStudentThroughStageSchoolGradeAndClass() throws Exception {
		RegistStageActivity stage = register(startApp(), "13712345678", "王小明");
		// Later checks read the ids the server records from this same record, one after each step.
		JsonObject user = server.data().find("users", "login_phone", "13712345678");
		DataConfig config = new DataConfig(stage);
		assertEquals(user.get("user_id").getAsString(), config.getUserId());
		assertEquals("王小明", config.getMemberName("UserName"));
		// The server keeps the password exactly as it was typed by register().
		assertEquals("abc123", user.get("password").getAsString());
		snap(stage, "regist-stage");
		// This picks the stage whose schools are listed next; SchoolGradeTest calls it 初中.
		stage.findViewById(R.id.next_stageimg).performClick();
		stage.findViewById(R.id.next_select_btn).performClick();

		SchoolListActivity school = next(SchoolListActivity.class);
		ListView schools = (ListView) school.findViewById(R.id.school_all);
		waitFor(() -> schools.getAdapter() != null);
		// The text joins province, city and district from the location stub's defaults: 北京市 + 北京市
		// + 海淀区.
		assertEquals("北京市北京市海淀区", text(school, R.id.location_text));
		assertEquals(2, schools.getAdapter().getCount());
		snap(school, "regist-school");
		tapRow(schools, 0);
		// The grade page opens only after the school was sent, and the next two asserts check what
		// the server stored for it.
		PicGradeActivity grade = waitNext(PicGradeActivity.class);
		assertEquals("40002", user.get("school_id").getAsString());
		assertEquals("800001", user.get("section_id").getAsString());

		ListView grades = (ListView) grade.findViewById(R.id.gradelistview);
		assertEquals(3, grades.getAdapter().getCount());
		tapRow(grades, 0);
		snap(grade, "regist-grade");
		grade.findViewById(R.id.next_select_btn).performClick();
		AddClassActivity addClass = waitNext(AddClassActivity.class);
		assertEquals("810007", user.get("grade_id").getAsString());

		GridView classes = (GridView) addClass.findViewById(R.id.class_grid);
		waitFor(() -> classes.getAdapter() != null);
		assertEquals(3, classes.getAdapter().getCount());
		snap(addClass, "regist-class");
		tapRow(classes, 1);
		waitFor(addClass::isFinishing);
		assertEquals("50002", user.get("class_id").getAsString());

		// Each result is handed back innermost first, as the system would finish the chain.
		handBack(grade, addClass);
		handBack(school, grade);
		handBack(stage, school);
		assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// A second started activity would mean home was opened once per closed page.
		assertNull("home opened twice", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("40002", config.getMemberName("school_id"));
		assertEquals("800001", config.getMemberName("section_id"));
		assertEquals("810007", config.getMemberName("grade_id"));
		assertEquals("50002", config.getMemberName("class_id"));
	}

	@Test
	public void checksPhoneNamePasswordAndCodeAndSendsBackAnExistingPhone() throws Exception {
		LoginActivity login = startApp();
		login.findViewById(R.id.login_regist).performClick();
		RegistActivity regist = next(RegistActivity.class);
		Button code = (Button) regist.findViewById(R.id.btn_time);
		Button submit = (Button) regist.findViewById(R.id.btn_regist_submit);
		type(regist, R.id.regist_userphone1, "12712345678");
		// An 11-digit number starting with 127 is refused before any code is sent.
		assertEquals("请输入正确的手机号码", tapForToast(code));
		type(regist, R.id.regist_userphone1, "13800138000");
		// A registered number is refused when the code is requested; the button stays enabled and
		// the server records no code for it.
		assertEquals("该手机号已注册", tapForToast(code));
		assertTrue(code.isEnabled());
		assertNull(server.lastSmsCode("13800138000"));
		// With no code requested yet, submit stops before looking at the other fields.
		assertEquals("请先获取验证码", tapForToast(submit));

		type(regist, R.id.regist_userphone1, "13712345678");
		assertEquals("验证码已发送，请注意查收", tapForToast(code));
		// Once a code is sent the button is disabled and shows a countdown, starting at 60秒.
		assertFalse(code.isEnabled());
		assertEquals("60秒", code.getText().toString());
		// Submit then checks the name, the password length (5 characters refused, 6 accepted) and
		// last the code.
		assertEquals("请填写真实姓名", tapForToast(submit));
		type(regist, R.id.login_username, "王小明");
		type(regist, R.id.regist_passwordcan, "abc12");
		assertEquals("密码长度不能少于6位", tapForToast(submit));
		type(regist, R.id.regist_passwordcan, "abc123");
		assertEquals("请输入验证码", tapForToast(submit));
		// The typed code always differs from the one sent: 111111 if the server sent 000000,
		// otherwise 000000.
		type(regist, R.id.regist_usercode, server.lastSmsCode("13712345678").equals("000000") ? "111111" : "000000");
		snap(regist, "regist");
		assertEquals("验证码错误", tapForToast(submit));
		// A wrong code leaves the form open so the student can try again.
		assertFalse(regist.isFinishing());

		// The phone is not checked again at submit: an account that exists goes back to login with its number.
		type(regist, R.id.regist_userphone1, "13800138000");
		// The code is the right one for 13712345678, so only the number now in the field decides
		// the answer.
		type(regist, R.id.regist_usercode, server.lastSmsCode("13712345678"));
		assertEquals("该手机号已注册", tapForToast(submit));
		// Result code 10011 is what makes login show the refused number, as the asserts after
		// handBack check.
		assertEquals(10011, shadowOf(regist).getResultCode());
		handBack(login, regist);
		assertEquals("13800138000", text(login, R.id.login_phone));
		// No account is created for the number the code was sent to.
		assertNull(server.data().find("users", "login_phone", "13712345678"));
		assertEquals("", new DataConfig(login).getUserId());
	}
}
