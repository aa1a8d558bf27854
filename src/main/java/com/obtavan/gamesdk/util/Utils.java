package com.obtavan.gamesdk.util;

import android.app.Activity;
import android.content.Context;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.activity.QTMainActivity;

public class Utils {

	/**
	 * 退出登录, 关闭 SNS 和当前页面 (同 QTUserInfoActivity 的退出)
	 */
	public static void doLogout(Context context) {
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			ObtaVan.qt_logout(act, null);
			if (QTMainActivity.getInstance() != null) {
				QTMainActivity.getInstance().doClose();
			}
			act.finish();
		}
	}
}
