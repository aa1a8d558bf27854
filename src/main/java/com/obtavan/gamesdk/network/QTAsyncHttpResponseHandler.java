package com.obtavan.gamesdk.network;

import android.content.Context;

import com.obtavan.gamesdk.model.CommentListModel;
import com.obtavan.gamesdk.model.PKListModel;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 在线程池里 post, 回调在主线程
 * code 为 "0" 时 onSuccess(data), 否则 onFailure(null, msg, false); 网络失败 onFailure(异常, 信息, true)
 * 列表接口的 data 由 onSuccess 转成 datalist2
 */
public class QTAsyncHttpResponseHandler extends QTRequestExecutor {

	private static final String TAG = "QTAsyncHttpResponseHandler";

	// 返回的列表
	protected List datalist2;

	public QTAsyncHttpResponseHandler(String url, String postStr) {
		super(url, postStr);
	}

	public QTAsyncHttpResponseHandler(String url, String postStr, int seektype) {
		super(url, postStr);
	}

	public QTAsyncHttpResponseHandler(String url, String postStr, String tag) {
		super(url, postStr);
	}

	public QTAsyncHttpResponseHandler(Context context, String url, String method, String postStr,
			int seektype) {
		super(context, url, method, postStr);
	}

	/**
	 * 列表接口返回的条目类型
	 */
	static Class getListModelClass(String url) {
		if (RequestConstant.getCommentListUrl().equals(url)
				|| RequestConstant.getCCCommentListUrl().equals(url)) {
			return CommentListModel.class;
		}
		if (RequestConstant.getPkListUrl().equals(url)) {
			return PKListModel.class;
		}
		return null;
	}

	@Override
	public void onQTRequestSuccess(String result) {
		Map<String, String> data = parse(result);
		if (data == null) {
			onFailure(null, result, false);
		} else if ("0".equals(data.get("code"))) {
			onSuccess(data.get("data"));
		} else {
			onFailure(null, data.get("msg"), false);
		}
	}

	@Override
	public void onQTRequestError(int statuscode, String msg) {
		onFailure(error, msg, true);
	}

	/**
	 * 请求成功, jsonstr 为返回的 data
	 */
	public void onSuccess(String jsonstr) {
		Class cls = getListModelClass(url);
		if (cls != null) {
			if (!StringUtils.isNull(jsonstr)) {
				datalist2 = JsonUtils.bindDataList(jsonstr, cls);
			}
			if (datalist2 == null) {
				datalist2 = new ArrayList();
			}
		}
	}

	/**
	 * 请求失败, netfail 为网络失败
	 */
	public void onFailure(Throwable error, String content, boolean netfail) {
		LogDebugger.warn(TAG, "onFailure " + url + " " + content);
	}
}
