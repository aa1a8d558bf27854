package com.obtavan.gamesdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtavan.gamesdk.util.LogDebugger;

/**
 * 网络变化: 记录是否有网络, 网络恢复时快速重连推送
 */
public class QTNetChangeReceiver extends BroadcastReceiver {

	public static boolean isConnected = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();

		boolean wasConnected = isConnected;
		isConnected = info != null && info.isConnected();

		LogDebugger.info("QTNetChangeReceiver", "isConnected " + isConnected + " package " + context.getPackageName());

		if (isConnected && !wasConnected) {
			Intent i = new Intent(QTPushConfig.PUSH_ACTION_QUICK_RESTART);
			i.putExtra(QTPushConfig.PUSH_TARGET_PACKAGE, "" + context.getPackageName());
			context.sendBroadcast(i);
		}
	}
}
