package com.obtavan.gamesdk.network;

/**
 * 异步任务: doBackground 在线程池里运行, onComplete 在主线程运行
 */
public interface QTAsyncTask {

	void doBackground();

	void onComplete();
}
