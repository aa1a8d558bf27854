package com.obtavan.gamesdk.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {

	/**
	 * 震动 milliseconds 毫秒 (需要 VIBRATE 权限)
	 */
	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(milliseconds);
		}
	}
}
