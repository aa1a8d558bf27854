package com.app.cyrotia.model;

/**
 * 分类项 (taxonomy term)
 */
public class TermsModel {

	String title = "";
	String slug = "";

	public String getTitle() {
		return (title == null ? "" : title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSlug() {
		return (slug == null ? "" : slug);
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}
}
