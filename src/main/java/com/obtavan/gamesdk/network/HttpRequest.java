package com.obtavan.gamesdk.network;

import com.obtavan.gamesdk.util.LogDebugger;

/**
 * 同步请求 (在调用线程), 参数已在 url 里; 返回原始文本, 失败时为 ""
 */
public class HttpRequest {

	/**
	 * @param isPost
	 *            调用者总是传 true: post (空内容)
	 */
	public static String postNetData(String url, boolean isPost) {
		String response = null;
		try {
			response = HttpConnecter.post(url, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response == null) {
			LogDebugger.exception("response data is null.");
			return "";
		}
		return response;
	}
}
