package com.app.cyrotia;

import static com.app.cyrotia.AppTest.article;
import static com.app.cyrotia.AppTest.clickRow;
import static com.app.cyrotia.AppTest.comments;
import static com.app.cyrotia.AppTest.home;
import static com.app.cyrotia.AppTest.id;
import static com.app.cyrotia.AppTest.next;
import static com.app.cyrotia.AppTest.open;
import static com.app.cyrotia.AppTest.page;
import static com.app.cyrotia.AppTest.row;
import static com.app.cyrotia.AppTest.rows;
import static com.app.cyrotia.AppTest.scrollToEnd;
import static com.app.cyrotia.AppTest.shownDialog;
import static com.app.cyrotia.AppTest.str;
import static com.app.cyrotia.AppTest.text;
import static com.app.cyrotia.AppTest.texts;
import static com.app.cyrotia.AppTest.toast;
import static com.app.cyrotia.AppTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.cyrotia.activity.CommentsActivity;
import com.app.cyrotia.activity.HomeActivity;
import com.app.cyrotia.activity.MainActivity;
import com.app.cyrotia.activity.MainFavActivity;
import com.app.cyrotia.activity.MainSearchActivity;
import com.app.cyrotia.activity.ManageCategoriesActivity;
import com.app.cyrotia.activity.ShowWeb2Activity;
import com.app.cyrotia.activity.Subject2Activity;
import com.app.cyrotia.activity.SubjectActivity;
import com.app.cyrotia.activity.TabMainActivity;
import com.app.cyrotia.fragment.FavFragment;
import com.app.cyrotia.fragment.TestFragment;
import com.obtavan.gamesdk.Host;
import com.obtavan.gamesdk.util.SPUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.StandInServer;

/** Jobs A10-A16: favourites, comments, search, channel management, subjects, and the old tab frame (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	static final List<String> SERIES = Arrays.asList("新游推荐：舞狮大作战", "新游推荐：年兽快跑", "攻略：舞狮大作战全关卡三星", "攻略：年兽快跑高分路线");

	@BeforeClass
	public static void servers() throws Exception {
		StandInServer.start();
	}

	/** The comment view under root whose name text is name. */
	static View comment(ViewGroup root, String nameId, String name) {
		for (int i = 0; i < root.getChildCount(); i++) {
			if (name.equals(text(root.getChildAt(i), nameId))) {
				return root.getChildAt(i);
			}
		}
		return null;
	}

	/** The old tab frame's start; its current tab is an embedded TabMainActivity. */
	static MainActivity main() throws Exception {
		Host.allowEmbeddedActivities();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static Fragment tab(MainActivity main, int i) {
		Activity tabs = main.getLocalActivityManager().getCurrentActivity();
		((ViewGroup) view(tabs, "app_indicator")).getChildAt(i).performClick();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		ViewPager pager = (ViewPager) view(tabs, "app_pager");
		assertEquals(i, pager.getCurrentItem());
		return ((com.app.cyrotia.adapter.AppFragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	/** A10: a saved post is listed, opens, and once unsaved the empty view shows; tapping it closes. */
	@Test
	public void favouritesListSavedPostsOpenThemAndCloseWhenEmpty() throws Exception {
		HomeActivity home = home();
		ShowWeb2Activity a = article(home, "一张图看懂新赛季改动");
		toast(str("app_string_fav"), () -> view(a, "web_plate_fav").performClick());
		view(a, "app_img_back").performClick();

		view(home, "app_top_img_back").performClick();
		Intent i = next();
		assertEquals(MainFavActivity.class.getName(), i.getComponent().getClassName());
		ActivityController<MainFavActivity> favs = Robolectric.buildActivity(MainFavActivity.class, i).setup();
		assertEquals(str("app_fav_title"), text(favs.get().getWindow().getDecorView(), "app_top_txt_title"));
		Fragment f = page(favs.get(), 0);
		Host.until(() -> rows(f).equals(Arrays.asList("一张图看懂新赛季改动")));

		clickRow(f, "一张图看懂新赛季改动");
		ShowWeb2Activity again = open(ShowWeb2Activity.class, next());
		assertEquals("http://www.newsportal.example/archives/110", again.getIntent().getStringExtra("url"));
		toast(str("app_string_unfav"), () -> view(again, "web_plate_fav").performClick());
		favs.pause().resume();
		View empty = view(f, "app_empty_view");
		Host.until(() -> rows(f).isEmpty() && empty.getVisibility() == View.VISIBLE);
		empty.performClick();
		assertTrue(favs.get().isFinishing());
	}

	/** A11: comments with nested replies; a new comment and a reply to a comment are stored and listed. */
	@Test
	public void commentsNestRepliesAndTakeNewCommentsAndReplies() throws Exception {
		ShowWeb2Activity a = article(home(), AppTest.XINGHAI);
		view(a, "app_txt_func").performClick();
		CommentsActivity c = open(CommentsActivity.class, next());
		ViewGroup root = (ViewGroup) view(c, "app_plate_com_root");
		Host.until(() -> comment(root, "app_txt_c_name", "星际玩家") != null);
		View first = comment(root, "app_txt_c_name", "星际玩家");
		assertEquals("测试资格怎么领？", text(first, "app_txt_c_com"));
		ViewGroup replies = (ViewGroup) first.findViewById(id("app_plate_c_sub_com"));
		assertEquals("登录游戏就能领。", text(comment(replies, "app_txt_c_sub_name", "小编"), "app_txt_c_sub_com"));

		EditText box = (EditText) view(c, "app_edit_reply");
		box.setText("期待正式版上线");
		toast(str("app_string_send_suc"), () -> view(c, "app_txt_send").performClick());
		Host.until(() -> texts(root).contains("期待正式版上线"));
		assertTrue(comments(103).stream().anyMatch(m -> "<p>期待正式版上线</p>".equals(m.getString("content"))
				&& m.getIntValue("parent") == 0 && ("安友(" + Build.MODEL + ")").equals(m.getString("name"))));

		// a tap on a comment answers it
		comment(root, "app_txt_c_name", "路人甲").performClick();
		Host.until(() -> "@路人甲".equals(box.getHint().toString()));
		box.setText("同感，画面一流");
		toast(str("app_string_send_suc"), () -> view(c, "app_txt_send").performClick());
		Host.until(() -> texts(comment(root, "app_txt_c_name", "路人甲").findViewById(id("app_plate_c_sub_com"))).contains("同感，画面一流"));
		assertTrue(comments(103).stream().anyMatch(m -> "<p>同感，画面一流</p>".equals(m.getString("content")) && m.getIntValue("parent") == 5003));
	}

	/** A12: keyword tips, a keyword's results, an empty term refused, a typed term paged, clear back to the tips. */
	@Test
	public void searchShowsTipsFindsAndPagesResultsRefusesEmptyAndClears() throws Exception {
		view(home(), "app_top_img_func").performClick();
		MainSearchActivity s = open(MainSearchActivity.class, next());
		Fragment f = page(s, 0);
		Host.until(() -> f.getView() != null && ((ViewGroup) view(f, "app_plate_tip_content")).getChildCount() == 3);
		assertEquals(Arrays.asList("消除", "跑酷", "塔防", "春节", "攻略"), texts(view(f, "app_plate_tip_content")));
		toast(str("app_txt_empty"), () -> view(f, "app_img_sreach").performClick());

		((ViewGroup) view(f, "app_plate_tip_content")).getChildAt(0).findViewById(id("app_plate_two")).performClick();
		Host.until(() -> rows(f).equals(Arrays.asList("跑酷游戏的五个小技巧", "新游推荐：年兽快跑")));
		assertEquals(View.GONE, view(f, "app_plate_tip_root").getVisibility());

		// a term that finds nothing, then one whose results page on and end with a pull up
		EditText box = (EditText) view(f, "app_txt_sreach");
		box.setText("赛车");
		view(f, "app_img_sreach").performClick();
		Host.until(() -> view(f, "app_empty_view").getVisibility() == View.VISIBLE);
		box.setText("游戏");
		view(f, "app_img_sreach").performClick();
		Host.until(() -> rows(f).size() == 10);
		scrollToEnd(f);
		Host.until(() -> rows(f).size() == 11);
		assertEquals("新游推荐：舞狮大作战", rows(f).get(10));
		scrollToEnd(f);
		toast(str("qt_string_no_more"), () -> AppTest.pull(f, -400));

		// the clear icon at the box's right end
		long t = SystemClock.uptimeMillis();
		box.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, box.getWidth() - box.getPaddingRight() - 2, box.getHeight() / 2f, 0));
		assertEquals("", box.getText().toString());
		assertEquals(View.VISIBLE, view(f, "app_plate_tip_root").getVisibility());
		assertEquals(View.GONE, view(f, "app_pull_refresh_list").getVisibility());

		// a featured subject among the tips
		Host.until(() -> ((ViewGroup) view(f, "app_plate_tip_content3")).getChildCount() > 0);
		((ViewGroup) view(f, "app_plate_tip_content3")).getChildAt(0).performClick();
		assertEquals("7", open(Subject2Activity.class, next()).getIntent().getStringExtra("id"));
	}

	/** A13: channels added and removed are saved; back home the strip is rebuilt. */
	@Test
	public void manageChannelsSavesTheChoiceAndHomeRebuildsItsStrip() throws Exception {
		ActivityController<HomeActivity> home = AppTest.start();
		view(home.get(), "ll_more_columns").performClick();
		ManageCategoriesActivity m = open(ManageCategoriesActivity.class, next());
		ViewGroup user = (ViewGroup) view(m, "app_fixgrid_user"), all = (ViewGroup) view(m, "app_fixgrid_all");
		Host.until(() -> all.getChildCount() > 0);
		assertEquals(Arrays.asList("头条", "推荐", "游戏中心", "专题推荐", "酷玩"), texts(user));
		assertEquals(Arrays.asList("热点", "小游戏", "限免返利", "攻略", "动态"), texts(all));

		all.getChildAt(0).performClick();
		Host.until(() -> texts(user).contains("热点") && !texts(all).contains("热点"));
		assertTrue(SPUtil.getSP(m, "USER_SAVE_CATEGORIES", "").contains("\"news\""));
		user.getChildAt(5).performClick();
		Host.until(() -> !texts(user).contains("热点") && texts(all).contains("热点"));
		assertTrue(!SPUtil.getSP(m, "USER_SAVE_CATEGORIES", "").contains("\"news\""));
		all.getChildAt(texts(all).indexOf("限免返利")).performClick();
		Host.until(() -> texts(user).contains("限免返利"));
		view(m, "app_img_back").performClick();
		assertTrue(m.isFinishing());

		home.pause().resume();
		Host.until(() -> texts(view(home.get(), "mRadioGroup_content")).size() == 6);
		assertEquals("限免返利", texts(view(home.get(), "mRadioGroup_content")).get(5));
		((ViewGroup) view(home.get(), "mRadioGroup_content")).getChildAt(5).performClick();
		Host.until(() -> rows(page(home.get(), 5)).equals(Arrays.asList("限时免费：塔防新作本周免费")));
	}

	/** A13: with no category stopped on the server, the saved ones still stay out of the full grid. */
	@Test
	public void manageChannelsWithNoneStoppedShowsEachChannelOnce() throws Exception {
		JSONObject fields = AppServer.current.store.getJSONObject("pages").getJSONObject("47147").getJSONObject("custom_fields");
		Object stopped = fields.put("ayh_stop_cat_list", new JSONArray());
		try {
			view(AppTest.start().get(), "ll_more_columns").performClick();
			ManageCategoriesActivity m = open(ManageCategoriesActivity.class, next());
			ViewGroup all = (ViewGroup) view(m, "app_fixgrid_all");
			Host.until(() -> all.getChildCount() > 0);
			assertTrue(texts(all).contains("搜索关键词") && !texts(all).contains("头条"));
		} finally {
			fields.put("ayh_stop_cat_list", stopped);
		}
	}

	/** A14: the subject page: header with the group titles, posts grouped under captions, a jump to a group. */
	@Test
	public void subjectPageGroupsItsPostsAndJumpsToAGroup() throws Exception {
		HomeActivity home = home();
		clickRow(page(home, 0), "春节游戏专题上线");
		Subject2Activity s = open(Subject2Activity.class, next());
		assertEquals(str("app_subject_title"), ((TextView) view(s, "app_top_txt_title")).getText().toString());
		Fragment f = page(s, 0);
		Host.until(() -> rows(f).equals(SERIES));
		ViewGroup groups = (ViewGroup) view(f, "subject_head_plate");
		Host.until(() -> texts(groups).equals(Arrays.asList("新游推荐", "攻略合集")));
		assertEquals(Arrays.asList("新游推荐", "", "攻略合集", ""), Arrays.asList(caption(row(f, 0)), caption(row(f, 1)), caption(row(f, 2)), caption(row(f, 3))));

		groups.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		ListView lv = AppTest.list(f);
		int group = 2 + lv.getHeaderViewsCount(); // the group's first post, below the two header views
		assertEquals(group, lv.getSelectedItemPosition());
		assertTrue(lv.getFirstVisiblePosition() > 0 && lv.getLastVisiblePosition() >= group);

		seriesGone(page(home, 0), Subject2Activity.class);
	}

	static String caption(View row) {
		View v = row.findViewById(id("app_txt_item_subject"));
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
	}

	/** A16: MainActivity's five bottom tabs, each a TabMainActivity of named lists; the tab without a url is favourites. */
	@Test
	public void oldTabFrameShowsFiveTabsOfNamedLists() throws Exception {
		MainActivity main = main();
		assertEquals(Arrays.asList("资讯", "干货", "游戏", "娱乐", "手游"), Arrays.asList(text(main.getWindow().getDecorView(), "textView1"),
				text(main.getWindow().getDecorView(), "textView2"), text(main.getWindow().getDecorView(), "textView3"),
				text(main.getWindow().getDecorView(), "textView4"), text(main.getWindow().getDecorView(), "textView5")));
		Activity first = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(first instanceof TabMainActivity);
		assertEquals(Arrays.asList("首页", "动态", "热点", "专题"), texts(view(first, "app_indicator")));
		Fragment news = tab(main, 0);
		Host.until(() -> rows(news).size() == 10);
		assertEquals("春节档手游大盘点", rows(news).get(0));

		view(main, "channel3").performClick();
		Activity games = main.getLocalActivityManager().getCurrentActivity();
		assertNotSame(first, games);
		assertEquals(main.getResources().getColor(com.cyrotia.app.R.color.app_color_tab_txt_c), ((TextView) view(main, "textView3")).getCurrentTextColor());
		assertEquals(Arrays.asList("小游戏(html5)", "限免返利", "我的收藏"), texts(view(games, "app_indicator")));
		Fragment h5 = tab(main, 0);
		assertTrue(h5 instanceof TestFragment);
		Host.until(() -> rows(h5).equals(Arrays.asList("H5 小游戏：打砖块")));
		Fragment favs = tab(main, 2);
		assertTrue(favs instanceof FavFragment);
		Host.until(() -> view(favs, "app_empty_view").getVisibility() == View.VISIBLE);

		// every named list of 干货, 娱乐 and 手游 shows its posts
		for (int channel : new int[] {2, 4, 5}) {
			view(main, "channel" + channel).performClick();
			int lists = ((ViewGroup) view(main.getLocalActivityManager().getCurrentActivity(), "app_indicator")).getChildCount();
			for (int i = 0; i < lists; i++) {
				Fragment list = tab(main, i);
				Host.until(() -> !rows(list).isEmpty());
			}
		}
	}

	/** A15: the old subject page, opened from the old frame's subject list, lists the series and shares it. */
	@Test
	public void oldSubjectPageListsTheSeriesAndShares() throws Exception {
		Fragment subjects = tab(main(), 3);
		Host.until(() -> rows(subjects).contains("春节游戏专题上线"));
		clickRow(subjects, "春节游戏专题上线");
		Intent i = next();
		assertEquals("chunjie", i.getStringExtra("name"));
		SubjectActivity s = open(SubjectActivity.class, i);
		assertEquals("示例专题报道", ((TextView) view(s, "app_top_txt_title")).getText().toString());
		Fragment f = page(s, 0);
		Host.until(() -> rows(f).equals(SERIES));

		view(s, "app_top_img_func").performClick();
		android.app.Dialog sheet = shownDialog();
		toast(str("qt_string_share_wx_notinstall"), () -> sheet.findViewById(id("qt_btn_share1")).performClick());

		seriesGone(subjects, SubjectActivity.class);
	}

	/** The series gone from the server: its page, opened from the list, stops waiting and says so. */
	static void seriesGone(Fragment list, Class<? extends Activity> page) throws Exception {
		JSONArray series = AppServer.current.store.getJSONArray("series");
		Object chunjie = series.remove(0);
		try {
			clickRow(list, "春节游戏专题上线");
			ShadowToast.reset();
			Activity gone = open(page, next());
			Host.until(() -> str("qt_string_request_failure").equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(texts(view(gone, "mViewPager")).contains(str("app_wait")));
		} finally {
			series.add(0, chunjie);
		}
	}
}
