/*
 * Compares two date-time strings at minute precision.
 */
package com.velrono.student.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class BakDateUtil {

	/**
	 * 比较两个 "yyyy-MM-dd HH:mm" 格式的时间（后面多出的秒不参与比较）
	 *
	 * @return date1 早于 date2 返回 -1，晚于返回 1，相同或无法解析返回 0
	 */
	@SuppressLint("SimpleDateFormat")
	public static int compare_date(String date1, String date2) {
		// SimpleDateFormat is not thread-safe, and a new one per call keeps this static method
		// usable from any thread; parse reads only the leading pattern, so trailing seconds such
		// as ":59" are ignored.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else if (dt1.getTime() > dt2.getTime()) {
				return 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached both on equal times and after a ParseException, so 0 does not tell the two
		// apart.
		return 0;
	}
}
