package com.obtavan.gamesdk.network;

import android.content.Context;

import com.obtavan.gamesdk.model.AsyncQuickNetDataModel;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.Map;

/**
 * 在请求线程 post 后回调
 * 收到返回 onSuccessPost (status = code, message = msg, data = data, tag 为请求时的标记); 网络失败 onErrorPost
 */
public abstract class QuickProcessNetWork extends QTAbstractRequest {

	private Object tag;// 请求标记

	public QuickProcessNetWork(String url, String postStr) {
		this(null, url, QTPostRequest.POST, postStr, null);
	}

	public QuickProcessNetWork(Context context, String url, String method, String postStr, Object tag) {
		super(url, method, postStr);
		this.tag = tag;
	}

	@Override
	protected void onResponse(String response) {
		if (response == null) {
			onErrorPost(error == null ? "response data is null." : error.toString());
			return;
		}

		Map<String, String> data = QTRequestExecutor.parse(response);
		if (data == null) {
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
