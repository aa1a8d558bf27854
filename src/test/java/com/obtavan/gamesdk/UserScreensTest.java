package com.obtavan.gamesdk;

import static com.obtavan.gamesdk.HubScreensTest.dialogView;
import static com.obtavan.gamesdk.HubScreensTest.last;
import static com.obtavan.gamesdk.HubScreensTest.text;
import static com.obtavan.gamesdk.SocialTest.count;
import static com.obtavan.gamesdk.SocialTest.embedded;
import static com.obtavan.gamesdk.SocialTest.full;
import static com.obtavan.gamesdk.SocialTest.rows;
import static com.obtavan.gamesdk.SocialTest.tap;
import static com.obtavan.gamesdk.SocialTest.texts;
import static com.obtavan.gamesdk.SocialTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.cyrotia.AppTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obtavan.gamesdk.activity.QTDemoActivity0;
import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.QTMyQusListActivity;
import com.obtavan.gamesdk.activity.QTReportActivity;
import com.obtavan.gamesdk.activity.QTScoreResultActivity;
import com.obtavan.gamesdk.activity.question.QTQusAnsListActivity;
import com.obtavan.gamesdk.activity.question.QTQusListActivity;
import com.obtavan.gamesdk.activity.question.QTQusPageActivity;
import com.obtavan.gamesdk.activity.user.QTUserDcodeActivity;
import com.obtavan.gamesdk.activity.user.QTUserInfoActivity;
import com.obtavan.gamesdk.activity.user.QTUserSettingActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.widget.pickimg.CropImageActivity;
import com.obtavan.gamesdk.widget.picker.QTDatePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Jobs S16, S17, S18, S20: the user page and its settings and QR code, the score result, the report screen. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandInServer.start();
	}

	/** The own user page, from the hub's face icon. */
	static QTUserInfoActivity ownPage(QTMainActivity hub) throws Exception {
		view(hub, "qt_main_topbar_img_face").performClick();
		QTUserInfoActivity info = full(hub, QTUserInfoActivity.class);
		Host.until(() -> "设置".equals(text(info, "qt_main_topbar_txt_fun")));
		return info;
	}

	@Test
	public void settingsTakeAFaceUploadASexAndABirthdayAndSave() throws Exception {
		ActivityController<QTMainActivity> main = Host.openHub("13800000004");
		QTMainActivity hub = main.get();
		QTUserInfoActivity info = ownPage(hub);
		// no logout here: the page keeps its logout button hidden
		assertEquals(View.GONE, view(info, "qt_btn_logout").getVisibility());
		// the page's questions, ten at a time: a pull at the list's end brings the older ones
		JSONArray questions = StandInServer.game().store.getJSONArray("questions");
		for (int i = 0; i < 10; i++) {
			questions.add(JSON.parseObject(questions.getJSONObject(2).toJSONString()).fluentPut("id", "" + (100 + i)));
		}
		try {
			view(info, "qt_user_img_action1").performClick();
			QTMyQusListActivity mine = full(info, QTMyQusListActivity.class);
			Host.until(() -> count(mine.getListView()) == 10);
			mine.getListView().setSelection(9);
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			AppTest.drag(view(mine, "qt_pull_refresh_list"), 0, -400);
			Host.until(() -> count(mine.getListView()) == 11);
		} finally {
			questions.removeIf(q -> ((JSONObject) q).getIntValue("id") >= 100);
		}
		view(info, "qt_main_topbar_right_plate").performClick();
		QTUserSettingActivity setting = full(hub, QTUserSettingActivity.class);
		assertEquals("莉莉", text(setting, "qt_edit_nickname"));
		view(setting, "qt_btn_submit").performClick();
		assertEquals("请先上传头像", ShadowToast.getTextOfLatestToast());

		// 头像: picked from the album, cropped, uploaded
		view(setting, "qt_img_user_face").performClick();
		dialogView("qt_btn_pic2").performClick();
		Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// a photo the album no longer holds: said so, nothing to crop
		RoboCursor gone = new RoboCursor();
		gone.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		shadowOf(setting.getContentResolver()).setCursor(gone);
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
		File photo = new File(setting.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent cropping = shadowOf(setting).getNextStartedActivityForResult().intent;
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
		view(crop, "qt_pickimg_save").performClick();
		shadowOf(setting).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Host.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String face = last(StandInServer.game().store.getJSONArray("uploads")).getString("url");

		// 性别 from its list, 生日 from the date dialog
		assertEquals("女", text(setting, "qt_edit_sex"));
		view(setting, "qt_edit_sex").performClick();
		((ViewGroup) shadowOf(setting.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(ResourceUtil.getId(setting, "gt_pop_plate"))).getChildAt(0).performClick();
		assertEquals("男", text(setting, "qt_edit_sex"));
		// 跳过 takes the date shown, 18 years ago when none was picked
		view(setting, "qt_txt_birth").performClick();
		dialogView("qt_date_picker_action1").performClick();
		Host.until(() -> text(setting, "qt_txt_birth").startsWith((Calendar.getInstance().get(Calendar.YEAR) - 18) + "-"));
		view(setting, "qt_txt_birth").performClick();
		QTDatePicker date = (QTDatePicker) dialogView("qt_datePicker");
		NumberPicker year = (NumberPicker) date.findViewById(ResourceUtil.getId(setting, "qt_date_year"));
		year.setValue(2000);
		date.onValueChange(year, 0, 2000);
		dialogView("qt_date_picker_action2").performClick();
		Host.until(() -> text(setting, "qt_txt_birth").startsWith("2000-"));

		((EditText) view(setting, "qt_edit_nickname")).setText("莉莉安");
		view(setting, "qt_btn_submit").performClick();
		Host.until(setting::isFinishing);
		JSONObject me = SocialTest.user("1004");
		assertEquals("莉莉安 0 " + face, me.getString("nickname") + " " + me.getString("sex") + " " + me.getString("face_url"));
		assertEquals(text(setting, "qt_txt_birth"), new SimpleDateFormat("yyyy-M-d").format(new Date(me.getLongValue("birthday") * 1000)));

		// back in the hub: its top bar shows the new name and face
		view(info, "qt_main_topbar_img_back").performClick();
		main.pause().resume();
		ImageView topFace = (ImageView) view(hub, "qt_main_topbar_img_face");
		Host.until(() -> "昵称:莉莉安".equals(text(hub, "qt_main_topbar_title2")) && topFace.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void ownQrCodeScreenShowsTheNameAndTheUserPageCode() throws Exception {
		QTMainActivity hub = Host.openHub("13800000001").get();
		QTUserInfoActivity info = ownPage(hub);
		view(info, "qt_user_plate_mine_dcode").performClick();
		QTUserDcodeActivity dcode = full(info, QTUserDcodeActivity.class);
		assertEquals("小明", text(dcode, "qt_user_txt_name"));
		Bitmap qr = ((BitmapDrawable) ((ImageView) view(dcode, "qt_user_img_ecode")).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		assertTrue(url, url.startsWith(Config.WEB_DOMAIN + "/web/user/g/10000/c/") && url.endsWith("/u/1001"));
	}

	@Test
	public void scoreResultShowsBothPlayersSharesAndCloses() throws Exception {
		QTDemoActivity0 demo = SdkDemoTest.startDemo().get();
		SdkDialogsTest.login(demo, "13800000002");
		((EditText) view(demo, "qt_edit_scroe")).setText("150");
		SdkDemoTest.click(demo, "qt_btn_up1");
		Host.until(() -> shadowOf(demo).peekNextStartedActivity() != null);
		QTScoreResultActivity result = full(demo, QTScoreResultActivity.class);
		// the plates show after 1 s and swap in 1 s; then the share icons (the last two views)
		// show with a shine that turns for ever, so the looper runs task by task up to there
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		ViewGroup root = (ViewGroup) view(result, "qt_plate_content").getParent();
		String shown = texts(root);
		assertTrue(shown, shown.matches("(?s).*小明\\|分120\\|.*小红\\|分150\\|.*"));
		View share = root.getChildAt(root.getChildCount() - 1);
		for (int i = 0; i < 1000 && share.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		view(result, "qt_score_close").performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void reportAQuestionWithTheChosenReason() throws Exception {
		QTMainActivity hub = Host.openHub("13800000001").get();
		QTQusPageActivity page = QuestionsTest.questionsTab(hub);
		QTQusListActivity questions = QuestionsTest.openCategory(hub, page, "4");
		tap(questions.getListView(), "双人模式怎么邀请好友一起玩？");
		QTQusAnsListActivity answers = embedded(hub, QTQusAnsListActivity.class);
		Host.until(() -> view(answers, "qt_txt_q_ask_report") != null);
		view(answers, "qt_txt_q_ask_report").performClick();

		QTReportActivity report = full(hub, QTReportActivity.class);
		Host.until(() -> count(report.getListView()) == 5);
		assertEquals("广告\n色情低俗\n人身攻击\n虚假信息\n其他\n", rows(report.getListView()).replace("|", ""));
		tap(report.getListView(), "广告");
		tap(report.getListView(), "虚假信息");
		view(report, "qt_main_topbar_right_plate").performClick();
		Host.until(() -> "已收到你对这个问题的举报 (虚假信息)".equals(ShadowToast.getTextOfLatestToast()) && report.isFinishing());
		JSONObject stored = last(StandInServer.game().store.getJSONArray("reports"));
		assertEquals("1001 4 1 3", stored.getString("owner") + " " + stored.getString("catid") + " " + stored.getString("targetid") + " " + stored.getString("targetvalue"));
	}
}
