package com.obtavan.gamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局广播 (push 服务和各个游戏之间通信)
 */
public class BroadcastUtil {

	public static void sendBroadcast(Context context, Intent intent) {
		context.sendBroadcast(intent);
	}

	/**
	 * 延迟发送广播 (主线程 Handler)
	 */
	public static void sendBroadcastDelayed(Context context, final Intent intent, long delayMillis) {
		final Context appContext = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				appContext.sendBroadcast(intent);
			}
		}, delayMillis);
	}
}
