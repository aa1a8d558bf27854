package com.obtavan.gamesdk.network;

import com.obtavan.gamesdk.util.StringUtils;

import java.util.Map;

/**
 * 在请求线程 post, code 为 "0" 时把 data 交给 callback
 * data 不是 JSON (3DES 加密的文本) 时 isDecrypt 为 true, 由调用者解密; 失败时 callback(false, null)
 */
public abstract class SimpleCallback extends QTPostRequest {

	public SimpleCallback(String url, String postStr) {
		super(url, postStr);
	}

	@Override
	protected void onSuccess(Map<String, String> data) {
		String result = data.get("data");
		boolean isDecrypt = false;
		if (!StringUtils.isNull(result)) {
			String text = result.trim();
			isDecrypt = !(text.startsWith("{") || text.startsWith("["));
		}
		callback(isDecrypt, result);
	}

	@Override
	protected void onFailure(Map<String, String> data) {
		callback(false, null);
	}

	/**
	 * @param isDecrypt
	 *            result 需要解密
	 * @param result
	 *            返回的 data
	 */
	public abstract void callback(boolean isDecrypt, String result);
}
