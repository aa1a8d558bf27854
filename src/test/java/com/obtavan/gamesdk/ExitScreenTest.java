package com.obtavan.gamesdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtavan.gamesdk.a.extend.QTOutActivity;
import com.obtavan.gamesdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job S10: the exit screen; cancel returns, quit calls the registered callback. */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {

	@Test
	public void cancelReturnsAndQuitCallsTheGame() {
		boolean[] quit = new boolean[1];
		QTOutActivity.setMainActivity(() -> quit[0] = true);
		QTOutActivity cancel = Robolectric.buildActivity(QTOutActivity.class).setup().get();
		cancel.findViewById(ResourceUtil.getId(cancel, "qt_gsout_action2")).performClick();
		assertTrue(cancel.isFinishing());
		assertFalse(quit[0]);

		QTOutActivity exit = Robolectric.buildActivity(QTOutActivity.class).setup().get();
		exit.findViewById(ResourceUtil.getId(exit, "qt_gsout_action1")).performClick();
		assertTrue(quit[0]);
		assertTrue(exit.isFinishing());
	}
}
