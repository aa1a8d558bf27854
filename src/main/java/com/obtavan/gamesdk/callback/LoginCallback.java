package com.obtavan.gamesdk.callback;

import java.util.Map;

/**
 * 登录请求回调接口
 */
public interface LoginCallback {

    /**
     * 请求结束的回调
     * @param state 0 成功，其它失败
     * @param message 提示信息或返回数据
     * @param infoMap 附加信息
     */
    public void callback(int state, String message, Map infoMap);

}
