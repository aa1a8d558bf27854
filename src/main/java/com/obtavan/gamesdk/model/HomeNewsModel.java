package com.obtavan.gamesdk.model;

/**
 * 首页新闻
 */
public class HomeNewsModel {
	private String id = "";
	private String id2 = "";
	private String type = "";
	private String title = "";
	private String content = "";
	private String link = "";
	private String dtime = "";
	private String pic1_url = "";
	private String pic2_url = "";

	public HomeNewsModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setId2(String id2) {
		this.id2 = id2;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public String getPic1_url() {
		return pic1_url;
	}

	public void setPic1_url(String pic1_url) {
		this.pic1_url = pic1_url;
	}

	public void setPic2_url(String pic2_url) {
		this.pic2_url = pic2_url;
	}
}
