/*
 * Checks that MainTheard, run as an asynchronous task against the stub server, caches the shared
 * lookup lists (grades, regions, subjects) as strings in DataConfig, which
 * CommonUtil.getCommonList parses back. The first test lets the task run and waits for it. The
 * second replaces the task executor with a queue, so each server round trip runs only when the
 * test pops it. It edits the server's grade list between the first reply and the main-thread
 * handling of that reply, and expects the next run to fetch the edit.
 */
package com.velrono.student.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;

import com.velrono.student.AppTestBase;
import com.velrono.student.data.DataConfig;
import com.velrono.student.entrance.util.MainTheard;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import velrono.com.base.Common;
import velrono.com.utils.CommonUtil;

public class CommonListTest extends AppTestBase {

	@Test
	public void mainTheardCachesTheCommonListFromTheServer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DataConfig config = new DataConfig(activity);
		new MainTheard(activity).execute("");
		// The isOpenAPP key is taken as the sign that the sync has finished, so the lists are read
		// only after it appears.
		waitFor(() -> config.getMemberName("isOpenAPP") != null);

		// Index 6 of the twelve grades is the entry checked for both its value and its parent id.
		ArrayList<Common> grades = CommonUtil.getCommonList(config.getMemberName(DataConfig.FINAL_TASK_grade), null);
		assertEquals(12, grades.size());
		assertEquals("初一", grades.get(6).constant_value);
		assertEquals("800001", grades.get(6).parent_ids);
		// The region and subject lists only need to be non-empty.
		for (String key : new String[] { "province", "city", "area", "subject" }) {
			assertTrue(key, CommonUtil.getCommonList(config.getMemberName(key), null).size() > 0);
		}
	}

	@Test
	public void aChangeMadeWhileTheListIsOnItsWayIsFetchedNextTime() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayDeque<Runnable> held = new ArrayDeque<Runnable>();
		// Each background Runnable goes into held instead of running, so poll().run() decides when
		// a server reply happens.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		new MainTheard(activity).execute("");
		held.poll().run(); // the server replies and the list is cached
		// The new modify_time is formatted to whole seconds, so waiting over a second puts it in a
		// later second than the first reply.
		Thread.sleep(1100);
		// The edit lands after the reply was read but before the main looper has processed it.
		JsonObject grade = server.data().find("common", "category_key", "grade");
		grade.addProperty("modify_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		grade.getAsJsonArray("constant_item_list").get(6).getAsJsonObject().addProperty("constant_value", "七年级");
		shadowOf(Looper.getMainLooper()).idle(); // the time is stamped
		new MainTheard(activity).execute("");
		held.poll().run();
		shadowOf(Looper.getMainLooper()).idle();
		String cached = new DataConfig(activity).getMemberName(DataConfig.FINAL_TASK_grade);
		assertEquals("七年级", CommonUtil.getCommonList(cached, null).get(6).constant_value);
	}
}
