package com.velrono.student.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velrono.student.AppTestBase;
import com.velrono.student.data.DataConfig;
import com.velrono.student.entrance.util.MainTheard;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import velrono.com.base.Common;
import velrono.com.utils.CommonUtil;

public class CommonListTest extends AppTestBase {

	@Test
	public void mainTheardCachesTheCommonListFromTheServer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DataConfig config = new DataConfig(activity);
		new MainTheard(activity).execute("");
		waitFor(() -> config.getMemberName("isOpenAPP") != null);

		ArrayList<Common> grades = CommonUtil.getCommonList(config.getMemberName(DataConfig.FINAL_TASK_grade), null);
		assertEquals(12, grades.size());
		assertEquals("初一", grades.get(6).constant_value);
		assertEquals("800001", grades.get(6).parent_ids);
		for (String key : new String[] { "province", "city", "area", "subject" }) {
			assertTrue(key, CommonUtil.getCommonList(config.getMemberName(key), null).size() > 0);
		}
	}
}
