/*
 * Runs the settings features end to end against the stub server: password change and its checks,
 * the update check and download, the feature introduction, log out, and the hidden server-address
 * dialog. Helpers open settings from the main screen, fill the password form, click and wait for a
 * new toast, read the stored password, and confirm log out; the tests chain them in that order.
 * Passwords are checked in the stub's users table rather than through the app, and the address
 * test uses a second stub so it can tell which server received a change.
 */
package com.velrono.student.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.data.DataConfig;
import com.velrono.student.entrance.activity.SplashActivity;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.settings.activity.AboutFunActivity;
import com.velrono.student.settings.activity.SettingsActivity;
import com.velrono.student.settings.activity.UserUpActivity;
import com.velrono.student.user.activity.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import velrono.com.config.URLCommonConfig;

/** Jobs 34–38: change password, update, feature introduction, log out, server address. */
public class SettingsTest extends AppTestBase {

	/**
	 * Item 1 of the main screen's listMore opens settings.
	 */
	private static SettingsActivity settings(MainActivity main) {
		((ListView) main.findViewById(R.id.listMore)).performItemClick(null, 1, 1);
		return next(SettingsActivity.class);
	}

	/**
	 * Only fills the form; callers decide when to submit and what to assert.
	 */
	private static UserUpActivity changePassword(SettingsActivity s, String old, String now) {
		s.findViewById(R.id.re_layout).performClick();
		UserUpActivity up = next(UserUpActivity.class);
		((EditText) up.findViewById(R.id.old_pasword_edit)).setText(old);
		((EditText) up.findViewById(R.id.new_pasword_edit)).setText(now);
		return up;
	}

	private static String tapForToast(View v) {
		// Counting toasts rather than comparing the latest text lets two identical messages in a
		// row be told apart; the text is read only after the count grows.
		int before = ShadowToast.shownToastCount();
		v.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String password(StubServer s) {
		// Reads user 20001's password straight from the given stub's data.
		return s.data().find("users", "user_id", "20001").get("password").getAsString();
	}

	private static LoginActivity logOut(SettingsActivity s) {
		s.findViewById(R.id.exit_login).performClick();
		// The positive button confirms log out; idling the main looper runs the posted work before
		// next looks for the login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return next(LoginActivity.class);
	}

	@Test
	public void changePasswordWorksAtNextLogin() throws Exception {
		SettingsActivity s = settings(loginStudent());
		snap(s, "settings");
		UserUpActivity up = changePassword(s, "123456", "654321");
		snap(up, "password");
		// top_right submits; success closes the form itself.
		assertEquals("密码修改成功", tapForToast(up.findViewById(R.id.top_right)));
		assertTrue(up.isFinishing());
		assertEquals("654321", password(server));
		// Logging out and back in with the new password shows the server accepts it.
		LoginActivity login = logOut(s);
		((EditText) login.findViewById(R.id.login_phone)).setText("13800138000");
		((EditText) login.findViewById(R.id.login_password)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		waitNext(MainActivity.class);
	}

	@Test
	public void passwordChecksAndRefusals() {
		MainActivity main = loginStudent();
		// Six characters counting a trailing space still gets the too-short message below, so the
		// space is not counted.
		UserUpActivity up = changePassword(settings(main), "12345 ", "654321");
		assertEquals("请输入至少6位的原密码", tapForToast(up.findViewById(R.id.top_right)));
		((EditText) up.findViewById(R.id.old_pasword_edit)).setText("123456");
		((EditText) up.findViewById(R.id.new_pasword_edit)).setText("65432");
		assertEquals("请输入至少6位的新密码", tapForToast(up.findViewById(R.id.top_right)));
		((EditText) up.findViewById(R.id.new_pasword_edit)).setText("123456");
		// Identical old and new passwords are refused with their own message.
		assertEquals("新密码不能与原密码相同", tapForToast(up.findViewById(R.id.top_right)));
		// The server checks the old password (1006).
		((EditText) up.findViewById(R.id.old_pasword_edit)).setText("111111");
		((EditText) up.findViewById(R.id.new_pasword_edit)).setText("654321");
		assertEquals("修改失败", tapForToast(up.findViewById(R.id.top_right)));
		// The refused change leaves the server's password as it was.
		assertEquals("123456", password(server));
		// With no active network the same submit gives the connection message.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("网络连接失败，请检查网络设置", tapForToast(up.findViewById(R.id.top_right)));
	}

	@Test
	public void updateIsOfferedAndDownloadedFromTheServer() throws Exception {
		SettingsActivity s = settings(loginStudent());
		assertEquals("版本 1.0", ((TextView) s.findViewById(R.id.version_app_now)).getText().toString());
		// fu_layout2 runs the update check; the stub offers version 1.1 against the installed 1.0,
		// so a dialog appears.
		s.findViewById(R.id.fu_layout2).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		// Accepting enqueues one download request; idle lets that run before the shadow is
		// inspected.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDownloadManager dm = shadowOf((DownloadManager) s.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, dm.getRequestCount());
		// The request is looked up by the id kept in URLConfig.downloadID.
		DownloadManager.Request r = dm.getRequest(URLConfig.downloadID);
		String url = shadowOf(r).getUri().toString();
		// The address is built from the stub's port and the file path, so it changes with the port
		// chosen each run.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/cbs/common/get_file/75001", url);
		assertTrue(shadowOf(r).getDestination().getPath().endsWith("/Download/Student/VelronoStudent.apk"));
		// The server serves the package at that address.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("application/vnd.android.package-archive", c.getContentType());
		try (ZipInputStream zip = new ZipInputStream(c.getInputStream())) {
			assertEquals("assets/version.txt", zip.getNextEntry().getName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			zip.transferTo(out);
			assertEquals("VelronoStudent 1.1\n", out.toString("UTF-8"));
		}
	}

	@Test
	public void updateCheckReplies() {
		SettingsActivity s = settings(loginStudent());
		// An equal version gives the up-to-date toast; removing the version row gives the failure
		// toast, and neither opens a dialog.
		server.data().list("app_version_info").get(0).addProperty("version", "1.0");
		assertEquals("已经是最新版本", tapForToast(s.findViewById(R.id.fu_layout2)));
		server.data().remove("app_version_info", server.data().list("app_version_info").get(0));
		assertEquals("获取数据失败", tapForToast(s.findViewById(R.id.fu_layout2)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void featureIntroductionShows() throws Exception {
		SettingsActivity s = settings(loginStudent());
		s.findViewById(R.id.fu_layout).performClick();
		AboutFunActivity about = next(AboutFunActivity.class);
		assertEquals("功能介绍", ((TextView) about.findViewById(R.id.top_txt)).getText().toString());
		snap(about, "about-fun");
	}

	@Test
	public void logOutForgetsTheUser() {
		SettingsActivity s = settings(loginStudent());
		s.findViewById(R.id.exit_login).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		// Cancelling keeps the user logged in, as the stored user id shows.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// DataConfig reads the stored login fields that log out must clear.
		DataConfig config = new DataConfig(s);
		assertEquals("20001", config.getUserId());
		logOut(s);
		assertTrue(s.isFinishing());
		// Every one of these keys must read null after log out.
		for (String key : new String[] { "userId", "UserName", "HEAD_IMAGE", "school_id", "section_id", "grade_id", "class_id" }) {
			assertNull(key, config.getMemberName(key));
		}
		// A fresh launch now goes to login because no user is stored.
		Robolectric.buildActivity(SplashActivity.class).setup();
		next(LoginActivity.class);
	}

	@Test
	public void addressDialogMovesLaterRequests() throws Exception {
		// A second stub on port 0, so the system picks a free port; it is stopped in finally even
		// if an assertion fails.
		StubServer other = new StubServer(0);
		other.start();
		try {
			SettingsActivity s = settings(loginStudent());
			View title = s.findViewById(R.id.top_txt);
			int[] at = new int[2];
			// The title's window position is needed to aim the touches at its centre.
			title.getLocationInWindow(at);
			// Five taps, each a DOWN and an UP through the decor view; the check at the top of
			// each pass shows no dialog before the fifth tap.
			for (int tap = 1; tap <= 5; tap++) {
				assertNull(ShadowAlertDialog.getLatestAlertDialog());
				for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
					long t = SystemClock.uptimeMillis();
					MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + title.getWidth() / 2f, at[1] + title.getHeight() / 2f, 0);
					s.getWindow().getDecorView().dispatchTouchEvent(e);
				}
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("修改访问地址", shadowOf(dialog).getTitle().toString());
			EditText ip = (EditText) shadowOf(dialog).getView();
			assertEquals("http://", ip.getText().toString());
			// Surrounding spaces are entered on purpose; the stored address below has them
			// trimmed.
			ip.setText(" http://127.0.0.1:" + other.getPort() + " ");
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("http://127.0.0.1:" + other.getPort(), URLCommonConfig.COMMUN_HOME_IP);
			// A password change after the switch reaches only the second stub: its user gets the
			// new password and the first keeps the old one.
			assertEquals("密码修改成功", tapForToast(changePassword(s, "123456", "654321").findViewById(R.id.top_right)));
			assertEquals("654321", password(other));
			assertEquals("123456", password(server));
		} finally {
			other.stop();
		}
	}
}
