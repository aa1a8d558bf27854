package com.obtavan.gamesdk.model;

import java.io.Serializable;

/**
 * 成绩动画数据
 */
public class ScoreAnimModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String rid = "";
	private String myface = "";
	private String myname = "";
	private String myplace = "";
	private String myscore = "";
	private String userface = "";
	private String username = "";
	private String userplace = "";
	private String userscore = "";
	private String durl = "";
	private String stxt = "";

	public ScoreAnimModel() {
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getMyface() {
		return myface;
	}

	public void setMyface(String myface) {
		this.myface = myface;
	}

	public String getMyname() {
		return myname;
	}

	public void setMyname(String myname) {
		this.myname = myname;
	}

	public String getMyplace() {
		return myplace;
	}

	public void setMyplace(String myplace) {
		this.myplace = myplace;
	}

	public String getMyscore() {
		return myscore;
	}

	public void setMyscore(String myscore) {
		this.myscore = myscore;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserplace() {
		return userplace;
	}

	public void setUserplace(String userplace) {
		this.userplace = userplace;
	}

	public String getUserscore() {
		return userscore;
	}

	public void setUserscore(String userscore) {
		this.userscore = userscore;
	}

	public String getDurl() {
		return durl;
	}

	public void setDurl(String durl) {
		this.durl = durl;
	}

	public String getStxt() {
		return stxt;
	}

	public void setStxt(String stxt) {
		this.stxt = stxt;
	}
}
