package com.obtavan.gamesdk.model;

/**
 * 排行榜配置
 */
public class RankConfigModel {
	private String id = "";
	private String name = "";
	private String unit = "";
	private String pkmode = "";

	public RankConfigModel() {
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

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPkmode() {
		return pkmode;
	}

	public void setPkmode(String pkmode) {
		this.pkmode = pkmode;
	}
}
