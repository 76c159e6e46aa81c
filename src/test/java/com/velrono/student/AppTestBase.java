package com.velrono.student;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velrono.student.entrance.activity.GuideActivity;
import com.velrono.student.entrance.activity.SplashActivity;
import com.velrono.student.main.activity.MainActivity;
import com.velrono.student.user.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import velrono.com.config.URLCommonConfig;

/**
 * Runs the app's screens under Robolectric against the stand-in server, started once per sandbox on a
 * free loopback port and reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new StubServer(0);
			server.start();
			System.setProperty("velrono.server", "http://127.0.0.1:" + server.getPort());
		} else {
			server.reset();
		}
		URLCommonConfig.COMMUN_HOME_IP = "http://127.0.0.1:" + server.getPort();
	}

	/** Points the app at a loopback port where nothing listens: each request fails to connect. */
	protected static void offline() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			URLCommonConfig.COMMUN_HOME_IP = "http://127.0.0.1:" + s.getLocalPort();
		}
	}

	private static NetworkInfo online;

	/** Takes the phone's network away, or gives it back. */
	protected static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (online == null) {
			online = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? online : null);
	}

	/** Waits for a toast with this text, then clears the toasts. */
	protected static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Runs the main looper until the condition holds, while background tasks talk to the server. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached in time");
	}

	/** The activity that the app started last, created and shown the way the phone does it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
	}

	/** Waits for the app to start the given activity, then shows it. */
	protected static <T extends Activity> T waitNext(Class<T> type) {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next(type);
	}

	/** From the launcher activity on a new install: the guide, then the login screen. */
	protected static LoginActivity startApp() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		GuideActivity guide = next(GuideActivity.class);
		guide.findViewById(R.id.guide_start).performClick();
		return next(LoginActivity.class);
	}

	/** Starts the app and logs in through the login screen; returns the home screen. */
	protected static MainActivity login(String phone, String password) {
		LoginActivity login = startApp();
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return waitNext(MainActivity.class);
	}

	/** The seed's student 张明 (id 20001, class 50001), logged in. */
	protected static MainActivity loginStudent() {
		return login("13800138000", "123456");
	}

	/** Saves the activity's window as target/screens/<name>.png, to look at the screen. */
	protected static void snap(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("project.basedir", "."), "target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
