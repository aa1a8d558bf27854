package com.obtavan.gamesdk.network;

import android.content.Context;

import com.obtavan.gamesdk.model.ResponseModel;

/**
 * 请求处理: 在请求线程 post 后回调
 * 收到返回 success(ResponseModel, 原始文本) -> onSuccess(原始文本), 网络失败 fail(ResponseModel) -> onFailure
 * notifyStop 之后不再回调
 */
public class QTRequestHandler extends QTAbstractRequest {

	private volatile boolean isStop = false;

	public QTRequestHandler(String url, String postStr) {
		this(null, url, QTPostRequest.POST, postStr);
	}

	public QTRequestHandler(Context context, String url, String method, String postStr) {
		super(url, method, postStr);
	}

	@Override
	protected void onResponse(String response) {
		if (isStop) {
			return;
		}

		if (response == null) {
			ResponseModel responseModel = new ResponseModel();
			responseModel.setResult("0");
			responseModel.setData(error == null ? "response data is null." : error.toString());
			fail(responseModel);
			return;
		}
		success(new ResponseModel(), response);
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
