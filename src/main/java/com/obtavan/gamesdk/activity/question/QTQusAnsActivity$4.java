package com.obtavan.gamesdk.activity.question;

import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.Map;

class QTQusAnsActivity$4 extends QTPostRequest {
	final QTQusAnsActivity	activity;

	QTQusAnsActivity$4(final QTQusAnsActivity activity, String url, String data) {
		super(url, data);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map response) {
		if (response != null && response.get("msg") != null) {
			ToastUtil.showToast(activity.mContext, response.get("msg") + "");
		} else {
			ToastUtil.showToast(activity.mContext, activity.getStringId("qt_string_request_success"));
		}
		activity.sendMessage(3);		// 关闭进度条
		activity.sendMessage(QTQusAnsActivity.ANS_SUCCESS);
	}

	@Override
	protected void onFailure(Map response) {
		if (response != null && response.get("msg") != null) {
			ToastUtil.showToast(activity.mContext, response.get("msg") + "");
		} else {
			ToastUtil.showToast(activity.mContext, activity.getStringId("qt_string_request_failure"));
		}
		activity.sendMessage(3);		// 关闭进度条
	}
}
