package com.obtavan.gamesdk.model;

/**
 * 请求结果
 * result 为"1"时成功
 */
public class ResponseModel {
	private String result = "";
	private String data = "";

	public ResponseModel() {
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
