package com.obtavan.gamesdk.network;

/**
 * 网络返回状态
 */
public class NetConstant {

	// 返回 status 为成功
	public static final String SUCCESS = "0";
}
