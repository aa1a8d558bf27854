package com.obtavan.gamesdk.activity;

import android.app.Activity;
import android.content.Context;

import com.obtavan.gamesdk.callback.QTPayCallback;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ToastUtil;

class QTDemoActivity0$9
  implements QTPayCallback
{
  final QTDemoActivity0 activity;

  QTDemoActivity0$9(QTDemoActivity0 activity)
  {
    this.activity = activity;
  }
  
  public void onQTPayFailed(Context context, String code, String msg, String orderInfo)
  {
    LogDebugger.info("onPayFailed", "code " + code + " msg " + msg + " data " + orderInfo);
    // Both failure and success show the SDK message as a toast. onQTPayStart does nothing.
    ToastUtil.showToast(activity, msg);
  }
  
  public void onQTPayStart(Activity payActivity, String orderId) {}
  
  public void onQTPaySuccess(Context context, String code, String msg, String orderInfo)
  {
    LogDebugger.info("onPaySuccess", "code " + code + " msg " + msg + " data " + orderInfo);
    ToastUtil.showToast(activity, msg);
  }
}
