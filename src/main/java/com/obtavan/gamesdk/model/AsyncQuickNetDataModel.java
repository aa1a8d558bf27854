package com.obtavan.gamesdk.model;

/**
 * 请求返回数据
 * status 为0时成功，tag 为发起请求时带的标记
 */
public class AsyncQuickNetDataModel {
	private int status;
	private String message = "";
	private String data = "";
	private Object tag;

	public AsyncQuickNetDataModel() {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
