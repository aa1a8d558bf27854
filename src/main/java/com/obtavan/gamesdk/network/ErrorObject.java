package com.obtavan.gamesdk.network;

/**
 * 请求失败信息
 */
public class ErrorObject {

	private String errorMsg;

	public ErrorObject(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
