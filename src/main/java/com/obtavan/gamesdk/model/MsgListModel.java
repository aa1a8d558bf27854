package com.obtavan.gamesdk.model;

/**
 * 消息菜单项
 */
public class MsgListModel {
	private String id = "";
	private String name = "";
	private String desc = "";
	private String link = "";

	public MsgListModel() {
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

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
