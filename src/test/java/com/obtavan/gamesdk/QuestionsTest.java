package com.obtavan.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.obtavan.gamesdk.SocialTest.embedded;
import static com.obtavan.gamesdk.SocialTest.full;
import static com.obtavan.gamesdk.SocialTest.tap;
import static com.obtavan.gamesdk.SocialTest.view;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obtavan.gamesdk.a.extend.activity.QTSkinFindFriendListActivity;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.question.QTQusAnsActivity;
import com.obtavan.gamesdk.activity.question.QTQusAnsListActivity;
import com.obtavan.gamesdk.activity.question.QTQusAskActivity;
import com.obtavan.gamesdk.activity.question.QTQusListActivity;
import com.obtavan.gamesdk.activity.question.QTQusPageActivity;
import com.obtavan.gamesdk.framework.BasePullToRefreshActivity;
import com.obtavan.gamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/** Job S21: the questions tab of the SNS hub: ask, list, answer. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandInServer.start();
	}

	/** The texts of the view {@code id} in each row the list shows. */
	static List<String> rows(BasePullToRefreshActivity list, String id) {
		ListView lv = list.getListView();
		List<String> texts = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(ResourceUtil.getId(list, id))).getText().toString());
		}
		return texts;
	}

	/** The hub's questions tab, once its categories show. */
	static QTQusPageActivity questionsTab(QTMainActivity hub) throws Exception {
		((ViewGroup) view(hub, "qt_main_tabbar")).getChildAt(1).performClick();
		QTQusPageActivity page = embedded(hub, QTQusPageActivity.class);
		Host.until(() -> ((ViewGroup) view(page, "qt_categories_plate")).getChildCount() == 12);
		return page;
	}

	/** Clicks the category row {@code tag} of the questions tab and waits for its list. */
	static QTQusListActivity openCategory(QTMainActivity hub, QTQusPageActivity page, String tag) throws Exception {
		view(page, "qt_categories_plate").findViewWithTag(tag).performClick();
		QTQusListActivity list = embedded(hub, QTQusListActivity.class);
		Host.until(() -> list.getListView().getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void askAQuestionFindItListedAndAnswerAnother() throws Exception {
		ActivityController<QTMainActivity> main = Host.openHub("13800000001");
		QTMainActivity hub = main.get();
		QTQusPageActivity page = questionsTab(hub);
		assertEquals("100", ((TextView) view(page, "qt_txt_user_title_score")).getText().toString());

		// 提问: an empty question is refused, then one is sent
		JSONArray questions = StandInServer.game().store.getJSONArray("questions");
		int before = questions.size();
		view(page, "qt_img_user_doask").performClick();
		QTQusAskActivity ask = full(hub, QTQusAskActivity.class);
		Host.until(() -> ReflectionHelpers.getField(ask, "mUserDataModel") != null);
		view(ask, "qt_main_topbar_right_plate").performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, questions.size());

		String body = "第五关的钥匙要怎么拿到？";
		((EditText) view(ask, "qt_edit_q_ask_content")).setText(body);
		view(ask, "qt_main_topbar_right_plate").performClick();
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(ask, "qt_date_picker_action2")).performClick();
		Host.until(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()) && ask.isFinishing());
		JSONObject asked = questions.getJSONObject(before);
		assertEquals(body, asked.getString("body"));
		assertEquals("2", asked.getString("catid"));
		assertEquals("1001", asked.getString("uid"));

		// 游戏攻略: the new question comes first
		QTQusListActivity guides = openCategory(hub, page, "2");
		assertEquals(body, rows(guides, "qt_txt_q_content").get(0));

		// 玩法讨论: another user's question, answered
		view(hub, "qt_main_topbar_img_back").performClick();
		QTQusListActivity talk = openCategory(hub, page, "4");
		tap(talk.getListView(), "双人模式怎么邀请好友一起玩？");
		QTQusAnsListActivity answers = embedded(hub, QTQusAnsListActivity.class);
		Host.until(() -> "我来回答".equals(((TextView) view(answers, "qt_txt_ask_action2")).getText().toString()));
		// 邀请回答 before the contacts were read: the alert's OK opens the contacts list
		view(answers, "qt_plate_ask_action1").performClick();
		HubScreensTest.dialogView("qt_date_picker_action2").performClick();
		Intent contacts = shadowOf(hub).getNextStartedActivity();
		assertEquals(QTSkinFindFriendListActivity.class.getName(), contacts.resolveActivity(hub.getPackageManager()).getClassName());
		Robolectric.buildActivity(QTSkinFindFriendListActivity.class, contacts).setup();
		view(answers, "qt_plate_ask_action2").performClick();
		QTQusAnsActivity answer = full(hub, QTQusAnsActivity.class);
		String reply = "在主菜单点双人模式，再点邀请，选好友就行。";
		((EditText) view(answer, "qt_edit_q_ans_content")).setText(reply);
		view(answer, "qt_main_topbar_right_plate").performClick();
		Host.until(() -> "回答成功".equals(ShadowToast.getTextOfLatestToast()) && answer.isFinishing());

		main.pause().resume();
		Host.until(() -> rows(answers, "qt_txt_q_answer_content").contains(reply));
		assertEquals("1个回答", ((TextView) view(hub, "qt_main_topbar_title")).getText().toString());
	}

	@Test
	public void myQuestionsSwitchToMyFavouritesShowsOnlyThem() throws Exception {
		QTMainActivity hub = Host.openHub("13800000003").get();
		QTQusPageActivity page = questionsTab(hub);
		QTQusListActivity mine = openCategory(hub, page, "6");
		assertEquals(Arrays.asList("新手应该先升级哪个角色？"), rows(mine, "qt_txt_q_content"));
		view(hub, "qt_main_topbar_switch_fun").performClick();
		Host.until(() -> Arrays.asList("第三关的隐藏宝箱在哪里？").equals(rows(mine, "qt_txt_q_content")));
	}
}
