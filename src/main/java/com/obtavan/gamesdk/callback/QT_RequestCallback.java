package com.obtavan.gamesdk.callback;

import java.util.Map;

/**
 * 网络请求回调接口
 */
public interface QT_RequestCallback {

    /**
     * 请求结束的回调
     * @param map 返回数据 (code, msg, data)，失败时可能为null
     */
    public void callback(Map map);

}
