package com.obtavan.gamesdk.model;

/**
 * 圈子评论
 */
public class CCCommentModel {
	private String nickname = "";
	private String cnickname = "";
	private String body = "";

	public CCCommentModel() {
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCnickname() {
		return cnickname;
	}

	public void setCnickname(String cnickname) {
		this.cnickname = cnickname;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
