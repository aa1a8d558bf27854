package com.obtavan.gamesdk.model;

import java.io.Serializable;

/**
 * 用户
 */
public class UserModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userid = "";
	private String nickname = "";
	private String face_url = "";
	private String phone = "";
	private String is_friend = "";
	private String pktxt = "";
	private String tags = "";
	private String sex = "";
	private String birthday = "";
	private String rank = "";
	private String stxt = "";
	private String code = "";
	private String reason = "";
	private String type = "";
	private String invite_type = "";
	private String inviteid = "";
	private String sortLetters = "";
	/** 是否选中 */
	public boolean isSelected;

	public UserModel() {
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

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public String getPktxt() {
		return pktxt;
	}

	public void setPktxt(String pktxt) {
		this.pktxt = pktxt;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getStxt() {
		return stxt;
	}

	public void setStxt(String stxt) {
		this.stxt = stxt;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInvite_type() {
		return invite_type;
	}

	public void setInvite_type(String invite_type) {
		this.invite_type = invite_type;
	}

	public String getInviteid() {
		return inviteid;
	}

	public void setInviteid(String inviteid) {
		this.inviteid = inviteid;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
