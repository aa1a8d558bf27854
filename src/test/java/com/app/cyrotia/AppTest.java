package com.app.cyrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.cyrotia.activity.HomeActivity;
import com.app.cyrotia.activity.ShowWeb2Activity;
import com.app.cyrotia.activity.ShowWebActivity;
import com.app.cyrotia.activity.Subject2Activity;
import com.app.cyrotia.adapter.AppFragmentPagerAdapter;
import com.app.cyrotia.fragment.NormalFragment;
import com.app.cyrotia.fragment.ShowWebViewFragment;
import com.app.cyrotia.wight.ptrlist.PullToRefreshListView;
import com.obtavan.gamesdk.Host;
import com.obtavan.gamesdk.a.extend.QTOutActivity;
import com.obtavan.gamesdk.activity.QTShowImgsActivity;
import com.obtavan.gamesdk.util.ResourceUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;

import stubs.server.StandInServer;

/** Jobs A1-A9 and A17-A20: the app from its start, HomeActivity: channels, lists, articles, menu, exit. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	static final String XINGHAI = "新作《星海远航》开放测试";

	@BeforeClass
	public static void servers() throws Exception {
		StandInServer.start();
	}

	// ------------------------------------------------------------ helpers (also used by AppScreensTest)

	static int id(String name) {
		return ResourceUtil.getId(RuntimeEnvironment.getApplication(), name);
	}

	static String str(String name) {
		return RuntimeEnvironment.getApplication().getString(ResourceUtil.getStringId(RuntimeEnvironment.getApplication(), name));
	}

	static View view(Activity a, String name) {
		return a.findViewById(id(name));
	}

	static View view(Fragment f, String name) {
		return f.getView().findViewById(id(name));
	}

	static String text(View v, String name) {
		return ((TextView) v.findViewById(id(name))).getText().toString();
	}

	/** The texts of the TextViews shown under v, trimmed. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			out.add(((TextView) v).getText().toString().trim());
		}
		for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	/** The next activity the app asked to start. */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the action and waits for the toast it leads to. */
	static void toast(String text, Runnable action) throws Exception {
		ShadowToast.reset();
		action.run();
		Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The app's start: the channel strip and the first channel's list. */
	static ActivityController<HomeActivity> start() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Host.until(() -> rows(page(home.get(), 0)).size() > 0);
		return home;
	}

	static HomeActivity home() throws Exception {
		return start().get();
	}

	static Fragment page(Activity a, int i) {
		AppFragmentPagerAdapter pages = (AppFragmentPagerAdapter) ((ViewPager) view(a, "mViewPager")).getAdapter();
		return pages.getCount() > i ? pages.getItem(i) : null;
	}

	static ListView list(Fragment f) {
		return ((PullToRefreshListView) view(f, "app_pull_refresh_list")).getRefreshableView();
	}

	static View row(Fragment f, int i) {
		ListView lv = list(f);
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The titles of the rows a list shows (new rows: plate i has title i; old rows: plate1 title2, plate2 title). */
	static List<String> rows(Fragment f) {
		List<String> titles = new ArrayList<String>();
		if (f == null || f.getView() == null) {
			return titles;
		}
		ListView lv = list(f);
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
			View row = row(f, i);
			boolean old = row.findViewById(id("app_txt_item_modified")) != null;
			for (int p = 1; p <= 3; p++) {
				View plate = row.findViewById(id("app_plate_item_plate" + p));
				if (plate != null && plate.getVisibility() == View.VISIBLE) {
					titles.add(text(row, "app_txt_item_title" + (old ? (p == 1 ? "2" : "") : (p == 1 ? "" : "" + p))));
				}
			}
		}
		return titles;
	}

	static void clickRow(Fragment f, String title) {
		int i = rows(f).indexOf(title);
		assertTrue(title + " not listed", i >= 0);
		ListView lv = list(f);
		lv.performItemClick(row(f, i), i + lv.getHeaderViewsCount(), i);
	}

	/** Lets the list stop scrolling on its last row. */
	static void scrollToEnd(Fragment f) {
		ListView lv = list(f);
		lv.setSelection(lv.getCount() - 1);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		AbsListView.OnScrollListener l = shadowOf(lv).getOnScrollListener();
		l.onScroll(lv, lv.getFirstVisiblePosition(), lv.getChildCount(), lv.getCount());
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger drags v by (dx, dy) and lets go. */
	public static void drag(View v, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	/** Pulls a list down (dy > 0) or up (dy < 0) past its loading row. */
	static void pull(Fragment f, int dy) {
		drag(view(f, "app_pull_refresh_list"), 0, dy);
	}

	static Dialog shownDialog() throws Exception {
		Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	static int drawable(String name) {
		return ResourceUtil.getDrawableId(RuntimeEnvironment.getApplication(), name);
	}

	static int shown(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** The comments the stand-in stored for a post. */
	static List<JSONObject> comments(int post) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object c : AppServer.current.store.getJSONArray("comments")) {
			if (((JSONObject) c).getIntValue("post") == post) {
				out.add((JSONObject) c);
			}
		}
		return out;
	}

	/** The ids of the posts in the favourites file. */
	static List<String> favourites(Activity a) throws Exception {
		List<String> ids = new ArrayList<String>();
		java.nio.file.Path file = Paths.get(a.getCacheDir().getAbsolutePath(), "fav", "favdata");
		for (Object o : Files.exists(file) ? JSON.parseArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)) : new JSONArray()) {
			ids.add(((JSONObject) o).getString("id"));
		}
		return ids;
	}

	/** Runs the script the article injects at the page's start on the page the stand-in serves, as the web view would, and taps image n. */
	public static void tapImage(WebView web, int n) throws Exception {
		String page = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
		String script = shadowOf(web).getLastLoadedUrl().substring("javascript:".length());
		JSONArray imgs = new JSONArray();
		for (Element img : Jsoup.connect(page).get().getElementsByTag("img")) {
			JSONObject attributes = new JSONObject();
			for (Attribute a : img.attributes()) {
				attributes.put(a.getKey(), a.getValue());
			}
			imgs.add(attributes);
		}
		Context js = Context.enter();
		try {
			Scriptable scope = js.initStandardObjects();
			ScriptableObject.putProperty(scope, "obtavan", Context.javaToJS(shadowOf(web).getJavascriptInterface("obtavan"), scope));
			js.evaluateString(scope, "var window = {}, imgs = " + imgs + ".map(function(a) {"
					+ " return {getAttribute: function(name) { return a.hasOwnProperty(name) ? a[name] : null; }}; });"
					+ " var document = {getElementsByTagName: function(tag) { return imgs; }};"
					+ script + "; window.onload(); imgs[" + n + "].onclick();", page, 1, null);
		} finally {
			Context.exit();
		}
	}

	static ShowWeb2Activity article(HomeActivity home, String title) {
		clickRow(page(home, 0), title);
		return open(ShowWeb2Activity.class, next());
	}

	// ------------------------------------------------------------ tests

	/** A1, A2, A18: the channels from the category index; tap or swipe to a channel prepares its page. */
	@Test
	public void startShowsTheChannelsAndSwitchingPreparesEachPage() throws Exception {
		// the channel index can't be had at the first start: the user is told so
		Object index = AppServer.current.store.remove("categories");
		try {
			toast(str("qt_string_networkerrorinfo"), () -> Robolectric.buildActivity(HomeActivity.class).setup());
		} finally {
			AppServer.current.store.put("categories", index);
		}
		HomeActivity home = home();
		assertEquals(Arrays.asList("头条", "推荐", "游戏中心", "专题推荐", "酷玩"), texts(view(home, "mRadioGroup_content")));
		assertTrue(page(home, 0) instanceof NormalFragment && page(home, 4) instanceof NormalFragment);
		assertEquals(XINGHAI, rows(page(home, 0)).get(0));

		ViewGroup strip = (ViewGroup) view(home, "mRadioGroup_content");
		strip.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(strip.getChildAt(1).isSelected() && !strip.getChildAt(0).isSelected());
		Host.until(() -> rows(page(home, 1)).equals(Arrays.asList("推荐：本月最值得玩的独立游戏", "推荐：适合全家一起玩的游戏")));

		// a swipe to the left: the game centre, a web page
		drag(view(home, "mViewPager"), -250, 0);
		assertEquals(2, ((ViewPager) view(home, "mViewPager")).getCurrentItem());
		assertTrue(strip.getChildAt(2).isSelected());
		Fragment games = page(home, 2);
		assertTrue(games instanceof ShowWebViewFragment);
		assertEquals("http://u.360.cn/lite/portal.php?flag=nohead&s=qch_np_lm_132099",
				shadowOf((WebView) view(games, "qt_web_show_url")).getLastLoadedUrl());
		// back to the first channel, whose page the pager let go of while away
		strip.getChildAt(0).performClick();
		Host.until(() -> rows(page(home, 0)).contains(XINGHAI));

		// the server dropped the game centre since: the next start shows the cached index first, then the new one
		JSONArray categories = AppServer.current.store.getJSONArray("categories");
		Object center = categories.remove(2);
		try {
			ActivityController<HomeActivity> started = start();
			HomeActivity again = started.get();
			Host.until(() -> texts(view(again, "mRadioGroup_content")).equals(Arrays.asList("头条", "推荐", "专题推荐", "酷玩")));
			assertEquals(XINGHAI, rows(page(again, 0)).get(0));
			// the stored index has changed once; leaving and coming back keeps the channel shown
			((ViewGroup) view(again, "mRadioGroup_content")).getChildAt(1).performClick();
			started.pause().resume();
			ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
			assertEquals(1, ((ViewPager) view(again, "mViewPager")).getCurrentItem());
		} finally {
			categories.add(2, center);
		}
	}

	/** A3: first page with the carousel, pull-down puts new posts on top, load more appends, toasts at the ends. */
	@Test
	public void channelListRefreshesOnTopLoadsMoreAndSaysWhenThereIsNothing() throws Exception {
		HomeActivity home = home();
		Fragment f = page(home, 0);
		assertEquals(10, rows(f).size());
		Host.until(() -> ((ViewPager) view(f, "home_pager")).getAdapter().getCount() == 2);

		JSONObject post = JSON.parseObject("{\"id\":150,\"title\":\"今日快讯：新服开启\",\"date\":\"2024-06-01 08:00:00\","
				+ "\"categories\":[\"tou_tiao\"],\"content\":\"<p>新服今天开启。</p>\",\"custom_fields\":{}}");
		JSONArray posts = AppServer.current.store.getJSONArray("posts");
		posts.add(post);
		try {
			pull(f, 400);
			Host.until(() -> rows(f).size() == 11);
			assertEquals("今日快讯：新服开启", rows(f).get(0));

			scrollToEnd(f);
			Host.until(() -> rows(f).size() == 13);
			assertEquals("老玩家回忆：十年前的掌机", rows(f).get(12));
			scrollToEnd(f);
			toast(str("qt_string_no_more"), () -> pull(f, -400));
		} finally {
			posts.remove(post);
		}
		// the channel emptied on the server: nothing to update
		AppServer.current.store.put("posts", new JSONArray());
		try {
			pull(f, 1200); // scrolls the list back to its top
			toast(str("qt_string_no_update"), () -> pull(f, 400));
		} finally {
			AppServer.current.store.put("posts", posts);
		}
	}

	/** A4, A17: a row or a carousel page opens the article or the subject; start icons open the web page or the browser. */
	@Test
	public void rowsAndCarouselOpenArticlesSubjectsWebPagesAndTheBrowser() throws Exception {
		HomeActivity home = home();
		Fragment f = page(home, 0);
		clickRow(f, XINGHAI);
		Intent article = next();
		assertEquals(ShowWeb2Activity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://www.newsportal.example/archives/103", article.getStringExtra("url"));

		clickRow(f, "春节游戏专题上线");
		Intent subject = next();
		assertEquals(Subject2Activity.class.getName(), subject.getComponent().getClassName());
		assertEquals("7", subject.getStringExtra("id"));

		View carousel = view(f, "home_pager");
		Host.until(() -> ((ViewPager) carousel).getAdapter().getCount() == 2);
		long t = SystemClock.uptimeMillis();
		carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		Intent top = next();
		assertEquals("春节档手游大盘点", top.getStringExtra("title"));
		assertEquals("http://www.newsportal.example/archives/101", top.getStringExtra("url"));

		// start icons: an in-app web page (A17), and a download for the browser
		row(f, rows(f).indexOf(XINGHAI)).findViewById(id("app_img_item_start")).performClick();
		ShowWebActivity web = open(ShowWebActivity.class, next());
		assertEquals("http://www.appsite.example/h5/xinghai.html", shadowOf((WebView) view(web, "qt_web_show_url")).getLastLoadedUrl());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());

		row(f, rows(f).indexOf("限时免费：塔防新作本周免费")).findViewById(id("app_img_item_start2")).performClick();
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.appsite.example/download/tafang.apk", browser.getDataString());
	}

	/** A5, A9: the article page: the post, its comment count, the big image viewer, refresh, browser, rotate, back. */
	@Test
	public void articleShowsThePostItsCommentCountAndImagesAndItsButtonsWork() throws Exception {
		ShowWeb2Activity a = article(home(), XINGHAI);
		WebView web = (WebView) view(a, "qt_web_show_url");
		assertEquals("http://www.newsportal.example/archives/103", shadowOf(web).getLastLoadedUrl());
		Host.until(() -> (comments(103).size() + "跟帖").equals(((TextView) view(a, "app_txt_func")).getText().toString()));

		// a tap on the page's image: the script the article injects hands it to obtavan.showBigImages
		String img = "http://www.media-site.example/wp-content/uploads/103.png";
		tapImage(web, 0);
		QTShowImgsActivity viewer = open(QTShowImgsActivity.class, next());
		assertEquals(Arrays.asList(img), Arrays.asList(viewer.getIntent().getStringArrayExtra("imageUrls")));
		assertEquals(1, ((Gallery) view(viewer, "qt_showimgs_gallery")).getAdapter().getCount());

		// a link followed in the page: refresh and the browser take the page shown now
		String link = "http://www.newsportal.example/archives/105";
		shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
		view(a, "web_plate_refresh").performClick();
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		view(a, "web_plate_openbrowser").performClick();
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(link, browser.getDataString());
		view(a, "web_plate_rotate").performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		view(a, "web_plate_back").performClick();
		assertTrue(a.isFinishing());
	}

	/** A6, A7, A8: favourite toggle kept in the file, a reply (empty refused), the share sheet. */
	@Test
	public void articleFavouriteReplyAndShare() throws Exception {
		ShowWeb2Activity a = article(home(), "跑酷游戏的五个小技巧");
		toast(str("app_string_fav"), () -> view(a, "web_plate_fav").performClick());
		Host.until(() -> shown(view(a, "web_img_fav")) == drawable("icon_fav_c"));
		assertEquals(Arrays.asList("105"), favourites(a));
		toast(str("app_string_unfav"), () -> view(a, "web_plate_fav").performClick());
		Host.until(() -> shown(view(a, "web_img_fav")) == drawable("icon_fav_n"));
		assertEquals(0, favourites(a).size());

		view(a, "web_plate_reply").performClick();
		assertEquals(View.VISIBLE, view(a, "web_plate_send").getVisibility());
		toast(str("qt_string_content_empty"), () -> view(a, "web_txt_send").performClick());
		((EditText) view(a, "web_edit_reply")).setText("学会了，跑得更远");
		toast(str("app_string_send_suc"), () -> view(a, "web_txt_send").performClick());
		assertTrue(comments(105).stream().anyMatch(c -> "<p>学会了，跑得更远</p>".equals(c.getString("content"))));

		view(a, "web_plate_share").performClick();
		Dialog sheet = shownDialog();
		toast(str("qt_string_share_wx_notinstall"), () -> sheet.findViewById(id("qt_btn_share1")).performClick());
		assertFalse(sheet.isShowing());
	}

	/** A19 (and A8's about share): Menu shows the about dialog; its share opens the share sheet. */
	@Test
	public void menuShowsTheAboutDialogWhoseShareOpensTheShareSheet() throws Exception {
		HomeActivity home = home();
		home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Dialog about = shownDialog();
		assertTrue(texts(about.getWindow().getDecorView()).contains(str("app_about")));

		about.findViewById(id("app_btn_share")).performClick();
		Dialog sheet = shownDialog();
		assertNotSame(about, sheet);
		toast(str("qt_string_share_wx_notinstall"), () -> sheet.findViewById(id("qt_btn_share2")).performClick());
		assertFalse(sheet.isShowing());
	}

	/** A20: Back on the root opens the exit screen; cancel returns, quit finishes the root. */
	@Test
	public void backOpensTheExitScreenWhereCancelReturnsAndQuitEnds() throws Exception {
		HomeActivity home = home();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent out = next();
		QTOutActivity cancel = open(QTOutActivity.class, out);
		cancel.findViewById(ResourceUtil.getId(cancel, "qt_gsout_action2")).performClick();
		assertTrue(cancel.isFinishing());
		assertFalse(home.isFinishing());

		QTOutActivity quit = open(QTOutActivity.class, out);
		quit.findViewById(ResourceUtil.getId(quit, "qt_gsout_action1")).performClick();
		assertTrue(quit.isFinishing());
		assertTrue(home.isFinishing());
	}
}
