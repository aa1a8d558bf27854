package com.obtavan.gamesdk.config;

/**
 * 页面共用的常量: 返回结果的键和值, 列表页的消息码
 */
public class Constant {

	/** QTJSONRequest 等返回 Map 里的错误码/错误描述的键 */
	public static final String KEY_ERROR_NUM = "code";
	public static final String KEY_ERROR_DES = "msg";
	/** 成功的错误码 */
	public static final String SUCCESS = "0";

	/** Intent 里传用户id的键 */
	public static final String KEY_USERID = "uid";

	/** 列表页消息码 (避开 BaseActivity 0-21 和各页面 1000-2006 的消息码) */
	public static final int MSG_PROGRESS_END = 3001;
	public static final int MSG_SUCCESS = 3002;
	public static final int FINISH_HTTP = 3003;
	public static final int DATA_SUCCESS = 3004;
	public static final int DATA_FAILURE = 3005;
}
