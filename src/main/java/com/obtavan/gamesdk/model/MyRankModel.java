package com.obtavan.gamesdk.model;

/**
 * 我的排名
 */
public class MyRankModel {
	private String place = "";
	private String score = "";
	private String shareurl = "";
	private String sharetxt = "";

	public MyRankModel() {
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getSharetxt() {
		return sharetxt;
	}

	public void setSharetxt(String sharetxt) {
		this.sharetxt = sharetxt;
	}
}
