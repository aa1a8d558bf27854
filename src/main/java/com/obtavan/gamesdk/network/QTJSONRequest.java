package com.obtavan.gamesdk.network;

import java.util.Map;

/**
 * 返回的 JSON 转成 Map (code / msg / data) 后交给 onSuccess, 由调用者判断 code
 */
public class QTJSONRequest extends QTAbstractRequest {

	public QTJSONRequest(String url, String method, String postStr) {
		super(url, method, postStr);
	}

	@Override
	protected void onResponse(String response) {
		Map data = QTRequestExecutor.parse(response);
		if (data != null) {
			onSuccess(data);
		}
	}

	/**
	 * 返回内容
	 */
	protected void onSuccess(Map data) {
	}
}
