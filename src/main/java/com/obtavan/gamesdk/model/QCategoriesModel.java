package com.obtavan.gamesdk.model;

/**
 * 问题分类
 */
public class QCategoriesModel {
	private String id = "";
	private String name = "";
	private String desc = "";
	private String user = "";

	public QCategoriesModel() {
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
