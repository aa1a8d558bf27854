package com.obtavan.gamesdk;

import static com.obtavan.gamesdk.SocialTest.count;
import static com.obtavan.gamesdk.SocialTest.embedded;
import static com.obtavan.gamesdk.SocialTest.full;
import static com.obtavan.gamesdk.SocialTest.index;
import static com.obtavan.gamesdk.SocialTest.row;
import static com.obtavan.gamesdk.SocialTest.rows;
import static com.obtavan.gamesdk.SocialTest.tap;
import static com.obtavan.gamesdk.SocialTest.texts;
import static com.obtavan.gamesdk.SocialTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.cyrotia.AppTest;
import com.app.cyrotia.activity.ShowWebActivity;
import com.obtavan.gamesdk.a.extend.activity.QTSkinPKListActivity;
import com.obtavan.gamesdk.a.extend.activity.QTSkinRankActivity;
import com.obtavan.gamesdk.activity.QTDemoActivity0;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTShowImgsActivity;
import com.obtavan.gamesdk.activity.QTShowWebActivity;
import com.obtavan.gamesdk.activity.find.QTCCComListActivity;
import com.obtavan.gamesdk.activity.home.QTActivityDetailActivity;
import com.obtavan.gamesdk.activity.home.QTHomePageActivity;
import com.obtavan.gamesdk.activity.home.QTQuestionDetailActivity;
import com.obtavan.gamesdk.activity.question.QTQusAnsListActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.skin.QTSkinRankPageActivity;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.widget.QTAnimRelativeLayout;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Jobs S9, S13, S14, S15, S19: the demo's rank skin; the hub's home and rank tabs, the user card, the SDK web page. */
@RunWith(RobolectricTestRunner.class)
public class HubScreensTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandInServer.start();
	}

	static String text(android.app.Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** The view {@code id} of the latest dialog, once the dialog shows it. */
	static View dialogView(String id) throws Exception {
		Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(ShadowDialog.getLatestDialog().getContext(), id)) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		return d.findViewById(ResourceUtil.getId(d.getContext(), id));
	}

	/** The PKs the store holds with uid on either side. */
	static int pks(String uid) {
		int n = 0;
		for (Object o : StandInServer.game().store.getJSONArray("pks")) {
			n += uid.equals(((JSONObject) o).getString("cuid")) || uid.equals(((JSONObject) o).getString("duid")) ? 1 : 0;
		}
		return n;
	}

	static JSONObject last(JSONArray a) {
		return a.getJSONObject(a.size() - 1);
	}

	@Test
	public void demoPlateOpensTheSkinRankWithShareFirstPlacePkListAndPk() throws Exception {
		QTDemoActivity0 demo = SdkDemoTest.startDemo().get();
		SdkDialogsTest.login(demo, "13800000001");
		SdkDemoTest.click(demo, "qt_plate_demo0");
		assertTrue(demo.isFinishing());
		QTSkinRankActivity rank = full(demo, QTSkinRankActivity.class);
		ListView list = rank.getListView();
		Host.until(() -> count(list) == 2);
		assertEquals("小明", text(rank, "qt_head_txt_rank_name"));
		assertEquals("分:120", text(rank, "qt_head_txt_rank_score"));
		assertEquals("闯关榜||速通榜||", texts(view(rank, "qt_skin_plate_tab")));
		assertTrue(rows(list), rows(list).matches("(?s).*小明\\|.*分:120\\|.*\n.*小红\\|.*分:80\\|.*\n"));

		view(rank, "qt_rank_img_share").performClick();
		dialogView("qt_btn_share1").performClick();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

		view(rank, "qt_skin_btn_pkresult").performClick();
		QTSkinPKListActivity pkList = full(rank, QTSkinPKListActivity.class);
		Host.until(() -> count(pkList.getListView()) == pks("1001"));

		int action = ResourceUtil.getId(rank, "qt_btn_rank_action");
		row(list, index(list, "小明")).findViewById(action).performClick();
		assertEquals("你是第一名!", text(rank, "qt_rank_anim_txt"));

		// PK on 小红's row: sent, and the rank screen leaves for the game
		row(list, index(list, "小红")).findViewById(action).performClick();
		dialogView("qt_pk_btn").performClick();
		Host.until(() -> "已向 小红 发起 闯关榜 PK".equals(ShadowToast.getTextOfLatestToast()) && rank.isFinishing());
	}

	@Test
	public void homeTabShowsQuestionsActivitiesAndTilesAndOpensEach() throws Exception {
		QTMainActivity hub = Host.openHub("13800000001").get();
		QTHomePageActivity home = embedded(hub, QTHomePageActivity.class);
		Host.until(() -> "1/4".equals(text(home, "qt_home_flipper_num")));
		QTAnimRelativeLayout flipper = (QTAnimRelativeLayout) view(home, "qt_home_plate_anim_qus");
		assertTrue(texts(flipper), texts(flipper).startsWith("Boss 第二阶段总是躲不开激光，有什么技巧？|小明|"));
		// the flipper turns to the next question by itself
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("2/4", text(home, "qt_home_flipper_num"));
		View question = flipper.getChildAt(flipper.getDisplayedChild());
		assertTrue(texts(flipper), texts(flipper).startsWith("双人模式怎么邀请好友一起玩？|莉莉|"));
		ViewGroup acts = (ViewGroup) view(home, "qt_home_plate_acts");
		assertEquals("好友 PK 周|新|周末双倍积分|新|", texts(acts));
		assertTrue(texts(view(home, "qt_home_plate_cc_sub1")).contains("新人报到, 求带"));

		// a question: its answers, in the hub
		question.performClick();
		full(hub, QTQuestionDetailActivity.class);
		assertEquals("3", embedded(hub, QTQusAnsListActivity.class).getIntent().getStringExtra("qid"));

		// an activity: marked read, then its web page
		acts.getChildAt(0).performClick();
		QTActivityDetailActivity act = full(hub, QTActivityDetailActivity.class);
		assertEquals("###2###", SPUtil.getSP(hub, Config.KEY_ACT_READED_ID, ""));
		assertEquals(Config.WEB_DOMAIN + "/web/act/a/2", shadowOf(act).getNextStartedActivity().getStringExtra("url"));

		// a 密友圈 tile: the post's comments
		((ViewGroup) view(home, "qt_home_plate_cc_sub1")).getChildAt(0).performClick();
		Intent cc = shadowOf(hub).getNextStartedActivity();
		assertEquals(QTCCComListActivity.class.getName() + " 3", cc.getComponent().getClassName() + " " + cc.getStringExtra("cid"));
	}

	@Test
	public void newsPageOpensTheWebPageWithItsImagesAndShare() throws Exception {
		QTMainActivity hub = Host.openHub("13800000001").get();
		QTHomePageActivity home = embedded(hub, QTHomePageActivity.class);
		ViewPager pager = (ViewPager) view(home, "qt_home_pager");
		Host.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		pager.setCurrentItem(0, false);
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		QTShowWebActivity web = full(hub, QTShowWebActivity.class);
		WebView page = (WebView) view(web, "qt_web_show_url");
		assertEquals(Config.WEB_DOMAIN + "/web/news/n/2?gid=10000&c=&uid=1001&token=" + Config.TOKEN, shadowOf(page).getLastLoadedUrl());

		// a tap on the page's second image: the page's script hands it and all images to obtavan.showBigImages
		String a = "http://pic.gameportal.example/news/a.png";
		String b = "http://pic.gameportal.example/news/b.png";
		AppTest.tapImage(page, 1);
		Intent images = shadowOf(hub).getNextStartedActivity();
		assertEquals(QTShowImgsActivity.class.getName(), images.getComponent().getClassName());
		assertArrayEquals(new String[] {a, b}, images.getStringArrayExtra("imageUrls"));
		assertEquals(1, images.getIntExtra("imageindex", -1));

		view(web, "qt_main_topbar_img_fun").performClick();
		dialogView("qt_btn_share2").performClick();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rankTabListsTheRankHubTypesSwitchesAndOpensEntries() throws Exception {
		QTMainActivity hub = Host.openHub("13800000001").get();
		((ViewGroup) view(hub, "qt_main_tabbar")).getChildAt(2).performClick();
		QTSkinRankPageActivity rank = embedded(hub, QTSkinRankPageActivity.class);
		ListView list = rank.getListView();
		Host.until(() -> count(list) == 4);
		assertEquals("热门榜||新游榜||休闲榜||", texts(view(rank, "qt_rank_plate_rank_tab")));
		assertTrue(rows(list), rows(list).startsWith("|星际塔防|塔防策略, 百关挑战|128|\n"));

		((ViewGroup) view(rank, "qt_rank_plate_rank_tab")).getChildAt(1).performClick();
		Host.until(() -> count(list) == 2);
		assertTrue(rows(list), rows(list).startsWith("|迷宫探险|"));
		tap(list, "像素勇者");
		Intent page = shadowOf(hub).getNextStartedActivity();
		assertEquals(ShowWebActivity.class.getName() + " http://www.gameportal.example/web/game/g/10006/c/hub",
				page.getComponent().getClassName() + " " + page.getStringExtra("url"));

		((ViewGroup) view(rank, "qt_rank_plate_rank_tab")).getChildAt(0).performClick();
		Host.until(() -> count(list) == 4);
		tap(list, "赛车狂飙");
		Intent apk = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://www.gameportal.example/download/game.apk", apk.getAction() + " " + apk.getDataString());
	}

	@Test
	public void userCardSaysHiAddsAFriendAndCreatesAPk() throws Exception {
		QTMainActivity hub = Host.openHub("13800000001").get();
		QTHomePageActivity home = embedded(hub, QTHomePageActivity.class);
		Host.until(() -> texts(view(home, "qt_home_plate_cc_sub1")).contains("新人报到, 求带"));
		((ViewGroup) view(home, "qt_home_plate_cc_sub1")).getChildAt(0).performClick();
		QTCCComListActivity post = full(hub, QTCCComListActivity.class);
		view(post, "qt_cc_img_face").performClick();
		assertEquals("大伟", ((TextView) dialogView("qt_card_txt_name")).getText().toString());
		assertEquals("QTID:1005", ((TextView) dialogView("qt_card_txt_qtid")).getText().toString());
		JSONObject store = StandInServer.game().store;

		// 打招呼: sent once, a second one within 5 s is refused
		dialogView("qt_card_img_action1").performClick();
		Host.until(() -> "已发送给 大伟".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject hi = last(store.getJSONArray("messages"));
		assertEquals("1001 1005 你好, 我是 小明", hi.getString("fid") + " " + hi.getString("touid") + " " + hi.getString("body"));
		dialogView("qt_card_img_action1").performClick();
		assertEquals("打招呼太频繁了，稍后再试", ShadowToast.getTextOfLatestToast());

		// 加好友: a request waits for 大伟
		dialogView("qt_card_img_action3").performClick();
		Host.until(() -> "已向 大伟 发送好友请求".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject request = last(store.getJSONArray("friendrequests"));
		assertEquals("1001 1005 0", request.getString("fid") + " " + request.getString("tid") + " " + request.getString("status"));

		// PK: the PK-able boards, then one created, and the game takes over
		dialogView("qt_card_img_action2").performClick();
		assertEquals("闯关榜", ((TextView) dialogView("qt_pk_tab_txt_title")).getText().toString());
		assertTrue(((TextView) dialogView("qt_pk_txt_showtxt")).getText().toString().contains("大伟 的最好成绩: 0分"));
		((ViewGroup) dialogView("qt_pk_plate_tab")).getChildAt(1).performClick();
		assertTrue(((TextView) dialogView("qt_pk_txt_showtxt")).getText().toString().startsWith("速通榜\n你的最好成绩: 0秒"));
		((ViewGroup) dialogView("qt_pk_plate_tab")).getChildAt(0).performClick();
		dialogView("qt_pk_btn").performClick();
		Host.until(() -> "已向 大伟 发起 闯关榜 PK".equals(ShadowToast.getTextOfLatestToast()) && hub.isFinishing());
		JSONObject pk = last(store.getJSONArray("pks"));
		assertEquals("2 1001 1005", pk.getString("rid") + " " + pk.getString("cuid") + " " + pk.getString("duid"));
	}
}
