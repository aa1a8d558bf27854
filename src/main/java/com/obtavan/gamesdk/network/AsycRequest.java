package com.obtavan.gamesdk.network;

import android.content.Context;

import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;

import org.json.JSONException;

import java.util.Map;

/**
 * 在线程池里 post, onResult 在主线程
 * result_code 为 1 时 result 为返回的 data; 否则为 0, jsonDesc 为失败信息
 */
public abstract class AsycRequest implements Runnable {

	private static final int RESULT_SUCCESS = 1;
	private static final int RESULT_FAILURE = 0;

	private Context context;
	private String url;// 请求地址
	private String method = QTPostRequest.POST;// 请求方式
	private String params = "";// post 请求内容
	private int index;// 请求的页

	// 返回的说明 (msg)
	protected String jsonDesc = "";

	public AsycRequest(Context context, String url, String method, String params, int index) {
		this.context = context;
		this.url = url;
		this.method = method;
		this.params = params;
		this.index = index;
	}

	@Override
	public void run() {
		String response = null;
		try {
			response = HttpConnecter.post(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, String> data = null;
		if (response == null) {
			LogDebugger.exception("response data is null.");
		} else if (response.startsWith("{") && response.endsWith("}")) {
			data = JsonUtils.bindDataToModel(response);
		}

		final int resultCode;
		final String result;
		final String desc;
		if (data == null) {
			resultCode = RESULT_FAILURE;
			result = response;
			desc = context.getString(ResourceUtil.getStringId(context, "qt_string_networkerrorinfo"));
		} else {
			resultCode = "0".equals(data.get("code")) ? RESULT_SUCCESS : RESULT_FAILURE;
			result = data.get("data");
			desc = data.get("msg");
		}
		QTRequestExecutor.postToMain(new Runnable() {
			@Override
			public void run() {
				jsonDesc = desc;
				try {
					onResult(url, params, resultCode, result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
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
