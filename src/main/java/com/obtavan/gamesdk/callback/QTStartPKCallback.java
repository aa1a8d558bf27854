package com.obtavan.gamesdk.callback;

/**
 * 快速开始竞技回调接口
 */
public interface QTStartPKCallback {

    /**
     * 调用接口开始竞技回调
     */
    public void onStartPK();

}
