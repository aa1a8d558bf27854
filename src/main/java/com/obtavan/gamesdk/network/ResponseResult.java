package com.obtavan.gamesdk.network;

/**
 * 请求结果: 成功时 content 为返回的 data, 失败时为错误信息
 */
public class ResponseResult {

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILURE = 1;

	private int resultType;
	private String content;

	public ResponseResult(int resultType, String content) {
		this.resultType = resultType;
		this.content = content;
	}

	public int getResultType() {
		return resultType;
	}

	public String getContent() {
		return content;
	}
}
