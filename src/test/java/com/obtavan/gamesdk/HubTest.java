package com.obtavan.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.Window;

import com.obtavan.gamesdk.activity.QTMainActivity;
import com.obtavan.gamesdk.activity.home.QTHomePageActivity;
import com.obtavan.gamesdk.activity.message.QTMsgPageActivity;
import com.obtavan.gamesdk.util.ResourceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Job S12: the SNS hub, opened from the SDK's start after login. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandInServer.start();
	}

	@Test
	public void hubShowsTheConfiguredTabsSwitchesAndCloses() throws Exception {
		QTMainActivity hub = Host.openHub("13800000001").get();
		ViewGroup tabbar = (ViewGroup) hub.findViewById(ResourceUtil.getId(hub, "qt_main_tabbar"));
		assertEquals(5, tabbar.getChildCount());
		assertTrue(hub.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(hub.getLocalActivityManager().getCurrentActivity() instanceof QTHomePageActivity);

		tabbar.getChildAt(3).performClick();
		Host.until(() -> hub.getLocalActivityManager().getCurrentActivity() instanceof QTMsgPageActivity);

		hub.findViewById(ResourceUtil.getId(hub, "qt_main_topbar_img_back")).performClick();
		Host.until(hub::isFinishing);
	}
}
