package com.obtavan.gamesdk.model;

/**
 * 字符串数据
 */
public class StringModel {
	private String str = "";

	public StringModel() {
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}
}
