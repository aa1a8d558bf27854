package com.obtavan.gamesdk.model;

/**
 * 竞技记录
 */
public class PKListModel {
	private String pkid = "";
	private String userid = "";
	private String userface = "";
	private String pktext = "";
	private String result = "";
	private String dtime = "";

	public PKListModel() {
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getPktext() {
		return pktext;
	}

	public void setPktext(String pktext) {
		this.pktext = pktext;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getDtime() {
		return dtime;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}
}
