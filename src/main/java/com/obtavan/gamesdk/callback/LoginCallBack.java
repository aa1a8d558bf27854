package com.obtavan.gamesdk.callback;

import com.obtavan.gamesdk.model.LoginInfo;
import com.obtavan.gamesdk.model.UserInfo;

/**
 * 登录界面回调接口
 */
public interface LoginCallBack {

    /**
     * 登录界面结束的回调
     * @param isSuccess 是否登录成功
     * @param loginInfo 登录信息
     * @param userInfo 用户信息
     */
    public void callback(boolean isSuccess, LoginInfo loginInfo, UserInfo userInfo);

}
