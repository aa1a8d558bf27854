package com.obtavan.gamesdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class IMEIUtil {

	private static final String KEY_DEVICE_UUID = "qt_device_uuid";

	/**
	 * 设备id: IMEI, 取不到时用 ANDROID_ID, 都没有时用本机保存的随机id
	 */
	public static String getDeviceIdAndroidId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			// 没有 READ_PHONE_STATE 权限或新系统不再提供 IMEI
		}
		if (StringUtils.isNull(deviceId, true)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (StringUtils.isNull(deviceId, true)) {
			deviceId = SPUtil.getSP(context, KEY_DEVICE_UUID, "");
			if (StringUtils.isNull(deviceId)) {
				deviceId = UUID.randomUUID().toString().replace("-", "");
				SPUtil.setSP(context, KEY_DEVICE_UUID, deviceId);
			}
		}
		return deviceId;
	}

	/**
	 * 生成新的 push 客户端id (也是 MQTT clientId, 不超过23个字符)
	 */
	public static String creatPushClientId(Context context) {
		String seed = getDeviceIdAndroidId(context) + System.currentTimeMillis() + UUID.randomUUID();
		return "qt" + MD5Util.md5(seed).substring(0, 21);
	}
}
