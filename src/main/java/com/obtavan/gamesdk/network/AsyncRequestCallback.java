package com.obtavan.gamesdk.network;

/**
 * 发送请求, 不关心返回内容; 请求结束后在请求线程调用 afterRequest
 */
public abstract class AsyncRequestCallback extends QTAbstractRequest {

	public AsyncRequestCallback(String url, String postStr) {
		super(url, POST, postStr);
	}

	@Override
	protected void onResponse(String response) {
		afterRequest();
	}

	/**
	 * 请求结束
	 */
	public abstract void afterRequest();
}
