package com.obtavan.gamesdk.network;

/**
 * 请求返回: result 为 JSON 文本 {"errorcode", "errormsg", "data"}
 */
public class HttpResultObject {

	private String result;

	public HttpResultObject(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}
}
