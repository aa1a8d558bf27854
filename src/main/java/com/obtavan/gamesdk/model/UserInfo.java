package com.obtavan.gamesdk.model;

/**
 * 用户信息 (LoginCallBack.callback 的参数；用户数据见 UserModel)
 */
public class UserInfo {

	public UserInfo() {
	}
}
