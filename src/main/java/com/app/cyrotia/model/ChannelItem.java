package com.app.cyrotia.model;

/**
 * 首页栏目
 */
public class ChannelItem {

	String name = "";
	String slug = "";

	public ChannelItem(int id, String name, String slug, int orderId, int selected) {
		this.name = name;
		this.slug = slug;
	}

	public String getName() {
		return (name == null ? "" : name);
	}

	public String getSlug() {
		return (slug == null ? "" : slug);
	}
}
