package com.obtavan.gamesdk.model;

/**
 * 发现菜单项
 */
public class FindModel {
	private String id = "";
	private String name = "";
	private String link = "";

	public FindModel() {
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

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
