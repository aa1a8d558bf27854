package com.obtavan.gamesdk.model;

import java.io.Serializable;

/**
 * 回答列表项
 */
public class AnswerListModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String uid = "";
	private String nickname = "";
	private String face_url = "";
	private String body = "";
	private String pic1_url = "";
	private String numpraise = "";
	private String numcomment = "";
	private String dtime = "";

	public AnswerListModel() {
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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPic1_url() {
		return pic1_url;
	}

	public void setPic1_url(String pic1_url) {
		this.pic1_url = pic1_url;
	}

	public String getNumpraise() {
		return numpraise;
	}

	public void setNumpraise(String numpraise) {
		this.numpraise = numpraise;
	}

	public String getNumcomment() {
		return numcomment;
	}

	public void setNumcomment(String numcomment) {
		this.numcomment = numcomment;
	}

	public String getDtime() {
		return dtime;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	/**
	 * 服务器未返回的字段置为""，返回自身
	 */
	public AnswerListModel parseData() {
		if (id == null) {
			id = "";
		}
		if (uid == null) {
			uid = "";
		}
		if (nickname == null) {
			nickname = "";
		}
		if (face_url == null) {
			face_url = "";
		}
		if (body == null) {
			body = "";
		}
		if (pic1_url == null) {
			pic1_url = "";
		}
		if (numpraise == null) {
			numpraise = "";
		}
		if (numcomment == null) {
			numcomment = "";
		}
		if (dtime == null) {
			dtime = "";
		}
		return this;
	}
}
