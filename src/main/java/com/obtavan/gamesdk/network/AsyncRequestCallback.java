package com.obtavan.gamesdk.network;

import com.obtavan.gamesdk.util.LogDebugger;

/**
 * 发送请求, 不关心返回内容; 请求结束后在请求线程调用 afterRequest
 */
public abstract class AsyncRequestCallback implements Runnable {

	private String url;// 请求地址
	private String postStr = "";// post 请求内容

	public AsyncRequestCallback(String url, String postStr) {
		this.url = url;
		this.postStr = postStr;
	}

	@Override
	public void run() {
		try {
			String response = HttpConnecter.post(url, postStr);
			if (response == null) {
				LogDebugger.exception("response data is null.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		afterRequest();
	}

	/**
	 * 请求结束
	 */
	public abstract void afterRequest();
}
