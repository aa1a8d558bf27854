package com.obtavan.gamesdk.network;

/**
 * 网络请求失败信息
 */
public class HttpErrorObject extends ErrorObject {

	public HttpErrorObject(String errorMsg) {
		super(errorMsg);
	}
}
