package com.obtavan.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.obtavan.gamesdk.activity.QTDemoActivity0;
import com.obtavan.gamesdk.activity.QTShowWebActivity;
import com.obtavan.gamesdk.callback.QTPayCallback;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.dialog.QTPayDialog;
import com.obtavan.gamesdk.dialog.QTUpgradeDialog;
import com.obtavan.gamesdk.util.MD5Util;
import com.obtavan.gamesdk.util.ResourceUtil;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import stubs.server.AuthEndpoints;
import stubs.server.StandInServer;

/** Jobs S5, S6, S7, S11, S26: the SDK's dialogs, from the demo and from ObtaVan's public calls. */
@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandInServer.start();
	}

	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
	}

	static View view(Dialog d, String id) {
		return d.findViewById(ResourceUtil.getId(d.getContext(), id));
	}

	@Test
	public void loginRefusesAWrongCodeAndANewPhoneLogsInThroughTheContactStep() throws Exception {
		QTDemoActivity0 demo = SdkDemoTest.startDemo().get();
		// no stored key from an earlier login in this process
		ObtaVan.qt_logout(demo, null);
		boolean[] result = new boolean[2];
		ObtaVan.qt_loginView(demo, (ok, info, user) -> {
			result[0] = true;
			result[1] = ok;
		});
		Dialog login = ShadowDialog.getLatestDialog();
		Host.until(() -> view(login, "qt_edit_login_phone") != null);
		((EditText) view(login, "qt_edit_login_phone")).setText("13900000009");
		view(login, "qt_btn_enter").performClick();
		Host.until(() -> AuthEndpoints.CODES.containsKey("13900000009") && view(login, "qt_edit_login_code") != null);

		((EditText) view(login, "qt_edit_login_code")).setText("x");
		view(login, "qt_btn_login").performClick();
		Host.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(result[0]);

		((EditText) view(login, "qt_edit_login_code")).setText(AuthEndpoints.CODES.get("13900000009"));
		view(login, "qt_btn_login").performClick();
		// a new player: the contact step first, which may be skipped
		Host.until(() -> view(login, "qt_btn_land_skip") != null);
		view(login, "qt_btn_land_skip").performClick();
		Host.until(() -> {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			return result[0];
		});
		assertTrue(result[1]);
		JSONObject user = AuthEndpoints.userById(StandInServer.game(), ObtaVan.getLoginInfo(demo).getUserid());
		assertEquals("13900000009", user.getString("phone"));
		assertEquals("1", user.getString("islead"));
		assertFalse(login.isShowing());
	}

	@Test
	public void storedKeyLogsInByItselfFriendsLogInAPhoneAndCloseCancels() throws Exception {
		QTDemoActivity0 demo = SdkDemoTest.startDemo().get();
		login(demo, "13800000001");
		ObtaVan.isLogin = false;
		boolean[] result = new boolean[2];
		ObtaVan.qt_loginView(demo, (ok, info, user) -> result[0] = ok);
		Host.until(() -> result[0]);

		ObtaVan.qt_logout(demo, null);
		ObtaVan.qt_loginView(demo, (ok, info, user) -> result[1] = ok);
		Dialog login = ShadowDialog.getLatestDialog();
		Host.until(() -> view(login, "qt_edit_login_phone") != null);
		assertEquals("13800000001", ((EditText) view(login, "qt_edit_login_phone")).getText().toString());
		view(login, "qt_btn_enter").performClick();
		Host.until(() -> view(login, "qt_login_gridview") != null);
		GridView grid = (GridView) view(login, "qt_login_gridview");
		// the grid: 1002, 1003, 1004, 1005; 1005 is not a friend of 1001
		pick(grid, 0);
		pick(grid, 3);
		view(login, "qt_btn_login_byfriends").performClick();
		Host.until(() -> "好友选择不正确".equals(ShadowToast.getTextOfLatestToast()));
		grid = (GridView) view(login, "qt_login_gridview");
		pick(grid, 3);
		pick(grid, 1);
		view(login, "qt_btn_login_byfriends").performClick();
		Host.until(() -> result[1]);

		ObtaVan.qt_logout(demo, null);
		boolean[] closed = new boolean[1];
		ObtaVan.qt_loginView(demo, (ok, info, user) -> closed[0] = !ok);
		Dialog again = ShadowDialog.getLatestDialog();
		Host.until(() -> view(again, "qt_login_close") != null);
		view(again, "qt_login_close").performClick();
		Host.until(() -> closed[0]);
	}

	static void pick(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Logs in through ObtaVan's calls: a code is sent, then bound. */
	static void login(Activity act, String phone) throws Exception {
		boolean[] done = new boolean[1];
		ObtaVan.qt_getCode(act, (state, msg, map) -> done[0] = true, phone);
		Host.until(() -> done[0]);
		done[0] = false;
		ObtaVan.qt_loginBind(act, (state, msg, map) -> done[0] = state == 0, phone, AuthEndpoints.CODES.get(phone));
		Host.until(() -> done[0]);
		ObtaVan.isLogin = true;
	}

	@Test
	public void fafaPayEndsInTheFailureOfTheUnpaidBillingAnswer() throws Exception {
		QTDemoActivity0 demo = SdkDemoTest.startDemo().get();
		SdkDemoTest.click(demo, "qt_btn_go_pay");
		QTPayDialog pay = (QTPayDialog) ShadowDialog.getLatestDialog();
		WebView page = findWebView(pay.getWindow().getDecorView());
		Host.until(() -> shadowOf(page).getLastLoadedUrl() != null);
		String preOrder = shadowOf(page).getLastLoadedUrl().replaceAll(".*/", "");
		// the page's button: obtavan.startpay(pre_order)
		((QTPayDialog.JsObject) shadowOf(page).getJavascriptInterface("obtavan")).startpay(preOrder);
		Host.until(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()) && !pay.isShowing());
	}

	@Test
	public void alipayPayFailsUnpaidAndSucceedsOnlyWhenTheBillingAnswersPaid() throws Exception {
		QTDemoActivity0 demo = SdkDemoTest.startDemo().get();
		demo.doPay3();
		Host.until(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()) && !QTPayDialog.hasShowDialog);

		String[] outcome = new String[1];
		PayTask.setPaidForTest(true);
		ObtaVan.qt_payProductByObtaVan(demo, "order2", "gold", "0.01", "x", new QTPayCallback() {
			public void onQTPayStart(Activity a, String orderId) {
			}

			public void onQTPaySuccess(Context c, String code, String msg, String orderInfo) {
				outcome[0] = "paid " + orderInfo;
			}

			public void onQTPayFailed(Context c, String code, String msg, String orderInfo) {
				outcome[0] = "failed " + msg;
			}
		});
		Host.until(() -> outcome[0] != null);
		assertEquals("paid order2", outcome[0]);
	}

	@Test
	public void c2cJoinOpensThePromotionPage() throws Exception {
		QTDemoActivity0 demo = SdkDemoTest.startDemo().get();
		login(demo, "13800000003");
		SdkDemoTest.click(demo, "qt_btn_c2c");
		Dialog c2c = ShadowDialog.getLatestDialog();
		Host.until(() -> view(c2c, "qt_date_picker_action2") != null);
		view(c2c, "qt_date_picker_action2").performClick();
		Host.until(() -> shadowOf(demo).peekNextStartedActivity() != null);
		Intent page = shadowOf(demo).getNextStartedActivity();
		assertEquals(QTShowWebActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/web/tui/c1003"));
	}

	@Test
	public void upgradeDownloadsTheApkAndAsksToInstallIt() throws Exception {
		StandInServer.game().store.getJSONObject("upgrade").put("upgrade", "1");
		try {
			QTDemoActivity0 demo = SdkDemoTest.startDemo().get();
			Host.until(() -> ShadowDialog.getLatestDialog() instanceof QTUpgradeDialog);
			QTUpgradeDialog upgrade = (QTUpgradeDialog) ShadowDialog.getLatestDialog();
			WebView page = findWebView(upgrade.getWindow().getDecorView());
			String apk = "http://www.gameportal.example/download/game.apk";
			// the update page's button: obtavan.startDownload(url)
			((QTUpgradeDialog.JsObject) shadowOf(page).getJavascriptInterface("obtavan")).startDownload(apk);
			Host.until(() -> shadowOf(demo).peekNextStartedActivity() != null);
			Intent install = shadowOf(demo).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			File file = new File(Config.FILE_DOWN, MD5Util.md5(apk) + ".apk");
			assertEquals(64 * 1024, file.length());
		} finally {
			StandInServer.game().store.getJSONObject("upgrade").put("upgrade", "0");
		}
	}

	static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = findWebView(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
