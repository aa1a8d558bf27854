package com.obtavan.gamesdk.model;

/**
 * 举报类型
 */
public class ReportModel {
	private String id = "";
	private String name = "";

	public ReportModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
