/*
 * Tests the homework answer screen and its helpers on small questions that are given directly
 * rather than fetched. Questions are parsed from JSON with Gson and put in a QuestionData with a
 * deadline one day ahead. That data is the intent extra AnswerMainActivity starts from. The
 * fill-in tests tap a link and then the blank through its clickable spans, and check that the
 * answer replaces the blank while the link text survives. The other tests cover recreation, the
 * answer card pop-ups, EditTextView's row layout and a partly failed upload.
 */
package com.velrono.student.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.data.DataConfig;
import com.velrono.student.task.base.QuestionData;
import com.velrono.student.view.AnswerCardPopWindow;
import com.velrono.student.view.AnswerCardPopWindowCorrected;
import com.velrono.student.work.activity.AnswerMainActivity;
import com.velrono.student.work.util.UploadFileTask;
import com.velrono.student.work.view.EditTextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Api;
import velrono.com.base.QuestionInfo;
import velrono.com.utils.ImageLoaderOptions;

/** Job 23's answer pages and their helpers on questions of their own. */
public class AnswerPagesTest extends AppTestBase {

	/**
	 * Single quotes are accepted because Gson's fromJson reads leniently. %s becomes the question
	 * number, and the content holds one link before one #BLANK#, so the blank is the second
	 * clickable span.
	 */
	static final String FILL = "{'question_id':'72004','question_type':108003,'question_number':'%s',"
			+ "'question_content':'读<a href=\"http://127.0.0.1/doc\">例题</a>后填空：3x-6=0，x=#BLANK#。'}";

	static QuestionInfo question(String json) {
		return new Gson().fromJson(json, QuestionInfo.class);
	}

	/** The answer screen on these questions of an open homework, as the preview opens it. */
	static ActivityController<AnswerMainActivity> answer(QuestionInfo... qs) {
		QuestionData d = new QuestionData();
		d.activity_id = "71001";
		d.quiz_id = "70001";
		d.activity_status_id = "135001";
		// 86400000 ms is 24 hours, so the homework is still open while the test runs.
		d.end_time = Api.format(new Date(System.currentTimeMillis() + 86400000L));
		d.list = new ArrayList<QuestionInfo>(Arrays.asList(qs));
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(AnswerMainActivity.class, new Intent(app, AnswerMainActivity.class).putExtra("QuestionData", d)).setup();
	}

	/** Taps the link before the blank (no editor), then the blank, and writes the answer. */
	static void blank(AnswerMainActivity a, int id, String answer) {
		// Idling the main looper lets the fragment build its view before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		View p = ((Fragment) a.getFragment()).getView();
		TextView t = (TextView) p.findViewById(id);
		// links[0] is the <a> link and links[1] the blank, in the order they appear in the text.
		ClickableSpan[] links = ((Spanned) t.getText()).getSpans(0, t.getText().length(), ClickableSpan.class);
		links[0].onClick(t);
		// Tapping the link must not open the answer editor, which only the blank opens.
		assertEquals(View.GONE, p.findViewById(R.id.answer_layout).getVisibility());
		links[1].onClick(t);
		((EditText) p.findViewById(R.id.edit_answer)).setText(answer);
		p.findViewById(R.id.add_bu).performClick();
		// The link text remains without its tags, and the answer stands where the blank was; the
		// text itself is printed if the check fails.
		assertTrue(t.getText().toString(), t.getText().toString().contains("例题后填空：3x-6=0，x=" + answer));
	}

	@Test
	public void aLinkBeforeTheBlankKeepsTheQuestionOnBothFillInPages() {
		AnswerMainActivity a = answer(question(String.format(FILL, "1")),
				question("{'question_id':'72006','question_type':108005,'question_content':'综合','child_question_list':[" + String.format(FILL, "2.1") + "]}")).get();
		// The first page is a plain fill-in whose text is in R.id.text; page down leads to the
		// composite question, whose child fill-in uses R.id.iQuestion.
		blank(a, R.id.text, "2");
		a.findViewById(R.id.work_pgdn).performClick();
		blank(a, R.id.iQuestion, "2");
	}

	@Test
	public void theAnswerScreenIsBuiltAgainWhenRecreated() {
		// Three questions are given, and two page-downs reach the last one before the activity is
		// recreated.
		ActivityController<AnswerMainActivity> c = answer(question("{'question_id':'72001','question_type':108000,'question_content':'x+1=2','item_list':[]}"),
				question(String.format(FILL, "2")), question("{'question_id':'72006','question_type':108005,'question_content':'综合','child_question_list':[]}"));
		c.get().findViewById(R.id.work_pgdn).performClick();
		c.get().findViewById(R.id.work_pgdn).performClick();
		c.recreate();
		// After recreation the frame holds exactly one page, not an old page beside a new one, and
		// the type label reads 单选题.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.frag_view)).getChildCount());
		assertEquals("单选题", ((TextView) c.get().findViewById(R.id.question_type)).getText().toString());
	}

	@Test
	public void answerCardsTakeAList() {
		Application app = RuntimeEnvironment.getApplication();
		// The test passes if refreshData with a one-item list at position 0 does not throw on
		// either card, even though both have empty question lists.
		new AnswerCardPopWindow(app, new ArrayList<QuestionInfo>(), null).refreshData(List.of("1"), 0);
		new AnswerCardPopWindowCorrected(app, new ArrayList<QuestionInfo>(), null).refreshData(List.of("1"), 0);
	}

	@Test
	public void editTextViewRowsKeepToTheirWidthAndTakePlainImageTags() {
		Application app = RuntimeEnvironment.getApplication();
		ImageLoaderOptions.init(app);
		EditTextView v = new EditTextView(app, 500);
		// Five blanks in a width of 500 give rows of 2, 2 and 1, so three children.
		v.setAddView("#BLANK##BLANK##BLANK##BLANK##BLANK#", null); // blanks 200 wide: two a row
		assertEquals(3, v.getChildCount());
		v = new EditTextView(app, 500);
		v.setAddView("看图<img src=a.png>回答", null); // a row, the image, a row
		assertEquals(3, v.getChildCount());
	}

	@Test
	public void aFailedUploadAmongSeveralIsReported() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A user id is stored before the upload task runs.
		new DataConfig(app).setUserId("20001");
		File photo = new File(app.getCacheDir(), "a.jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		// The first path is a real three-byte file and the second does not exist, so the second of
		// the two uploads fails.
		new UploadFileTask(app, List.of(photo.getPath(), photo.getPath() + ".gone"), List.of("a.jpg", "b.jpg"), 2).execute("");
		// One failed file among several must still give the failure toast.
		waitFor(() -> app.getString(R.string.user_hint_update_failed).equals(ShadowToast.getTextOfLatestToast()));
	}
}
