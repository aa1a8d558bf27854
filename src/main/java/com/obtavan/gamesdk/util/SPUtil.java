package com.obtavan.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtavan.gamesdk.config.Config;

/**
 * SDK 的 SharedPreferences 读写, 全部存在同一个文件里
 */
public class SPUtil {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Config.OBTAVAN_GAME_SDK, Context.MODE_PRIVATE);
	}

	public static String getSP(Context context, String key, String defValue) {
		try {
			return getPreferences(context).getString(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static int getSP(Context context, String key, int defValue) {
		try {
			return getPreferences(context).getInt(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static boolean getSP(Context context, String key, boolean defValue) {
		try {
			return getPreferences(context).getBoolean(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static void setSP(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void setSP(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void setSP(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
