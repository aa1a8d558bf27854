package com.obtavan.gamesdk.model;

/**
 * 首页推荐
 */
public class HomeCpsModel {
	private String id = "";
	private String type = "";
	private String content = "";
	private String ext = "";
	private String pic1_url = "";
	private String pic2_url = "";

	public HomeCpsModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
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
