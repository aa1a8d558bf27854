package com.obtavan.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obtavan.gamesdk.activity.QTInviteListActivity;
import com.app.cyrotia.AppTest;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTPKResultActivity;
import com.obtavan.gamesdk.activity.find.QTAddCCActivity;
import com.obtavan.gamesdk.activity.find.QTCCComListActivity;
import com.obtavan.gamesdk.activity.find.QTCCListActivity;
import com.obtavan.gamesdk.activity.find.QTFindPageActivity;
import com.obtavan.gamesdk.activity.invite.QTInvitePageActivity;
import com.obtavan.gamesdk.activity.friend.QTFriendsPageActivity;
import com.obtavan.gamesdk.activity.message.QTMsgListActivity;
import com.obtavan.gamesdk.activity.message.QTMsgPageActivity;
import com.obtavan.gamesdk.activity.message.QTMsgSendActivity;
import com.obtavan.gamesdk.activity.message.QTNoticeListActivity;
import com.obtavan.gamesdk.activity.message.QTPKListActivity;
import com.obtavan.gamesdk.activity.setting.QTSettingPageActivity;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Jobs S22, S23, S24: the hub's messages and discover tabs, and the friends pages. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandInServer.start();
	}

	/** The hub's embedded screen, once it is of class c. */
	static <T> T embedded(QTMainActivity hub, Class<T> c) throws Exception {
		Host.until(() -> c.isInstance(hub.getLocalActivityManager().getCurrentActivity()));
		return c.cast(hub.getLocalActivityManager().getCurrentActivity());
	}

	/** The full screen that from started last, built. */
	static <T extends Activity> T full(Activity from, Class<T> c) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static View view(Activity a, String id) {
		return a.findViewById(ResourceUtil.getId(a, id));
	}

	/** The visible texts of a view, joined. */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/** The rows of a list (no headers, no footers) as the adapter draws them. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < count(list); i++) {
			s.append(texts(row(list, i))).append("\n");
		}
		return s.toString();
	}

	/** The index of the first row showing text. */
	static int index(ListView list, String text) {
		for (int i = 0; i < count(list); i++) {
			if (texts(row(list, i)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text + " in\n" + rows(list));
	}

	/** Taps the first row showing text; returns the row as it was drawn. */
	static View tap(ListView list, String text) {
		int p = list.getHeaderViewsCount() + index(list, text);
		View row = list.getAdapter().getView(p, null, list);
		list.performItemClick(row, p, list.getAdapter().getItemId(p));
		return row;
	}

	static JSONObject user(String uid) {
		JSONArray users = StandInServer.game().store.getJSONArray("users");
		for (int i = 0; i < users.size(); i++) {
			if (uid.equals(users.getJSONObject(i).getString("userid"))) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void messageCentreShowsItsCountersNoticesPksAndSendsAMessage() throws Exception {
		QTMainActivity hub = Host.openHub("13800000001").get();
		SPUtil.setSP(hub, "KEY_MSG_MSG_NUM", 2);
		((ViewGroup) view(hub, "qt_main_tabbar")).getChildAt(3).performClick();
		QTMsgPageActivity page = embedded(hub, QTMsgPageActivity.class);
		Host.until(() -> count(page.getListView()) == 7);
		int flag = ResourceUtil.getId(hub, "qt_item_img_flag");
		String menu = rows(page.getListView());
		assertTrue(menu, menu.contains("对战记录") && menu.contains("系统公告") && menu.contains("新的朋友"));
		assertEquals(View.VISIBLE, tap(page.getListView(), "私信").findViewById(flag).getVisibility());
		assertEquals(0, SPUtil.getSP(hub, "KEY_MSG_MSG_NUM", -1));

		// 私信: the list of the messages to me, a reply sent is stored for its receiver
		QTMsgListActivity messages = full(hub, QTMsgListActivity.class);
		Host.until(() -> count(messages.getListView()) == 2);
		tap(messages.getListView(), "阿强");
		QTMsgSendActivity send = full(messages, QTMsgSendActivity.class);
		((EditText) view(send, "qt_edit_content")).setText("今晚八点开黑");
		view(send, "qt_btn_send").performClick();
		Host.until(send::isFinishing);
		JSONArray stored = StandInServer.game().store.getJSONArray("messages");
		JSONObject sent = stored.getJSONObject(stored.size() - 1);
		assertEquals("1001 1003 今晚八点开黑", sent.getString("fid") + " " + sent.getString("touid") + " " + sent.getString("body"));

		// 系统公告 shows the application's icon
		View notice = tap(page.getListView(), "系统公告");
		assertNotNull(((ImageView) notice.findViewById(ResourceUtil.getId(hub, "qt_img_item_icon"))).getDrawable());
		QTNoticeListActivity notices = embedded(hub, QTNoticeListActivity.class);
		Host.until(() -> count(notices.getListView()) == 3);
		assertTrue(rows(notices.getListView()).startsWith("服务器维护"));

		view(hub, "qt_main_topbar_img_back").performClick();
		tap(embedded(hub, QTMsgPageActivity.class).getListView(), "对战记录");
		QTPKListActivity pks = embedded(hub, QTPKListActivity.class);
		Host.until(() -> count(pks.getListView()) == 2);
		tap(pks.getListView(), "你挑战了");
		QTPKResultActivity result = full(hub, QTPKResultActivity.class);
		Host.until(() -> "120 : 80".equals(((TextView) view(result, "qt_pk_txt_vs")).getText().toString()));
	}

	@Test
	public void discoverFeedPraisesOnceCommentsAndTakesANewPost() throws Exception {
		QTMainActivity hub = Host.openHub("13800000001").get();
		((ViewGroup) view(hub, "qt_main_tabbar")).getChildAt(4).performClick();
		QTFindPageActivity find = embedded(hub, QTFindPageActivity.class);
		Host.until(() -> count(find.getListView()) == 3);
		tap(find.getListView(), "密友圈");
		QTCCListActivity feed = embedded(hub, QTCCListActivity.class);
		Host.until(() -> count(feed.getListView()) == 2);
		assertTrue(rows(feed.getListView()).startsWith("阿强"));

		// 赞: the count goes up once; a second praise is refused by the server
		int post = index(feed.getListView(), "周末一起冲榜");
		int praise = ResourceUtil.getId(hub, "qt_cc_plate_praise");
		int praiseNum = ResourceUtil.getId(hub, "qt_cc_txt_num_praise");
		assertEquals("1", ((TextView) row(feed.getListView(), post).findViewById(praiseNum)).getText().toString());
		row(feed.getListView(), post).findViewById(praise).performClick();
		Host.until(() -> "2".equals(((TextView) row(feed.getListView(), post).findViewById(praiseNum)).getText().toString()));
		row(feed.getListView(), post).findViewById(praise).performClick();
		Host.until(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

		// 评论: sent from the post's page, it shows at the top of its comments
		tap(feed.getListView(), "周末一起冲榜");
		QTCCComListActivity comments = full(hub, QTCCComListActivity.class);
		((EditText) view(comments, "qt_edit_input_content")).setText("我也来");
		view(comments, "qt_btn_input_send").performClick();
		Host.until(() -> texts(row(comments.getListView(), 0)).contains("我也来"));

		// 发帖: the feed's add button, then a pull down shows the new post first
		view(hub, "qt_main_topbar_img_fun").performClick();
		QTAddCCActivity add = full(hub, QTAddCCActivity.class);
		((EditText) view(add, "qt_edit_cc_ask_content")).setText("新帖子: 今晚开黑");
		view(add, "qt_main_topbar_right_plate").performClick();
		Host.until(add::isFinishing);
		AppTest.drag(feed.getPullToRefreshListView(), 0, 400);
		Host.until(() -> texts(row(feed.getListView(), 0)).contains("新帖子: 今晚开黑"));
	}

	@Test
	public void friendsListedByLetterARequestAcceptedAndAFriendDeleted() throws Exception {
		QTMainActivity hub = Host.openHub("13800000001").get();
		((ViewGroup) view(hub, "qt_main_tabbar")).getChildAt(3).performClick();
		QTMsgPageActivity page = embedded(hub, QTMsgPageActivity.class);
		Host.until(() -> count(page.getListView()) == 7);

		// 新的朋友: 大伟's request, accepted
		tap(page.getListView(), "新的朋友");
		QTInviteListActivity invites = embedded(hub, QTInviteListActivity.class);
		Host.until(() -> rows(invites.getListView()).contains("大伟"));
		int request = index(invites.getListView(), "加个好友吧");
		int button = ResourceUtil.getId(hub, "qt_btn_item_func");
		TextView accept = (TextView) row(invites.getListView(), request).findViewById(button);
		assertEquals("同意", accept.getText().toString());
		accept.performClick();
		Host.until(() -> "已同意".equals(((TextView) row(invites.getListView(), request).findViewById(button)).getText().toString()));
		assertTrue(user("1001").getJSONArray("friends").contains("1005") && user("1005").getJSONArray("friends").contains("1001"));

		// 我的好友: by letter, 大伟 among them; deleting him ends the friendship on both sides
		view(hub, "qt_main_topbar_img_fun_setting").performClick();
		Robolectric.buildActivity(QTSettingPageActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
		QTFriendsPageActivity friends = embedded(hub, QTFriendsPageActivity.class);
		ListView list = (ListView) view(friends, "qt_swiplist");
		Host.until(() -> rows(list).contains("大伟"));
		assertEquals("A|阿强|\nD|大伟|\nL|莉莉|\nX|小红|\n", rows(list).replace("删除|", ""));
		row(list, index(list, "大伟")).findViewById(ResourceUtil.getId(hub, "qt_txt_delete")).performClick();
		Host.until(() -> !rows(list).contains("大伟"));
		assertFalse(user("1001").getJSONArray("friends").contains("1005") || user("1005").getJSONArray("friends").contains("1001"));

		// the game's invite dialog: 直接邀请 opens the invite page in the hub, under the hub's one top bar
		hub.popInviteDialog("http://www.gameportal.example/web/news/n/1", "1001", "", "来一起玩");
		HubScreensTest.dialogView("qt_btn_invite1").performClick();
		QTInvitePageActivity invite = embedded(hub, QTInvitePageActivity.class);
		assertNull(view(invite, "qt_main_topbar_title"));
		assertEquals(View.VISIBLE, view(hub, "qt_main_topbar_img_fun").getVisibility());
	}
}
