package com.obtavan.gamesdk.model;

import java.util.ArrayList;

/**
 * 圈子列表项
 */
public class CCListModel {
	private String id = "";
	private String uid = "";
	private String type = "";
	private String nickname = "";
	private String face_url = "";
	private String body = "";
	private String desc = "";
	private String dtime = "";
	private String pic1 = "";
	private String numpraise = "";
	private String numcomment = "";
	private ArrayList<CCCommentModel> comms;

	public CCListModel() {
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDtime() {
		return dtime;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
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

	public ArrayList<CCCommentModel> getComms() {
		return comms;
	}

	public void setComms(ArrayList<CCCommentModel> comms) {
		this.comms = comms;
	}
}
