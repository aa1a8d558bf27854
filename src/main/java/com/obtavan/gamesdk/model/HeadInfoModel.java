package com.obtavan.gamesdk.model;

/**
 * 返回头信息
 * code 为0时成功
 */
public class HeadInfoModel {
	private int code;
	private String message = "";

	public HeadInfoModel() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
