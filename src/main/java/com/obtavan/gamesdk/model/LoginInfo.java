package com.obtavan.gamesdk.model;

/**
 * 登录信息 (LoginCallBack.callback 的参数；登录数据见 LoginInfoModel)
 */
public class LoginInfo {

	public LoginInfo() {
	}
}
