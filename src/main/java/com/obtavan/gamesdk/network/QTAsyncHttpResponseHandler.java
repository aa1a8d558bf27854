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
public class QTAsyncHttpResponseHandler implements Runnable {

	private static final String TAG = "QTAsyncHttpResponseHandler";

	private Context context;
	private String url;// 请求地址
	private String method = QTPostRequest.POST;// 请求方式
	private String postStr = "";// post 请求内容
	private int seektype;// 列表加载方式 (RequestConstant.SEEK_*)
	private String tag;

	// 返回的列表
	protected List datalist2;

	public QTAsyncHttpResponseHandler(String url, String postStr) {
		this(null, url, QTPostRequest.POST, postStr, RequestConstant.SEEK_RETURNDATA);
	}

	public QTAsyncHttpResponseHandler(String url, String postStr, int seektype) {
		this(null, url, QTPostRequest.POST, postStr, seektype);
	}

	public QTAsyncHttpResponseHandler(String url, String postStr, String tag) {
		this(null, url, QTPostRequest.POST, postStr, RequestConstant.SEEK_RETURNDATA);
		this.tag = tag;
	}

	public QTAsyncHttpResponseHandler(Context context, String url, String method, String postStr,
			int seektype) {
		this.context = context;
		this.url = url;
		this.method = method;
		this.postStr = postStr;
		this.seektype = seektype;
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
	public void run() {
		String response = null;
		Throwable error = null;
		try {
			response = HttpConnecter.post(url, postStr);
		} catch (Exception e) {
			e.printStackTrace();
			error = e;
		}

		if (response == null) {
			LogDebugger.exception("response data is null.");
			final Throwable t = error;
			final String msg = error == null ? "response data is null." : error.toString();
			QTRequestExecutor.postToMain(new Runnable() {
				@Override
				public void run() {
					onFailure(t, msg, true);
				}
			});
			return;
		}

		Map<String, String> map = null;
		if (response.startsWith("{") && response.endsWith("}")) {
			map = JsonUtils.bindDataToModel(response);
		}
		final Map<String, String> data = map;
		final String content = response;
		QTRequestExecutor.postToMain(new Runnable() {
			@Override
			public void run() {
				if (data == null) {
					onFailure(null, content, false);
				} else if ("0".equals(data.get("code"))) {
					onSuccess(data.get("data"));
				} else {
					onFailure(null, data.get("msg"), false);
				}
			}
		});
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
