package com.obtavan.gamesdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求执行器
 * 静态 doAsync 把任务放到同一个线程池里运行; 作为请求使用时, 在线程池里 post, 回调在主线程
 */
public class QTRequestExecutor implements Runnable {

	private static final String TAG = "QTRequestExecutor";

	// 所有异步任务共用的线程池
	private static ExecutorService mExecutor = Executors.newCachedThreadPool();

	String url;// 请求地址
	String postStr = "";// post 请求内容
	Exception error;// 网络异常

	/**
	 * 回调 onQTRequestSuccess(原始返回) / onQTRequestError
	 */
	public QTRequestExecutor(String url, String postStr) {
		this(null, url, QTPostRequest.POST, postStr);
	}

	/**
	 * 回调 onDataReady(ResponseResult)
	 */
	public QTRequestExecutor(Context context, String url, String method, String postStr) {
		this.url = url;
		this.postStr = postStr;
	}

	/**
	 * 在线程池里运行
	 */
	public static void doAsync(Runnable run) {
		mExecutor.execute(run);
	}

	/**
	 * doBackground 在线程池里运行, 之后 onComplete 回到主线程
	 */
	public static void doAsync(final QTAsyncTask task) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				task.doBackground();
				postToMain(new Runnable() {
					@Override
					public void run() {
						task.onComplete();
					}
				});
			}
		});
	}

	/**
	 * 交给主线程运行
	 */
	static void postToMain(Runnable run) {
		new Handler(Looper.getMainLooper()).post(run);
	}

	/**
	 * 返回文本转成 Map (code / msg / data); 不是 JSON 时为 null
	 */
	static Map<String, String> parse(String response) {
		if (response == null || !response.startsWith("{") || !response.endsWith("}")) {
			LogDebugger.exception("response data is not json format.");
			return null;
		}
		return JsonUtils.bindDataToModel(response);
	}

	@Override
	public void run() {
		String response = null;
		try {
			response = HttpConnecter.post(url, postStr);
		} catch (Exception e) {
			e.printStackTrace();
			error = e;
		}

		if (response == null) {
			LogDebugger.exception("response data is null.");
			final String msg = error == null ? "response data is null." : error.toString();
			postToMain(new Runnable() {
				@Override
				public void run() {
					onQTRequestError(-1, msg);
				}
			});
		} else {
			final String result = response;
			postToMain(new Runnable() {
				@Override
				public void run() {
					onQTRequestSuccess(result);
				}
			});
		}
	}

	/**
	 * 请求成功, result 为服务器返回的原始文本
	 */
	public void onQTRequestSuccess(String result) {
		Map<String, String> data = parse(result);
		if (data != null && "0".equals(data.get("code"))) {
			onDataReady(new ResponseResult(ResponseResult.RESULT_SUCCESS, data.get("data")));
		} else {
			LogDebugger.warn(TAG, "request failure " + url);
			onDataReady(new ResponseResult(ResponseResult.RESULT_FAILURE,
					data == null ? null : data.get("msg")));
		}
	}

	/**
	 * 网络请求失败
	 */
	public void onQTRequestError(int statuscode, String msg) {
		LogDebugger.warn(TAG, "onQTRequestError " + url + " " + msg);
		onDataReady(new ResponseResult(ResponseResult.RESULT_FAILURE, msg));
	}

	/**
	 * 返回结果: 成功时 content 为 data
	 */
	public void onDataReady(ResponseResult data) {
	}
}
