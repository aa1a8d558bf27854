package com.obtavan.gamesdk.model;

/**
 * 用户积分
 */
public class UserDataModel {
	private String point1 = "";

	public UserDataModel() {
	}

	public String getPoint1() {
		return point1;
	}

	public void setPoint1(String point1) {
		this.point1 = point1;
	}
}
