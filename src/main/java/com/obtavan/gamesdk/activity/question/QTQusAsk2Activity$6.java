package com.obtavan.gamesdk.activity.question;

import com.obtavan.gamesdk.network.QTPostRequest;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.Map;

class QTQusAsk2Activity$6 extends QTPostRequest {
	final QTQusAsk2Activity	activity;

	QTQusAsk2Activity$6(final QTQusAsk2Activity activity, String url, String data) {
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
		activity.sendMessage(QTQusAsk2Activity.ASK_SUCCESS);
	}

	@Override
	protected void onFailure(Map response) {
		// 输入框里的补充内容没有被清空, 留给用户修改后再发
		if (response != null && response.get("msg") != null) {
			ToastUtil.showToast(activity.mContext, response.get("msg") + "");
		} else {
			ToastUtil.showToast(activity.mContext, activity.getStringId("qt_string_request_failure"));
		}
		activity.sendMessage(3);		// 关闭进度条
	}
}
