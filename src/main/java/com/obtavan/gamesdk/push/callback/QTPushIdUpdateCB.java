package com.obtavan.gamesdk.push.callback;

/**
 * 推送ID更新回调接口
 */
public interface QTPushIdUpdateCB {

    /**
     * 推送ID已新建或更新
     */
    public void onHasUpdate(String id);

    /**
     * 推送ID无变化
     */
    public void onNoUpdate(String id);

    /**
     * 出错
     */
    public void onError(String msg);

}
