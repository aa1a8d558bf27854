package com.obtavan.gamesdk;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.obtavan.gamesdk.a.extend.gs.QTGSPayMIUtils;
import com.obtavan.gamesdk.activity.QTDemoActivity0;
import com.obtavan.gamesdk.activity.QTMainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers: the SDK's start up to the hub, and waiting for work that the code does on its own threads. */
public class Host {

	/**
	 * From the SDK's start: the demo, a login through ObtaVan's calls (a code sent, then bound), and a
	 * tap on the floating icon, which opens the SNS hub.
	 */
	public static ActivityController<QTMainActivity> openHub(String phone) throws Exception {
		QTDemoActivity0 demo = SdkDemoTest.startDemo().get();
		SdkDialogsTest.login(demo, phone);
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		Field icon = QTGSPayMIUtils.class.getDeclaredField("mPay");
		icon.setAccessible(true);
		((View) icon.get(null)).performClick();
		Intent hub = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		allowEmbeddedActivities();
		ActivityController<QTMainActivity> main = Robolectric.buildActivity(QTMainActivity.class, hub).setup();
		until(() -> main.get().getLocalActivityManager().getCurrentActivity() != null);
		return main;
	}

	/**
	 * The host's gap: when an ActivityGroup (the SDK hub, the app's tab frame) starts an embedded
	 * activity, API 35 asks the system context's package manager for the SDK sandbox package;
	 * Robolectric's ActivityThread has no system context and its package manager can't answer.
	 */
	public static void allowEmbeddedActivities() throws Exception {
		Context app = RuntimeEnvironment.getApplication().getBaseContext();
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app);
		Object pm = ReflectionHelpers.getField(app.getPackageManager(), "mPM");
		Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
		ReflectionHelpers.setField(app.getPackageManager(), "mPM", Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] {ipm},
				(proxy, method, args) -> "getSdkSandboxPackageName".equals(method.getName()) ? "" : method.invoke(pm, args)));
	}

	/**
	 * The host's gap: Robolectric refuses every implicit service intent; the platform refuses them only
	 * from apps that target API 21 or later (the push receiver starts its service by action).
	 * Registered in robolectric.properties.
	 */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class TargetSdkServiceIntents extends ShadowContextImpl {
		@Implementation
		@Override
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				super.validateServiceIntent(service);
			}
		}
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("condition not reached in time", condition.getAsBoolean());
	}
}
