package com.obtavan.gamesdk.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * 同步 post (在调用线程)
 * 返回 JSON 文本: 原返回的键 (含 success, errmsg), 以及 data 对象里的键
 */
public class NetWorkModule {

	public static String httpPost(String url, String params) throws Exception {
		String response = HttpConnecter.post(url, params);
		if (response == null) {
			throw new IOException("response data is null.");
		}

		JSONObject json = JSON.parseObject(response);
		Object data = json.get("data");
		if (data instanceof String) {
			String text = ((String) data).trim();
			if (text.startsWith("{") && text.endsWith("}")) {
				data = JSON.parseObject(text);
			}
		}
		if (data instanceof JSONObject) {
			json.putAll((JSONObject) data);
		}
		return json.toJSONString();
	}
}
