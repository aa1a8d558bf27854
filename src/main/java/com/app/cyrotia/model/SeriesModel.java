package com.app.cyrotia.model;

/**
 * 专题 (series); icon 是相对 http://www.media-site.example/ 的路径
 */
public class SeriesModel {

	String icon = "";

	public String getIcon() {
		return (icon == null ? "" : icon);
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
