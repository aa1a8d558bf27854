package com.obtavan.gamesdk.network;

import android.content.Context;

import com.obtavan.gamesdk.util.ResourceUtil;

import org.json.JSONException;

import java.util.Map;

/**
 * 在线程池里 post, onResult 在主线程
 * result_code 为 1 时 result 为返回的 data; 否则为 0, jsonDesc 为失败信息
 */
public abstract class AsycRequest extends QTRequestExecutor {

	private static final int RESULT_SUCCESS = 1;
	private static final int RESULT_FAILURE = 0;

	private Context context;

	// 返回的说明 (msg)
	protected String jsonDesc = "";

	public AsycRequest(Context context, String url, String method, String params, int index) {
		super(context, url, method, params);
		this.context = context;
	}

	@Override
	public void onQTRequestSuccess(String response) {
		Map<String, String> data = parse(response);
		if (data == null) {
			result(RESULT_FAILURE, response,
					context.getString(ResourceUtil.getStringId(context, "qt_string_networkerrorinfo")));
		} else {
			result("0".equals(data.get("code")) ? RESULT_SUCCESS : RESULT_FAILURE, data.get("data"), data.get("msg"));
		}
	}

	@Override
	public void onQTRequestError(int statuscode, String msg) {
		result(RESULT_FAILURE, null, context.getString(ResourceUtil.getStringId(context, "qt_string_networkerrorinfo")));
	}

	private void result(int resultCode, String result, String desc) {
		jsonDesc = desc;
		try {
			onResult(url, postStr, resultCode, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求结果
	 *
	 * @param function
	 *            请求地址
	 * @param params
	 *            请求内容
	 * @param result_code
	 *            1 成功, 0 失败
	 * @param result
	 *            返回的 data
	 */
	public abstract void onResult(String function, String params, int result_code, String result)
			throws JSONException;
}
