package com.obtavan.gamesdk.activity;

import com.obtavan.gamesdk.callback.QT_RequestCallback;
import com.obtavan.gamesdk.model.PopModel;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

class QTDemoActivity0$2$1 implements QT_RequestCallback
{
  final QTDemoActivity0$2 listener;

  QTDemoActivity0$2$1(QTDemoActivity0$2 listener)
  {
    this.listener = listener;
  }
  
  public void callback(Map map)
  {
    // Only a code equal to the string "0" counts. Any other response shows nothing.
    if ((map != null) && (map.get("code") != null) && ("0".equals(map.get("code"))))
    {
      ArrayList list = (ArrayList)JsonUtils.bindDataList((String)map.get("data"), PopModel.class);
      if ((list != null) && (list.size() > 0))
      {
        // Each item is logged, and once i reaches the size a single toast reports the count. An
        // empty list shows no toast.
        for (int i = 0;; i++)
        {
          if (i < list.size())
          {
            PopModel model = (PopModel)list.get(i);
            model.getId();
            String title = model.getTitle();
            String content = model.getContent();
            String pic1 = model.getPic1();
            String link = model.getLink();
            String dtime = model.getDtime();
            String ext = model.getExt();
            LogDebugger.info("qt_GamePopLoginData", "title = " + title + " content = " + content + " pic1 = " + pic1 + " link = " + link + " dtime = " + dtime + " ext = " + ext);
            continue;
          }
          ToastUtil.showToast(this.listener.activity, "有" + list.size() + "条登录公告");
          return;
        }
      }
    }
  }
}
