package com.obtavan.gamesdk.util;

import android.util.Log;

import com.obtavan.gamesdk.config.Config;

/**
 * 日志输出; 调试日志只在 Config.showDebugLog 打开时输出
 */
public class LogDebugger {

	private static final String TAG = "ObtaVan";

	public static void info(String tag, String msg) {
		if (Config.showDebugLog) {
			Log.i(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void println(String msg) {
		if (Config.showDebugLog) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void print(String msg) {
		if (Config.showDebugLog) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void warn(String tag, String msg) {
		Log.w(String.valueOf(tag), String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static void exception(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
