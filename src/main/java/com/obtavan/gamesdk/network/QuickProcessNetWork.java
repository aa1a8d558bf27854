package com.obtavan.gamesdk.network;

import android.content.Context;

import com.obtavan.gamesdk.model.AsyncQuickNetDataModel;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.Map;

/**
 * 在请求线程 post 后回调
 * 收到返回 onSuccessPost (status = code, message = msg, data = data, tag 为请求时的标记); 网络失败 onErrorPost
 */
public abstract class QuickProcessNetWork implements Runnable {

	private Context context;
	private String url;// 请求地址
	private String method = QTPostRequest.POST;// 请求方式
	private String postStr = "";// post 请求内容
	private Object tag;// 请求标记

	public QuickProcessNetWork(String url, String postStr) {
		this(null, url, QTPostRequest.POST, postStr, null);
	}

	public QuickProcessNetWork(Context context, String url, String method, String postStr, Object tag) {
		this.context = context;
		this.url = url;
		this.method = method;
		this.postStr = postStr;
		this.tag = tag;
	}

	@Override
	public void run() {
		String response = null;
		try {
			response = HttpConnecter.post(url, postStr);
		} catch (Exception e) {
			e.printStackTrace();
			onErrorPost(e.toString());
			return;
		}
		if (response == null) {
			LogDebugger.exception("response data is null.");
			onErrorPost("response data is null.");
			return;
		}

		Map<String, String> data = null;
		if (response.startsWith("{") && response.endsWith("}")) {
			data = JsonUtils.bindDataToModel(response);
		}
		if (data == null) {
			LogDebugger.exception("response data is not json format.");
			onErrorPost(response);
			return;
		}

		AsyncQuickNetDataModel netModel = new AsyncQuickNetDataModel();
		netModel.setStatus(StringUtils.str2Int(data.get("code"), -1));
		netModel.setMessage(data.get("msg"));
		netModel.setData(data.get("data"));
		netModel.setTag(tag);
		onSuccessPost(netModel);
	}

	protected abstract void onSuccessPost(AsyncQuickNetDataModel netModel);

	/**
	 * 网络请求失败
	 */
	protected void onErrorPost(String data) {
	}
}
