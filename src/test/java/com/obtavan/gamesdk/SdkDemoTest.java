package com.obtavan.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.obtavan.gamesdk.a.extend.QTOutActivity;
import com.obtavan.gamesdk.a.extend.gs.QTGSPayMIUtils;
import com.obtavan.gamesdk.activity.QTDemoActivity0;
import com.obtavan.gamesdk.activity.QTScoreResultActivity;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.ResourceUtil;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Jobs S1-S4 and S10: the SDK demo, from its start. */
@RunWith(RobolectricTestRunner.class)
public class SdkDemoTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandInServer.start();
	}

	static ActivityController<QTDemoActivity0> startDemo() throws Exception {
		// 每次启动都等新的握手
		Config.TOKEN = "";
		ActivityController<QTDemoActivity0> demo = Robolectric.buildActivity(QTDemoActivity0.class).setup();
		Host.until(() -> !Config.TOKEN.isEmpty() && ObtaVan.getSdkConfig(demo.get()) != null);
		return demo;
	}

	/** A tap, once the button is scrolled into the window. */
	static void click(QTDemoActivity0 demo, String id) {
		View button = demo.findViewById(ResourceUtil.getId(demo, id));
		button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
		ShadowLooper.idleMainLooper();
		Rect shown = new Rect();
		assertTrue(id + " is cut off", button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight());
		button.performClick();
	}

	static int overlayWidth() throws Exception {
		Field f = QTGSPayMIUtils.class.getDeclaredField("params");
		f.setAccessible(true);
		return ((WindowManager.LayoutParams) f.get(null)).width;
	}

	@Test
	public void startRegistersTheGameAndTogglesTheOverlay() throws Exception {
		ActivityController<QTDemoActivity0> demo = startDemo();
		assertEquals("10000", Config.getAPPID());
		assertEquals(24, Config.RANDOM_KEY.length());
		assertEquals(StandInServer.game().store.getJSONObject("configs").getString("version"), ObtaVan.getSdkConfig(demo.get()).getVersion());
		ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(overlayWidth() > 0);
		demo.pause();
		assertEquals(0, overlayWidth());
		demo.resume();
		assertTrue(overlayWidth() > 0);
	}

	@Test
	public void popGameDataCountsTheNotices() throws Exception {
		QTDemoActivity0 demo = startDemo().get();
		click(demo, "qt_btn_play1");
		int notices = StandInServer.game().store.getJSONArray("popups").size();
		Host.until(() -> ("有" + notices + "条登录公告").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loadGameDataShowsItsFields() throws Exception {
		QTDemoActivity0 demo = startDemo().get();
		click(demo, "qt_btn_up2");
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("gid= 10000 uid= "));
	}

	@Test
	public void updateScoreReachesTheServerAndOpensTheResult() throws Exception {
		QTDemoActivity0 demo = startDemo().get();
		((EditText) demo.findViewById(ResourceUtil.getId(demo, "qt_edit_scroe"))).setText("4321");
		click(demo, "qt_btn_up1");
		Host.until(() -> shadowOf(demo).peekNextStartedActivity() != null);
		Intent result = shadowOf(demo).getNextStartedActivity();
		assertEquals(QTScoreResultActivity.class.getName(), result.getComponent().getClassName());
		assertNotNull(result.getSerializableExtra("model"));
		assertTrue(StandInServer.game().store.getJSONObject("scores").getJSONObject("2").containsValue(4321L));
	}

	@Test
	public void backOpensTheExitScreenWhereCancelReturnsAndQuitEnds() throws Exception {
		QTDemoActivity0 demo = startDemo().get();
		demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent out = shadowOf(demo).getNextStartedActivity();
		assertEquals(QTOutActivity.class.getName(), out.getComponent().getClassName());

		QTOutActivity cancel = Robolectric.buildActivity(QTOutActivity.class, out).setup().get();
		cancel.findViewById(ResourceUtil.getId(cancel, "qt_gsout_action2")).performClick();
		assertTrue(cancel.isFinishing());
		assertFalse(demo.isFinishing());

		QTOutActivity exit = Robolectric.buildActivity(QTOutActivity.class, out).setup().get();
		exit.findViewById(ResourceUtil.getId(exit, "qt_gsout_action1")).performClick();
		assertTrue(exit.isFinishing());
	}
}
