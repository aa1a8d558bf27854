package com.obtavan.gamesdk.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtavan.gamesdk.util.LogDebugger;

/**
 * 在线程池里 post, 回调在主线程
 * 收到返回 onLoadSuccess (结果里 errorcode = code, errormsg = msg), 网络失败 onLoadFailure, 最后 onFinish
 */
public class QTHttpCallBack implements Runnable {

	private String url;// 请求地址
	private String postStr = "";// post 请求内容

	public QTHttpCallBack(String url, String postStr) {
		this.url = url;
		this.postStr = postStr;
	}

	@Override
	public void run() {
		String response = null;
		String errMsg = "response data is null.";
		try {
			response = HttpConnecter.post(url, postStr);
		} catch (Exception e) {
			e.printStackTrace();
			errMsg = e.toString();
		}

		JSONObject json = null;
		if (response != null) {
			try {
				json = JSON.parseObject(response);
			} catch (Exception e) {
				LogDebugger.exception("response data is not json format.");
				errMsg = "response data is not json format.";
			}
		} else {
			LogDebugger.exception(errMsg);
		}

		final HttpResultObject result;
		final HttpErrorObject error;
		if (json != null) {
			json.put("errorcode", json.getString("code"));
			json.put("errormsg", json.getString("msg"));
			result = new HttpResultObject(json.toJSONString());
			error = null;
		} else {
			result = null;
			error = new HttpErrorObject(errMsg);
		}
		QTRequestExecutor.postToMain(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					onLoadSuccess(result);
				} else {
					onLoadFailure(error);
				}
				onFinish();
			}
		});
	}

	public void onLoadSuccess(HttpResultObject obj) {
	}

	public void onLoadFailure(HttpErrorObject errObj) {
	}

	public void onFinish() {
	}
}
