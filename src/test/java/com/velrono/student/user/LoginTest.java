/*
 * Drives the login screen against the test server through the shared steps of UserScreensBase. A
 * good student login must leave in DataConfig the ids and name that later screens read. Each
 * refused attempt must show its own toast, start no screen and store no user id. The register and
 * find-password screens must close with result code 10015 whether they are left by the title's
 * back button or by the back key.
 */
package com.velrono.student.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.user.activity.FindPasswdActivity;
import com.velrono.student.user.activity.LoginActivity;
import com.velrono.student.user.activity.RegistActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 3: log in, what it stores, what it refuses; register and find-password open from it and come back. */
public class LoginTest extends UserScreensBase {

	@Test
	public void logsInAndStoresWhatTheOtherScreensRead() {
		MainActivity main = loginStudent();
		DataConfig config = new DataConfig(main);
		assertEquals("20001", config.getUserId());
		assertEquals("张明", config.getMemberName("UserName"));
		// The head image is a link built from the test server's own port, so this assertion holds
		// on whatever port the server was given.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/cbs/common/get_image/76001", config.getMemberName("HEAD_IMAGE"));
		assertEquals("40002", config.getMemberName("school_id"));
		assertEquals("800001", config.getMemberName("section_id"));
		assertEquals("810007", config.getMemberName("grade_id"));
		assertEquals("50001", config.getMemberName("class_id"));
	}

	@Test
	public void refusesMissingFieldsAWrongPasswordAndAnUnknownPhone() {
		LoginActivity login = startApp();
		// The checks come in order: the empty phone is reported first, then the empty password,
		// then a wrong password for the registered number 13800138000, and last an unknown number
		// with the same password.
		assertEquals("请输入手机号码", tapForToast(login.findViewById(R.id.btn_login)));
		type(login, R.id.login_phone, "13800138000");
		assertEquals("请输入密码", tapForToast(login.findViewById(R.id.btn_login)));
		type(login, R.id.login_password, "654321");
		assertEquals("密码错误", tapForToast(login.findViewById(R.id.btn_login)));
		type(login, R.id.login_phone, "13912345678");
		assertEquals("该手机号未注册", tapForToast(login.findViewById(R.id.btn_login)));
		// None of the four refused taps may start another screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// An empty user id shows that no refused attempt stored anything.
		assertEquals("", new DataConfig(login).getUserId());
	}

	@Test
	public void registerAndFindPasswordComeBackToLoginOnBack() {
		LoginActivity login = startApp();
		login.findViewById(R.id.login_regist).performClick();
		RegistActivity regist = next(RegistActivity.class);
		regist.findViewById(R.id.top_left).performClick();
		assertEquals(10015, shadowOf(regist).getResultCode());
		// handBack fails if the register screen is still open, then delivers its result to login
		// the way the system would.
		handBack(login, regist);
		login.findViewById(R.id.login_regist).performClick();
		regist = next(RegistActivity.class);
		pressBack(regist);
		assertEquals(10015, shadowOf(regist).getResultCode());
		handBack(login, regist);
		login.findViewById(R.id.login_findpwd).performClick();
		FindPasswdActivity find = next(FindPasswdActivity.class);
		pressBack(find);
		assertEquals(10015, shadowOf(find).getResultCode());
		handBack(login, find);
		// With code 10015 the phone field stays empty, unlike code 10011 in RegistTest, which
		// fills it with the number.
		assertEquals("", text(login, R.id.login_phone));
	}
}
