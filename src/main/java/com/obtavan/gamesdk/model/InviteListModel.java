package com.obtavan.gamesdk.model;

/**
 * 邀请好友列表项
 */
public class InviteListModel {
	private String userid = "";
	private String nickname = "";
	private String face_url = "";
	private String phone = "";
	private String reason = "";
	private String slink = "";
	private String stxt = "";
	private String type = "";
	private String inviteid = "";

	public InviteListModel() {
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getSlink() {
		return slink;
	}

	public void setSlink(String slink) {
		this.slink = slink;
	}

	public String getStxt() {
		return stxt;
	}

	public void setStxt(String stxt) {
		this.stxt = stxt;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInviteid() {
		return inviteid;
	}

	public void setInviteid(String inviteid) {
		this.inviteid = inviteid;
	}
}
