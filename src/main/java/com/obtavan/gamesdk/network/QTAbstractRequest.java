package com.obtavan.gamesdk.network;

import com.obtavan.gamesdk.util.LogDebugger;

/**
 * 请求基类: 在请求线程 post, 返回文本交给 onResponse (失败时为 null)
 */
public abstract class QTAbstractRequest implements Runnable {

	public static final String POST = "post";

	private String url;// 请求地址
	private String postStr = "";// post 请求内容
	Exception error;// 网络异常

	public QTAbstractRequest(String url, String method, String postStr) {
		this.url = url;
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
		if (response == null) {
			LogDebugger.exception("response data is null.");
		}
		onResponse(response);
	}

	/**
	 * 服务器返回的原始文本, 网络失败时为 null
	 */
	protected abstract void onResponse(String response);
}
