package com.obtavan.gamesdk.callback;

/**
 * 退出游戏回调接口
 */
public interface QTQuitCallback {

    /**
     * 调用接口开始退出游戏的回调
     */
    public void onStartQuit();

}
