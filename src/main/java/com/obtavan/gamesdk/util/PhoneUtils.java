package com.obtavan.gamesdk.util;

import android.os.Build;

public class PhoneUtils {

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getPhoneAndroidSDK() {
		return Build.VERSION.SDK_INT;
	}
}
