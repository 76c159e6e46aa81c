/*
 * Drives the forgot-password screen, opened from the login screen, against the stub server. One
 * test requests an SMS code, reads it back from the server, sets a new password, then shows the
 * old password is refused and the new one logs in. The other walks the screen's checks one by one
 * and confirms that none of the failed attempts changes the stored password.
 */
package com.velrono.student.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.Button;

import com.velrono.student.R;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.user.activity.FindPasswdActivity;
import com.velrono.student.user.activity.LoginActivity;

import org.junit.Test;

/** Job 7: reset a forgotten password with an SMS code, from the login screen. */
public class FindPasswdTest extends UserScreensBase {

	@Test
	public void resetsThePasswordAndTheNewOneLogsIn() throws Exception {
		LoginActivity login = startApp();
		login.findViewById(R.id.login_findpwd).performClick();
		FindPasswdActivity find = next(FindPasswdActivity.class);
		type(find, R.id.findpwd_userphone, "13800138000");
		Button code = (Button) find.findViewById(R.id.btn_time);
		assertEquals("验证码已发送，请注意查收", tapForToast(code));
		// Once the code has been sent, the code button stays disabled.
		assertFalse(code.isEnabled());
		// The code is generated by the stub server, so it is read back from the server instead of
		// being typed as a literal.
		type(find, R.id.findpwd_usercode, server.lastSmsCode("13800138000"));
		type(find, R.id.findpwd_password, "654321");
		snap(find, "findpwd");
		find.findViewById(R.id.btn_findpwd_submit).performClick();
		waitFor(find::isFinishing);
		assertEquals("654321", server.data().find("users", "login_phone", "13800138000").get("password").getAsString());
		handBack(login, find);

		type(login, R.id.login_phone, "13800138000");
		type(login, R.id.login_password, "123456");
		// The old password "123456" must now fail, which shows the reset replaced it on the
		// server.
		assertEquals("密码错误", tapForToast(login.findViewById(R.id.btn_login)));
		type(login, R.id.login_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		waitNext(MainActivity.class);
	}

	@Test
	public void checksThePhoneTheCodeAndTheNewPassword() {
		LoginActivity login = startApp();
		login.findViewById(R.id.login_findpwd).performClick();
		FindPasswdActivity find = next(FindPasswdActivity.class);
		Button code = (Button) find.findViewById(R.id.btn_time);
		Button submit = (Button) find.findViewById(R.id.btn_findpwd_submit);
		// Ten digits is one short of a mobile number, so the format check fails before any request
		// is sent.
		type(find, R.id.findpwd_userphone, "1380013800");
		assertEquals("请输入正确的手机号码", tapForToast(code));
		type(find, R.id.findpwd_userphone, "13812345678");
		assertEquals("该手机号码尚未注册", tapForToast(code));
		// A well-formed but unregistered number is refused, and no SMS code is stored for it.
		assertNull(server.lastSmsCode("13812345678"));

		// Submit checks run in this order: phone entered, code entered, code requested, new
		// password entered, password at least six characters.
		type(find, R.id.findpwd_userphone, "");
		assertEquals("请输入手机号码", tapForToast(submit));
		type(find, R.id.findpwd_userphone, "13800138000");
		assertEquals("请输入验证码", tapForToast(submit));
		type(find, R.id.findpwd_usercode, "123456");
		assertEquals("请先获取验证码", tapForToast(submit));
		assertEquals("验证码已发送，请注意查收", tapForToast(code));
		assertEquals("请输入新密码", tapForToast(submit));
		type(find, R.id.findpwd_password, "12345");
		assertEquals("密码长度不能少于6位", tapForToast(submit));
		type(find, R.id.findpwd_password, "654321");
		// Picks a code that is sure to differ from the one sent: 111111 if the sent code is
		// 000000, otherwise 000000.
		type(find, R.id.findpwd_usercode, server.lastSmsCode("13800138000").equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", tapForToast(submit));
		assertFalse(find.isFinishing());
		// After all the refused submits, the stored password is still the original "123456".
		assertEquals("123456", server.data().find("users", "login_phone", "13800138000").get("password").getAsString());
	}
}
