package com.obtavan.gamesdk;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/** Test helpers: the stand-in servers, and waiting for work that the code does on its own threads. */
public class Host {

	public static void startServers() throws Exception {
		StandInServer.start();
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
