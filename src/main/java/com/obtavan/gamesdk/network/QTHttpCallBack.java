package com.obtavan.gamesdk.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtavan.gamesdk.util.LogDebugger;

/**
 * 在线程池里 post, 回调在主线程
 * 收到 JSON 返回 onLoadSuccess (原始文本, 带 errorcode / errormsg), 网络失败 onLoadFailure, 最后 onFinish
 */
public class QTHttpCallBack extends QTRequestExecutor {

	public QTHttpCallBack(String url, String postStr) {
		super(url, postStr);
	}

	@Override
	public void onQTRequestSuccess(String result) {
		JSONObject json = null;
		String errMsg = "response data is null.";
		try {
			json = JSON.parseObject(result);
		} catch (Exception e) {
			LogDebugger.exception("response data is not json format.");
			errMsg = "response data is not json format.";
		}
		if (json == null) {
			onQTRequestError(-1, errMsg);
			return;
		}
		onLoadSuccess(new HttpResultObject(result));
		onFinish();
	}

	@Override
	public void onQTRequestError(int statuscode, String msg) {
		onLoadFailure(new HttpErrorObject(msg));
		onFinish();
	}

	public void onLoadSuccess(HttpResultObject obj) {
	}

	public void onLoadFailure(HttpErrorObject errObj) {
	}

	public void onFinish() {
	}
}
