package com.obtavan.gamesdk.model;

/**
 * 竞技项
 */
public class PKModel {
	private String rid = "";
	private String name = "";
	private String rule = "";
	private String data = "";

	public PKModel() {
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
