/*
 * Robolectric tests that drive the materials screen against the test server. Each test logs in,
 * opens the screen from the home grid, acts through clicks, and checks both the rows shown and the
 * collect records the server holds. The seed gives three titles in my collections and three in the
 * pushed list, and the rows of my collections are resources 74001, 74005 and 74003 in that order.
 * The failure cases change server data or cut the network, then wait for the matching toast.
 */
package com.velrono.student.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrono.student.AppTestBase;
import com.velrono.student.R;
import com.velrono.student.collect.activity.CollectActivity;
import com.velrono.student.collect.activity.LookQuestionActivity;
import com.velrono.student.collect.activity.OpenWebActivity;
import com.velrono.student.collect.activity.WebActivity;
import com.velrono.student.collect.base.Resoucelnfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import velrono.com.config.URLCommonConfig;

/** Jobs 31–33: my materials (collections and teacher-pushed resources) and opening a resource. */
public class CollectTest extends AppTestBase {

	/**
	 * Titles of my collections in display order; openCollect waits for them.
	 */
	private static final List<String> MINE = Arrays.asList("一元一次方程微课", "有理数专项练习", "几何图形知识挂图");
	/**
	 * Titles of the pushed list in display order.
	 */
	private static final List<String> PUSHED = Arrays.asList("古诗词朗读素材包", "期中复习提纲", "英语听力练习第一单元");

	/** Logs in and opens 我的资料 from the home grid; waits for my collections (newest first). */
	private static CollectActivity openCollect() {
		GridView grid = (GridView) loginStudent().findViewById(R.id.grid_fn);
		// Position 2 of the home grid opens the materials screen.
		grid.performItemClick(null, 2, 2);
		CollectActivity c = next(CollectActivity.class);
		// The list fills after a background request, so the helper waits until the rows equal
		// MINE.
		waitFor(() -> titles(c).equals(MINE));
		return c;
	}

	/** The titles of the rows shown. */
	private static List<String> titles(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		List<String> out = new ArrayList<String>();
		// Reads only the attached child rows, so it reflects what is laid out rather than the
		// adapter's full count.
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
		}
		return out;
	}

	/** Whether the row shows whole, below the open search bar and inside the list. */
	private static boolean shownBelowTheSearchBar(Activity a, View row) {
		View bar = a.findViewById(R.id.collect_sousuo_layout), list = a.findViewById(R.id.listview);
		int[] barAt = new int[2], listAt = new int[2], rowAt = new int[2];
		bar.getLocationInWindow(barAt);
		list.getLocationInWindow(listAt);
		row.getLocationInWindow(rowAt);
		// Compares window y positions: the row's top must be at or below the bar's bottom, and the
		// row's bottom must be within the list's bottom.
		return bar.isShown() && rowAt[1] >= barAt[1] + bar.getHeight()
				&& rowAt[1] + row.getHeight() <= listAt[1] + list.getHeight();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks a view of the row at this position, once the rows are laid out again. */
	private static void clickRow(Activity a, int position, int id) {
		// Idling the main looper first lets the list lay out its rows after a data change, so
		// getChildAt finds the current row.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) a.findViewById(R.id.listview)).getChildAt(position).findViewById(id).performClick();
	}

	private static void tapRow(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** The resource ids the server holds for 张明 in my collections (0) or pushed (1). */
	private static TreeSet<String> stored(int type) {
		TreeSet<String> out = new TreeSet<String>();
		for (JsonObject c : server.data().list("collects")) {
			// Type 0 is my collections and 1 is the pushed resources, as stored in
			// collect_type_id.
			if (c.get("user_id").getAsString().equals("20001") && c.get("collect_type_id").getAsInt() == type) {
				out.add(c.get("resource_id").getAsString());
			}
		}
		return out;
	}

	private static TreeSet<String> set(String... ids) {
		return new TreeSet<String>(Arrays.asList(ids));
	}

	@Test
	public void job31BrowseSortFilterAndSearchBothLists() throws Exception {
		CollectActivity c = openCollect();
		// My collections hide the teacher field; the pushed list later shows it.
		assertEquals(View.GONE, ((ListView) c.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.tv_teacher).getVisibility());
		snap(c, "collect-mine");
		click(c, R.id.panxu_layout);
		// After panxu_layout, clicking file_name reorders the rows into the title order asserted
		// next.
		click(c, R.id.file_name);
		waitFor(() -> titles(c).equals(Arrays.asList("几何图形知识挂图", "一元一次方程微课", "有理数专项练习")));
		click(c, R.id.file_layout);
		GridView types = (GridView) c.findViewById(R.id.class_grid);
		types.performItemClick(null, 5, 5); // 试题
		waitFor(() -> titles(c).equals(Arrays.asList("有理数专项练习")));
		// file_date is clicked before the filter goes back to all, and the full list returns in
		// its first order.
		click(c, R.id.file_date);
		click(c, R.id.file_layout);
		types.performItemClick(null, 0, 0); // 全部
		waitFor(() -> titles(c).equals(MINE));

		click(c, R.id.sort_txt);
		// sort_txt switches to the pushed list.
		waitFor(() -> titles(c).equals(PUSHED));
		assertEquals(View.VISIBLE, ((ListView) c.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.tv_teacher).getVisibility());
		snap(c, "collect-pushed");
		click(c, R.id.seek_layout);
		((EditText) c.findViewById(R.id.seek_edit)).setText("练习");
		// The search runs on the pushed list only, so just one pushed title matches, even though a
		// title in my collections contains the same word.
		waitFor(() -> titles(c).equals(Arrays.asList("英语听力练习第一单元")));
		// The single result must sit fully between the search bar and the list's bottom edge.
		assertTrue(shownBelowTheSearchBar(c, ((ListView) c.findViewById(R.id.listview)).getChildAt(0)));
		snap(c, "collect-search");

		// the title pop-up back to my collections, then the search button with the same text
		click(c, R.id.top_txt);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.aollect_head_txt).performClick();
		// Picking the popup's first entry returns to my collections and updates the heading.
		waitFor(() -> titles(c).equals(MINE));
		assertEquals("我的收藏", ((TextView) c.findViewById(R.id.top_txt)).getText().toString());
		click(c, R.id.seek_bu);
		// The search text is still set, so seek_bu filters my collections down to their one match.
		waitFor(() -> titles(c).equals(Arrays.asList("有理数专项练习")));
	}

	@Test
	public void job32UncollectCollectAndDeleteOneOrSeveral() throws Exception {
		CollectActivity c = openCollect();
		clickRow(c, 0, R.id.item_right_txt);
		// item_right_txt on the first row uncollects resource 74001 on the server.
		waitFor(() -> titles(c).equals(MINE.subList(1, 3)));
		assertEquals(set("74003", "74005"), stored(0));

		click(c, R.id.top_right);
		assertEquals(View.VISIBLE, c.findViewById(R.id.botton_collect_layout).getVisibility());
		click(c, R.id.exit_collect_txt); // nothing checked: nothing sent
		clickRow(c, 1, R.id.yes_no);
		// Checking the second row, now 74003, and deleting it leaves one collection, both on
		// screen and on the server.
		click(c, R.id.exit_collect_txt);
		waitFor(() -> titles(c).equals(MINE.subList(1, 2)));
		assertEquals(set("74005"), stored(0));
		click(c, R.id.edit_complete);

		click(c, R.id.sort_txt);
		waitFor(() -> titles(c).equals(PUSHED));
		clickRow(c, 0, R.id.item_collect);
		// item_collect on the first pushed row adds its resource, 74006, to my collections.
		waitFor(() -> stored(0).equals(set("74005", "74006")));
		clickRow(c, 2, R.id.item_detele);
		waitFor(() -> titles(c).equals(PUSHED.subList(0, 2)));
		// item_detele removes the third pushed row from the pushed records only.
		assertEquals(set("74004", "74006"), stored(1));

		click(c, R.id.top_right);
		assertEquals(View.VISIBLE, c.findViewById(R.id.puhs_collect_layout).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.botton_collect_layout).getVisibility());
		click(c, R.id.puhs_all_txt);
		snap(c, "collect-pushed-edit");
		click(c, R.id.puhs_collect_txt);
		// Collecting all pushed rows adds 74004 as well; the pushed records stay as they were, and
		// 74006 appears once because the set drops repeats.
		waitFor(() -> stored(0).equals(set("74004", "74005", "74006")));
		assertEquals(set("74004", "74006"), stored(1));
	}

	@Test
	public void job33OpenAQuestionSetAVideoAndAFile() throws Exception {
		CollectActivity c = openCollect();
		tapRow(c, 1);
		LookQuestionActivity look = next(LookQuestionActivity.class);
		assertEquals("有理数专项练习", ((TextView) look.findViewById(R.id.top_txt)).getText().toString());
		ListView questions = (ListView) look.findViewById(R.id.qListView);
		waitFor(() -> questions.getAdapter() != null && questions.getChildCount() > 0);
		// The question set holds four questions, and the first row's text starts with its number.
		assertEquals(4, questions.getAdapter().getCount());
		String first = ((TextView) questions.getChildAt(0).findViewById(R.id.edit_view)).getText().toString();
		assertTrue(first, first.startsWith("1. 计算 (-6)+(-4) 的结果是"));
		snap(look, "collect-question-set");
		click(look, R.id.top_left);
		assertTrue(look.isFinishing());

		tapRow(c, 0);
		WebActivity web = next(WebActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals(URLCommonConfig.COMMUN_HOME_IP + "/cbs/resource/open_file/74001", url);
		// Fetching the loaded address directly checks that the server serves a page for this
		// resource with its title as the heading.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>一元一次方程微课</h1>"));
		}
		snap(web, "collect-web");

		tapRow(c, 2);
		OpenWebActivity open = next(OpenWebActivity.class);
		// The third row opens in OpenWebActivity instead, with the title in the header and its own
		// open_file address.
		assertEquals("几何图形知识挂图", ((TextView) open.findViewById(R.id.top_txt)).getText().toString());
		assertEquals(URLCommonConfig.COMMUN_HOME_IP + "/cbs/resource/open_file/74003",
				shadowOf((WebView) open.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void listFailuresNoDataAndNoNetwork() {
		GridView grid = (GridView) loginStudent().findViewById(R.id.grid_fn);
		JsonObject me = server.data().find("users", "user_id", "20001");
		server.data().remove("users", me); // the account is gone: 1012
		grid.performItemClick(null, 2, 2);
		CollectActivity c = next(CollectActivity.class);
		// With the account gone, the list request fails and a toast reports it.
		waitToast("获取数据失败");
		click(c, R.id.top_right);
		// With no rows, top_right only shows a no-data toast, at once.
		assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());
		server.data().add("users", me);
		network(false);
		// The account is restored but the network is cut, so the next list request fails on
		// connectivity and the list stays empty.
		click(c, R.id.sort_notxt);
		waitToast("网络连接失败，请检查网络设置");
		assertEquals(0, titles(c).size());
	}

	@Test
	public void addDelFailuresAndEmptySelection() {
		CollectActivity c = openCollect();
		// Deleting the seeded record with collectid 1 makes the uncollect of the first row fail on
		// the server, so the rows stay unchanged.
		server.data().remove("collects", server.data().find("collects", "collectid", "1"));
		clickRow(c, 0, R.id.item_right_txt);
		waitToast("操作失败，请重试");
		assertEquals(MINE, titles(c));
		network(false);
		clickRow(c, 1, R.id.item_right_txt);
		waitToast("网络连接失败，请检查网络设置");
		// The offline attempt leaves the server records as they were after the direct deletion
		// above.
		assertEquals(set("74003", "74005"), stored(0));
		network(true);

		click(c, R.id.seek_layout);
		((EditText) c.findViewById(R.id.seek_edit)).setText("没有这个资料");
		waitFor(() -> titles(c).isEmpty());
		click(c, R.id.top_right);
		click(c, R.id.exit_collect_txt);
		// Deleting in edit mode with no rows selected gives a prompt instead of sending a request.
		assertEquals("请选择资源", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void questionSetFailures() {
		CollectActivity c = openCollect();
		// Without the quiz behind the second row, the viewer gets a failure and never sets an
		// adapter.
		server.data().remove("quizzes", server.data().find("quizzes", "quiz_id", "70005"));
		tapRow(c, 1);
		LookQuestionActivity look = next(LookQuestionActivity.class);
		waitToast("获取数据失败");
		assertNull(((ListView) look.findViewById(R.id.qListView)).getAdapter());

		// Removing the resource itself also fails, this time at the details step.
		server.data().remove("resources", server.data().find("resources", "resource_id", "74005"));
		tapRow(c, 1);
		next(LookQuestionActivity.class);
		waitToast("获取数据失败");

		network(false);
		tapRow(c, 1);
		next(LookQuestionActivity.class);
		waitToast("网络连接失败，请检查网络设置");
	}

	@Test
	public void questionSetDialogClosesOnAFailedLoadAndBackWhileLoadingIsSafe() throws Exception {
		CollectActivity c = openCollect();
		ArrayDeque<Runnable> held = new ArrayDeque<Runnable>();
		// Background tasks are queued instead of run, so each poll runs exactly one request in the
		// order it was submitted.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		tapRow(c, 1);
		next(LookQuestionActivity.class);
		held.poll().run(); // the resource's details
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog shown once the details arrive is the one that must close when the
		// question-set request fails.
		Dialog loading = ShadowDialog.getLatestDialog();
		String home = URLCommonConfig.COMMUN_HOME_IP;
		offline(); // no reply
		held.poll().run(); // the question set
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());

		// back while the question set is on its way
		URLCommonConfig.COMMUN_HOME_IP = home;
		tapRow(c, 1);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<LookQuestionActivity> look = Robolectric.buildActivity(LookQuestionActivity.class, open).setup();
		held.poll().run();
		shadowOf(Looper.getMainLooper()).idle();
		click(look.get(), R.id.top_left);
		// The activity is destroyed before the question-set reply runs, and delivering that reply
		// afterwards must not throw.
		look.pause().stop().destroy();
		held.poll().run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(look.get().isDestroyed());
	}

	@Test
	public void resourceInfoWithFilesPassesAsSerializable() throws Exception {
		// Gson builds the resource with one file entry, and a Java serialization round trip must
		// then keep the nested file type.
		Resoucelnfo r = new Gson().fromJson("{\"resource_id\":\"74001\",\"file_list\":[{\"file_type_id\":105000}]}", Resoucelnfo.class);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(r);
		Resoucelnfo back = (Resoucelnfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(105000, back.file_list.get(0).file_type_id);
	}
}
