package com.obtavan.gamesdk.network;

import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.Map;

/**
 * 在请求线程 post, code 为 "0" 时把 data 交给 callback
 * data 不是 JSON (3DES 加密的文本) 时 isDecrypt 为 true, 由调用者解密; 失败时 callback(false, null)
 */
public abstract class SimpleCallback implements Runnable {

	private String url;// 请求地址
	private String postStr = "";// post 请求内容

	public SimpleCallback(String url, String postStr) {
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
		}

		Map<String, String> data = null;
		if (response == null) {
			LogDebugger.exception("response data is null.");
		} else if (response.startsWith("{") && response.endsWith("}")) {
			data = JsonUtils.bindDataToModel(response);
		}

		if (data == null || !"0".equals(data.get("code"))) {
			callback(false, null);
			return;
		}
		String result = data.get("data");
		boolean isDecrypt = false;
		if (!StringUtils.isNull(result)) {
			String text = result.trim();
			isDecrypt = !(text.startsWith("{") || text.startsWith("["));
		}
		callback(isDecrypt, result);
	}

	/**
	 * @param isDecrypt
	 *            result 需要解密
	 * @param result
	 *            返回的 data
	 */
	public abstract void callback(boolean isDecrypt, String result);
}
