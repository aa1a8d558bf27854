package com.obtavan.gamesdk.model;

/**
 * 首页问题
 */
public class HomeQtsModel {
	private String id = "";
	private String uid = "";
	private String title = "";
	private String body = "";
	private String nickname = "";
	private String face_url = "";
	private String numclick = "";
	private String dtime = "";
	private String pic_url = "";
	private String result = "";

	public HomeQtsModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getNumclick() {
		return numclick;
	}

	public void setNumclick(String numclick) {
		this.numclick = numclick;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
