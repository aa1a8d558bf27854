package com.obtavan.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obtavan.gamesdk.activity.QTDemoActivity0;
import com.obtavan.gamesdk.push.QTPushService;
import com.obtavan.gamesdk.util.SPUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/** Jobs S25 and S8: the push service against a real MQTT broker (mosquitto on a port of this machine). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	static Process broker;
	static String brokerUri;
	ServiceController<QTPushService> service;

	@BeforeClass
	public static void servers() throws Exception {
		StandInServer.start();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String host = InetAddress.getByName("push.gameportal.example").getHostAddress();
		File conf = File.createTempFile("mosquitto", ".conf");
		Files.write(conf.toPath(), ("listener " + port + " " + host + "\nallow_anonymous true\n").getBytes(StandardCharsets.UTF_8));
		broker = new ProcessBuilder("mosquitto", "-c", conf.getPath()).inheritIO().start();
		System.setProperty("push.port", String.valueOf(port));
		brokerUri = "tcp://" + host + ":" + port;
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			try (Socket ready = new Socket(host, port)) {
				break;
			} catch (IOException notYet) {
			}
		}
	}

	@AfterClass
	public static void stopBroker() {
		broker.destroy();
	}

	@After
	public void stopService() {
		service.destroy();
		QTPushService.clientId = "";
		QTPushService.allTopics = null;
	}

	/** The demo starts; registerGame readies push, and the service it starts connects and subscribes. */
	QTDemoActivity0 startPush() throws Exception {
		QTDemoActivity0 demo = SdkDemoTest.startDemo().get();
		Application app = RuntimeEnvironment.getApplication();
		Host.until(() -> {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			return shadowOf(app).peekNextStartedService() != null;
		});
		service = Robolectric.buildService(QTPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Host.until(() -> QTPushService.allTopics != null);
		return demo;
	}

	@Test
	public void noticesPublishedToTheGameReachTheGameReceiverAndTheNotificationOpensTheLatest() throws Exception {
		QTDemoActivity0 demo = startPush();
		MqttClient publisher = new MqttClient(brokerUri, "test-publisher", null);
		publisher.connect();
		String notice = "{\"tid\":\"%s\",\"tp\":\"2\",\"p\":\"com.cyrotia.app\",\"c\":\"\",\"tit\":\"公告\",\"msg\":\"%s\","
				+ "\"pop\":\"1\",\"url\":\"\",\"ext\":\"\"}";
		publisher.publish("game/10000", String.format(notice, "t1", "今晚维护").getBytes(StandardCharsets.UTF_8), 1, false);
		publisher.publish("game/10000", String.format(notice, "t2", "维护延后").getBytes(StandardCharsets.UTF_8), 1, false);
		publisher.disconnect();
		Host.until(() -> SPUtil.getSP(demo, "KEY_MSG_NOTICE_NUM", 0) == 2);
		assertEquals("公告:维护延后", SPUtil.getSP(demo, "KEY_MSG_NOTICE_STR", ""));
		NotificationManager nm = (NotificationManager) demo.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertTrue(shown.getSmallIcon().getResId() != 0);

		// a tap on it reports and opens the latest notice
		shown.contentIntent.send();
		Host.until(() -> StandInServer.game().store.containsKey("pushFeedback"));
		assertEquals("t2", StandInServer.game().store.getJSONArray("pushFeedback").getJSONObject(0).getString("tid"));
	}

	@Test
	public void printTopicsMakesTheRunningServicePrintThem() throws Exception {
		QTDemoActivity0 demo = startPush();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(demo, QTPushService.class);
		shadowOf((ActivityManager) demo.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			SdkDemoTest.click(demo, "qt_btn_play2");
			Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
			Intent alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			service.withIntent(alarm).startCommand(0, 2);
			ShadowLooper.idleMainLooper();
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("show online t 1 game/10000"));
	}
}
