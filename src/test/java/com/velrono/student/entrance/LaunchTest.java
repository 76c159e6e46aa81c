/*
 * Launches SplashActivity three times and follows each screen it starts. The first run shows the
 * guide, whose start button appears on the third page and leads to login; a second run goes
 * straight to login; once logging in has stored a user, a third run opens the home screen. Along
 * the way it waits for the grade and subject lists that the launch sync stores.
 */
package com.velrono.student.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.entrance.activity.GuideActivity;
import com.velrono.student.entrance.activity.SplashActivity;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.user.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 and 2: the launcher routes by the guide flag and the stored user, and starts the common-list sync. */
public class LaunchTest extends AppTestBase {

	@Test
	public void firstRunShowsTheGuideOnceThenLoginThenHomeWhenLoggedIn() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		GuideActivity guide = next(GuideActivity.class);
		View start = guide.findViewById(R.id.guide_start);
		// The start button stays hidden on the first page and shows once page index 2 is current.
		assertEquals(View.GONE, start.getVisibility());
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2, false);
		assertEquals(View.VISIBLE, start.getVisibility());
		snap(guide, "guide");
		start.performClick();
		LoginActivity login = next(LoginActivity.class);
		snap(login, "login");
		DataConfig config = new DataConfig(login);
		// The first-run flag is stored by now, which is what makes the next launch skip the guide.
		assertNotNull(config.getMemberName("isFirstIn"));
		waitFor(() -> config.getMemberName("grade") != null && config.getMemberName("subject") != null);

		// A later run skips the guide: login, or home once a user is stored by logging in.
		Robolectric.buildActivity(SplashActivity.class).setup();
		login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_phone)).setText("13800138000");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Logging in waits on a server reply, so the home screen is awaited rather than expected
		// at once.
		waitNext(MainActivity.class);
		assertEquals("20001", config.getUserId());
		// With user 20001 stored, the launch goes straight to MainActivity.
		Robolectric.buildActivity(SplashActivity.class).setup();
		next(MainActivity.class);
	}
}
