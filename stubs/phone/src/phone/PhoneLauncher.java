// Stand-in for the phone: starts the stand-in server, then launches the app's MAIN/LAUNCHER activity
// under Robolectric as the phone would from the manifest, follows each activity that the app starts in
// turn and saves a PNG of each screen to target/screens/. The view ids named in the system property
// phone.taps (comma-separated) stand for the user's taps, one on each screen that waits for one.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneLauncher {

	@Test
	public void launch() throws Exception {
		StubServer server = new StubServer(Integer.parseInt(System.getProperty("velrono.port", "0")));
		server.start();
		System.setProperty("velrono.server", "http://127.0.0.1:" + server.getPort());
		Application app = RuntimeEnvironment.getApplication();
		Deque<String> taps = new ArrayDeque<String>();
		for (String id : System.getProperty("phone.taps", "").split(",")) {
			if (id.trim().length() > 0) {
				taps.add(id.trim());
			}
		}
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int screen = 1; intent != null && screen <= 20; screen++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().windowFocusChanged(true).get();
			shadowOf(Looper.getMainLooper()).idle();
			save(activity, screen + "-" + activity.getClass().getSimpleName());
			intent = waitForNext(app);
			while (intent == null && !taps.isEmpty()) {
				View view = activity.findViewById(app.getResources().getIdentifier(taps.poll(), "id", app.getPackageName()));
				if (view != null) {
					view.performClick();
					intent = waitForNext(app);
				}
			}
		}
		server.stop();
		System.out.println("Screens in target/screens/: " + Arrays.toString(new File("target/screens").list()));
	}

	private static Intent waitForNext(Application app) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static void save(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
