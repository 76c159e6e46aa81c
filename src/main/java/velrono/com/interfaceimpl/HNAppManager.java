/*
 * Lazily created singleton that holds the activities registered by the base classes, so
 * finishAllActivity can close them all at once.
 */
package velrono.com.interfaceimpl;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理打开的Activity，用于退出时全部关闭
 */
public class HNAppManager {

	private static HNAppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private HNAppManager() {
	}

	public static synchronized HNAppManager getAppManager() {
		if (instance == null) {
			instance = new HNAppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭所有Activity
	 */
	public void finishAllActivity() {
		// Loops over a copy, so a removeActivity call during the loop cannot disturb the
		// iteration; activities that are already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
