package com.obtavan.gamesdk.callback;

import android.app.Activity;
import android.content.Context;

/**
 * 支付回调接口
 */
public interface QTPayCallback {

    /**
     * 开始支付的回调
     */
    public void onQTPayStart(Activity payActivity, String orderId);

    /**
     * 支付成功的回调
     */
    public void onQTPaySuccess(Context context, String code, String msg, String orderInfo);

    /**
     * 支付失败的回调
     */
    public void onQTPayFailed(Context context, String code, String msg, String orderInfo);

}
