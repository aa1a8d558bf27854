package com.obtavan.gamesdk.model;

import java.io.Serializable;

/**
 * 留言
 */
public class MsgShowListModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fid = "";
	private String nickname = "";
	private String face_url = "";
	private String body = "";
	private String dtime = "";
	private String qid = "";// 问答消息所说的问题

	public MsgShowListModel() {
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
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

	public String getDtime() {
		return dtime;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}
}
