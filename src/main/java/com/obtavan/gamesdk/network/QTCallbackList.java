package com.obtavan.gamesdk.network;

import android.content.Context;

import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表请求: 在线程池里 post, 回调在主线程
 * code 为 "0" 时 data 列表交给 onGSuccess, 否则 onGFailure; 最后 onFinish
 */
public class QTCallbackList implements Runnable {

	private Context context;
	private String url;// 请求地址
	private String method = QTPostRequest.POST;// 请求方式
	private String postStr = "";// post 请求内容
	private int page;// 请求的页

	public QTCallbackList(Context context, String url, String method, String postStr, int page) {
		this.context = context;
		this.url = url;
		this.method = method;
		this.postStr = postStr;
		this.page = page;
	}

	@Override
	public void run() {
		String response = null;
		try {
			response = HttpConnecter.post(url, postStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, String> data = null;
		if (response == null) {
			LogDebugger.exception("response data is null.");
		} else if (response.startsWith("{") && response.endsWith("}")) {
			data = JsonUtils.bindDataToModel(response);
		}

		List list = null;
		String errMsg = null;
		if (data == null) {
			errMsg = context.getString(ResourceUtil.getStringId(context, "qt_string_networkerrorinfo"));
		} else if ("0".equals(data.get("code"))) {
			Class cls = QTAsyncHttpResponseHandler.getListModelClass(url);
			list = JsonUtils.bindDataList(data.get("data"), cls);
			if (list == null) {
				list = new ArrayList();
			}
		} else {
			errMsg = data.get("msg");
		}

		final List result = list;
		final ErrorObject error = new ErrorObject(errMsg);
		QTRequestExecutor.postToMain(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					onGSuccess(result, page);
				} else {
					onGFailure(error, page);
				}
				onFinish();
			}
		});
	}

	public void onGSuccess(List<?> data, int page) {
	}

	public void onGFailure(ErrorObject errObj, int page) {
	}

	public void onFinish() {
	}
}
