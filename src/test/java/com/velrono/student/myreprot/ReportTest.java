/*
 * Tests the ranking report: opening it from the home grid, the line chart's points, and the filter
 * page that sets week or month mode, a date span and a subject. A filter run is finished by hand.
 * submit clicks the button, feeds the filter's result to the report, then waits for the chart to
 * change. Dates are compared as text in the app's unpadded year-month-day form, built from today
 * by day or given literally.
 */
package com.velrono.student.myreprot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.myclass.entity.SubjectInfoDto;
import com.velrono.student.myreprot.activity.FilterReportActivity;
import com.velrono.student.myreprot.activity.MyReportActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 19–20: the ranking chart by week or month, and its filter. */
public class ReportTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Today moved by days, as the screens write dates ("2016-3-5"). */
	private static String day(int days) {
		// Calendar months start at zero, hence the plus one. Day and month are not padded, so 5
		// March 2016 is 2016-3-5.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/** The rankings the chart plots, left to right. */
	private static List<Integer> ranks(MyReportActivity report) {
		List<Integer> out = new ArrayList<Integer>();
		// Only the first data set is read; each y value is a ranking, cast to int for comparison.
		for (Entry e : ((LineChart) report.findViewById(R.id.chart1)).getData().dataSets.get(0).yVals) {
			out.add((int) e.getVal());
		}
		return out;
	}

	private static MyReportActivity openReport() {
		((GridView) loginStudent().findViewById(R.id.grid_fn)).performItemClick(null, 3, 3);
		MyReportActivity report = next(MyReportActivity.class);
		LineChart chart = (LineChart) report.findViewById(R.id.chart1);
		// The chart has no data until the ranking reply has been drawn.
		waitFor(() -> chart.getData() != null);
		return report;
	}

	private static FilterReportActivity openFilter(MyReportActivity report) {
		report.findViewById(R.id.top_rigth).performClick();
		FilterReportActivity filter = next(FilterReportActivity.class);
		GridView subjects = (GridView) filter.findViewById(R.id.subject_gradepic);
		waitFor(() -> subjects.getAdapter() != null);
		return filter;
	}

	/** Picks a date with the picker the image button opens ("2016-3-31"). */
	private static void pick(Activity filter, int button, String date) {
		filter.findViewById(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = date.split("-");
		// The picker takes a zero-based month, so 2016-3-31 is set as year 2016, month 2, day 31.
		dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the picker's listener posted before the next pick or read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Submits the filter and hands its result back to the report, as the phone does. */
	private static void submit(FilterReportActivity filter, MyReportActivity report, int oldCount) {
		filter.findViewById(R.id.pic_submit_btn).performClick();
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent,
				shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		LineChart chart = (LineChart) report.findViewById(R.id.chart1);
		// Waits until the point count differs from oldCount, so it only suits a filter that
		// changes the count.
		waitFor(() -> chart.getData().dataSets.get(0).yVals.size() != oldCount);
	}

	@Test
	public void chartPlotsTheWeeklyRankingOfTheLastElevenWeeks() throws Exception {
		MyReportActivity report = openReport();
		// The default span reaches back 77 days, eleven weeks, up to today.
		assertEquals(day(-77), text(report, R.id.tit_study_starttime));
		assertEquals(day(0), text(report, R.id.tit_study_endtime));
		assertEquals("周", text(report, R.id.tit_study_weekormounth));
		// one point a week with corrected homework, oldest first: 数学周测四 … 有理数的加减运算
		assertEquals("[7, 9, 7, 3, 9, 5, 5, 7, 3, 9]", ranks(report).toString());
		snap(report, "report");
	}

	@Test
	public void filterByMonthDatesAndSubjectRedrawsTheChartAndIsKept() throws Exception {
		MyReportActivity report = openReport();
		FilterReportActivity filter = openFilter(report);
		GridView subjects = (GridView) filter.findViewById(R.id.subject_gradepic);
		assertEquals(4, subjects.getAdapter().getCount()); // 全部 and the teachers' 数学, 语文, 英语
		assertEquals("英语", ((SubjectInfoDto) subjects.getAdapter().getItem(3)).subject_name);
		filter.findViewById(R.id.sort_monthtxt).performClick();
		// Month mode relabels the middle span choice as 近半年.
		assertEquals("近半年", text(filter, R.id.sort_txt2));
		pick(filter, R.id.pictime_start_img, day(-35));
		pick(filter, R.id.pictime_end_img, day(-20));
		// Position 3 is 英语.
		subjects.performItemClick(subjects.getChildAt(3), 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		snap(filter, "filter");
		// 10 is the default chart's point count, so the wait ends when the filtered chart arrives.
		submit(filter, report, 10);
		// only 英语周测一 is an English homework in that range
		assertEquals("[7]", ranks(report).toString());
		assertEquals("月", text(report, R.id.tit_study_weekormounth));
		assertEquals(day(-35) + " " + day(-20), text(report, R.id.tit_study_starttime) + " " + text(report, R.id.tit_study_endtime));

		FilterReportActivity again = openFilter(report);
		// Reopening restores the kept mode, dates and subject choice.
		assertEquals("近半年", text(again, R.id.sort_txt2)); // month mode again
		assertEquals(day(-35) + " " + day(-20), text(again, R.id.start_time2) + " " + text(again, R.id.end_time2));
		GridView kept = (GridView) again.findViewById(R.id.subject_gradepic);
		assertTrue(((SubjectInfoDto) kept.getAdapter().getItem(3)).ischecked);
		assertTrue(!((SubjectInfoDto) kept.getAdapter().getItem(0)).ischecked);
	}

	/** The spans count back from a month's last day, and a range without homework shows the no-data text. */
	@Test
	public void spansFromTheEndOfAMonthAndARangeWithoutData() throws Exception {
		MyReportActivity report = openReport();
		FilterReportActivity filter = openFilter(report);
		pick(filter, R.id.pictime_end_img, "2016-3-31");
		filter.findViewById(R.id.sort_txt1).performClick();
		// In week mode sort_txt1 goes one month back from the end date. 2016 is a leap year, so 31
		// March gives 29 February.
		assertEquals("2016-2-29", text(filter, R.id.start_time2));
		filter.findViewById(R.id.sort_txt3).performClick();
		// sort_txt3 goes three months back, to 31 December.
		assertEquals("2015-12-31", text(filter, R.id.start_time2));
		filter.findViewById(R.id.sort_monthtxt).performClick();
		// Switching to month mode moves the start twelve months back.
		assertEquals("2015-3-31", text(filter, R.id.start_time2));
		filter.findViewById(R.id.sort_txt2).performClick();
		// In month mode sort_txt2 is six months back; September has 30 days, so the start is the
		// 30th.
		assertEquals("2015-9-30", text(filter, R.id.start_time2));
		submit(filter, report, 10);
		assertEquals("[]", ranks(report).toString());
		snap(report, "report-nodata");
	}

	/** Opened again, the spans count back from the end date kept from the last filter. */
	@Test
	public void spansCountBackFromTheKeptEndDate() throws Exception {
		MyReportActivity report = openReport();
		FilterReportActivity filter = openFilter(report);
		pick(filter, R.id.pictime_end_img, "2016-3-31");
		filter.findViewById(R.id.sort_txt1).performClick();
		submit(filter, report, 10);
		FilterReportActivity again = openFilter(report);
		again.findViewById(R.id.sort_txt2).performClick();
		// Two months back from the kept end 2016-3-31 gives 2016-1-31, not a span counted from
		// today.
		assertEquals("2016-1-31 2016-3-31", text(again, R.id.start_time2) + " " + text(again, R.id.end_time2));
	}

	/** A start after the end: the server refuses it and the report shows its message. */
	@Test
	public void startAfterEndShowsTheServersMessage() throws Exception {
		MyReportActivity report = openReport();
		FilterReportActivity filter = openFilter(report);
		pick(filter, R.id.pictime_start_img, day(-1));
		pick(filter, R.id.pictime_end_img, day(-20));
		// Submitted by hand, since submit would wait for a point count that stays at 10.
		filter.findViewById(R.id.pic_submit_btn).performClick();
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent,
				shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		waitFor(() -> "开始时间不能晚于结束时间".equals(ShadowToast.getTextOfLatestToast()));
		// The refused filter leaves the previous ten points.
		assertEquals(10, ranks(report).size());
	}
}
