package com.obtavan.gamesdk.network;

import android.content.Context;

import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表请求: 在线程池里 post, 回调在主线程
 * code 为 "0" 时 data 列表交给 onGSuccess, 否则 onGFailure; 最后 onFinish
 */
public class QTCallbackList extends QTRequestExecutor {

	private Context context;
	private int page;// 请求的页

	public QTCallbackList(Context context, String url, String method, String postStr, int page) {
		super(context, url, method, postStr);
		this.context = context;
		this.page = page;
	}

	@Override
	public void onQTRequestSuccess(String result) {
		Map<String, String> data = parse(result);
		if (data == null) {
			onQTRequestError(-1, result);
			return;
		}
		if ("0".equals(data.get("code"))) {
			List list = JsonUtils.bindDataList(data.get("data"), QTAsyncHttpResponseHandler.getListModelClass(url));
			onGSuccess(list == null ? new ArrayList() : list, page);
		} else {
			onGFailure(new ErrorObject(data.get("msg")), page);
		}
		onFinish();
	}

	/**
	 * 网络失败或返回不是 JSON
	 */
	@Override
	public void onQTRequestError(int statuscode, String msg) {
		onGFailure(new ErrorObject(context.getString(ResourceUtil.getStringId(context, "qt_string_networkerrorinfo"))), page);
		onFinish();
	}

	public void onGSuccess(List<?> data, int page) {
	}

	public void onGFailure(ErrorObject errObj, int page) {
	}

	public void onFinish() {
	}
}
