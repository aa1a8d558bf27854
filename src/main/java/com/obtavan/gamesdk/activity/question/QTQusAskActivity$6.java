package com.obtavan.gamesdk.activity.question;

import android.content.Context;

import com.obtavan.gamesdk.framework.BaseActivity;
import com.obtavan.gamesdk.model.UserDataModel;
import com.obtavan.gamesdk.util.JsonUtils;

import java.util.Map;

class QTQusAskActivity$6 extends BaseActivity.Request {
	final QTQusAskActivity	activity;

	QTQusAskActivity$6(final QTQusAskActivity activity, Context context, String url, String method, String post) {
		super(context, url, method, post);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map data) {
		// 可用积分 point1
		activity.mUserDataModel = (UserDataModel) JsonUtils.bindData((String) data.get("data"), UserDataModel.class);
		activity.sendMessage(3);
	}
}
