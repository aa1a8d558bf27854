package com.obtavan.gamesdk.model;

/**
 * 首页活动
 */
public class HomeActsModel {
	private String id = "";
	private String title = "";
	private String date = "";
	private String place = "";
	private String pic_url = "";

	public HomeActsModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
}
