package com.obtavan.gamesdk.network;

import android.content.Context;

import com.obtavan.gamesdk.model.ResponseModel;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;

import java.util.Map;

/**
 * 请求处理: 在请求线程 post 后回调
 * 收到返回 success(ResponseModel, 原始文本) -> onSuccess(原始文本), 网络失败 fail(ResponseModel) -> onFailure
 * notifyStop 之后不再回调
 */
public class QTRequestHandler implements Runnable {

	private Context context;
	private String url;// 请求地址
	private String method = QTPostRequest.POST;// 请求方式
	private String postStr = "";// post 请求内容
	private Throwable error;// 网络异常
	private volatile boolean isStop = false;

	public QTRequestHandler(String url, String postStr) {
		this(null, url, QTPostRequest.POST, postStr);
	}

	public QTRequestHandler(Context context, String url, String method, String postStr) {
		this.context = context;
		this.url = url;
		this.method = method;
		this.postStr = postStr;
	}

	@Override
	public void run() {
		String response = null;
		try {
			response = HttpConnecter.post(url, postStr);
		} catch (Exception e) {
			e.printStackTrace();
			error = e;
		}
		if (isStop) {
			return;
		}

		ResponseModel responseModel = new ResponseModel();
		if (response == null) {
			LogDebugger.exception("response data is null.");
			responseModel.setResult("0");
			responseModel.setData(error == null ? "response data is null." : error.toString());
			fail(responseModel);
			return;
		}

		Map<String, String> data = null;
		if (response.startsWith("{") && response.endsWith("}")) {
			data = JsonUtils.bindDataToModel(response);
		}
		if (data != null && "0".equals(data.get("code"))) {
			responseModel.setResult("1");
			responseModel.setData(data.get("data"));
		} else {
			responseModel.setResult("0");
			responseModel.setData(data == null ? response : data.get("msg"));
		}
		success(responseModel, response);
	}

	/**
	 * 收到服务器返回
	 */
	public void success(ResponseModel response, String responseStr) {
		notifyStop();
		onSuccess(responseStr);
	}

	/**
	 * 网络请求失败
	 */
	public void fail(ResponseModel response) {
		notifyStop();
		onFailure(error, response.getData());
	}

	/**
	 * 请求结束
	 */
	public void notifyStop() {
		isStop = true;
	}

	public void onSuccess(String response) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
