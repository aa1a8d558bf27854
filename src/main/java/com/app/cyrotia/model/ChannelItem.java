package com.app.cyrotia.model;

/**
 * 首页栏目
 */
public class ChannelItem {

	int id;
	String name = "";
	String slug = "";
	int orderId;
	int selected;// 1 选中

	public ChannelItem(int id, String name, String slug, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.slug = slug;
		this.orderId = orderId;
		this.selected = selected;
	}

	public String getName() {
		return (name == null ? "" : name);
	}

	public String getSlug() {
		return (slug == null ? "" : slug);
	}
}
