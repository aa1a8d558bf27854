package com.obtavan.gamesdk.activity;

import com.obtavan.gamesdk.callback.QT_RequestCallback;
import com.obtavan.gamesdk.util.DateFormatUtils;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.Map;

class QTDemoActivity0$6$1
  implements QT_RequestCallback
{
  final QTDemoActivity0$6 listener;

  QTDemoActivity0$6$1(QTDemoActivity0$6 listener)
  {
    this.listener = listener;
  }
  
  public void callback(Map map)
  {
    if ((map != null) && (map.get("code") != null) && ("0".equals(map.get("code"))))
    {
      String gid = (String)map.get("gid");
      String uid = (String)map.get("uid");
      String data = (String)map.get("data");
      // dtime is in seconds and is scaled to milliseconds, for example "86400" becomes 86,400,000.
      // The date is formatted with colons as separators.
      String dateStr = DateFormatUtils.getDateStr("yyyy:MM:dd", 1000L * StringUtils.str2Long((String)map.get("dtime"), 0L));
      ToastUtil.showToast(this.listener.activity, "gid= " + gid + " uid= " + uid + " data= " + data + " dtime = " + dateStr);
    }
  }
}
