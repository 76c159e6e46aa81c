// Stand-in for the Umeng analytics SDK: analytics that record nothing. Only the calls the app makes.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onProfileSignOff() {
	}

	public static void onKillProcess(Context context) {
	}
}
