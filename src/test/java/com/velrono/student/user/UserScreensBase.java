package com.velrono.student.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.user.activity.LoginActivity;
import com.velrono.student.user.activity.RegistActivity;
import com.velrono.student.user.activity.RegistStageActivity;

import org.robolectric.shadows.ShadowToast;

/** Steps that the account screens' tests share: typing, lists, results handed back, the back key. */
abstract class UserScreensBase extends AppTestBase {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a view and runs the main looper until the app shows a new toast. */
	static String tapForToast(View v) {
		int before = ShadowToast.shownToastCount();
		v.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The child has closed: its result goes back to the activity that started it, as on the phone. */
	static void handBack(Activity parent, Activity child) {
		assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** From the login screen, registers a new student with the code the server sent; returns the stage page. */
	static RegistStageActivity register(LoginActivity login, String phone, String name) {
		login.findViewById(R.id.login_regist).performClick();
		RegistActivity regist = next(RegistActivity.class);
		type(regist, R.id.regist_userphone1, phone);
		tapForToast(regist.findViewById(R.id.btn_time));
		type(regist, R.id.login_username, name);
		type(regist, R.id.regist_passwordcan, "abc123");
		type(regist, R.id.regist_usercode, server.lastSmsCode(phone));
		regist.findViewById(R.id.btn_regist_submit).performClick();
		return waitNext(RegistStageActivity.class);
	}
}
