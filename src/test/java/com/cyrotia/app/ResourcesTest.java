package com.cyrotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void layoutIsFoundUnderItsCommittedId() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(R.layout.qtout, app.getResources().getIdentifier("qtout", "layout", app.getPackageName()));
		View root = LayoutInflater.from(app).inflate(R.layout.qtout, null);
		assertEquals(RelativeLayout.class, root.getClass());
		assertNotNull(root.findViewById(R.id.qt_gsout_action1));
	}
}
